package com.zenrotor.sdkmaster.model;

/**
 * Third-party login parameters of v8/user/loginoauth (sent as "oauth-*").
 */
public class Oauth {
    // the third party, e.g. qq or wx
    public String type;
    public String openid;
}
