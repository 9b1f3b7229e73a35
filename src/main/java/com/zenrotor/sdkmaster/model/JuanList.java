/*
 * Wraps the coupon list from the coupon query. getList and setList read and replace the same
 * cp_list field.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class JuanList {
    public List<JuanDetails> cp_list;

    public List<JuanDetails> getList() {
        return cp_list;
    }

    public void setList(List<JuanDetails> list) {
        this.cp_list = list;
    }
}
