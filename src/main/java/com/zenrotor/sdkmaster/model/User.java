package com.zenrotor.sdkmaster.model;

/**
 * The logged-in user, as the login calls answer it (data of v8/user/login, loginm, regm, ...).
 */
public class User {
    public String mem_id;
    public String uid;
    public String uuid;
    public String user_token;
    public String cp_user_token;
    // the real-name page to open while auth_info is not verified
    public String url;
    public int is_bind;
    public InnerAuthInfo auth_info;
    public FloatInfo float_point;
    public Notice notice;
    public String nickName;
    public String avatarUrl;
}
