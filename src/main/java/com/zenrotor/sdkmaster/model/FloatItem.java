package com.zenrotor.sdkmaster.model;

/**
 * One entry of the float menu (MenuAdapter).
 */
public class FloatItem {
    private String name;

    public String getName() {
        return name;
    }
}
