package com.zenrotor.sdkmaster.model;

/**
 * Phone code parameters of v8/sms/send, loginm and regm (sent as "sms-*").
 */
public class Sms {
    public String mobile;
    public String code;
    // what the code is for, e.g. login or register
    public String type;
}
