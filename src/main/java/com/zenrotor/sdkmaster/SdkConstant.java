package com.zenrotor.sdkmaster;

import java.util.List;

/**
 * Values the SDK keeps for the running session.
 */
public class SdkConstant {
    // the token from startup, replaced by the login answer; PhoneInfoMap sends it as user_token
    public static String userToken;
    // the third-party logins the startup answer offers (oauth_list)
    public static List<String> thirdLoginInfoList;
    // the last role sent with setRole, as JSON
    public static String GAME_ROLE_INFO_JSON;
}
