package com.zenrotor.sdkmaster.model;

import java.util.List;

/**
 * Float button settings of the login answer (float_point): the entries of the float menu
 * (ToolBar's MenuAdapter).
 */
public class FloatInfo {
    public List<FloatItem> items;
}
