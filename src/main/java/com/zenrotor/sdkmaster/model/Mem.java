package com.zenrotor.sdkmaster.model;

/**
 * Account parameters of the login and register calls (sent through MapUtil as "mem-*").
 */
public class Mem {
    public String username;
    public String password;
    public String mem_id;
    public String user_token;

    public Mem() {
    }

    public Mem(String mem_id, String user_token) {
        this.mem_id = mem_id;
        this.user_token = user_token;
    }
}
