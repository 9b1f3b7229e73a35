package com.zenrotor.sdkmaster.model;

/**
 * Notice carried by the login and logout answers; kept as it comes, nothing reads its fields.
 */
public class Notice {
}
