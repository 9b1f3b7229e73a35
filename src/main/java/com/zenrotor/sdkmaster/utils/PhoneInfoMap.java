package com.zenrotor.sdkmaster.utils;

import android.os.Build;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;
import com.zenrotor.sdkmaster.SdkConstant;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Event;

import java.util.Map;
import java.util.TreeMap;

/**
 * The fields every SDK request carries: the app, the logged-in token and the phone.
 */
public class PhoneInfoMap {

    private static final PhoneInfoMap instance = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return instance;
    }

    public Map<String, String> getPhoneInfo() {
        return getPhoneInfo(HuoApplication.getOaid());
    }

    public Map<String, String> getPhoneInfo(String oaid) {
        Map<String, String> map = new TreeMap<>();
        map.put("app_id", SdkNativeConstant.a);
        map.put("package_name", InnerSdkManager.getInstance().getAppContext().getPackageName());
        map.put("device_id", HuoPhoneUtil.getDeviceId());
        map.put("oaid", oaid);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("user_token", SdkConstant.userToken);
        // Retrofit refuses a field map with a null value: what is unknown yet is left out
        map.values().removeIf(v -> v == null);
        return map;
    }

    public Map<String, String> getEventInfo(Event event) {
        Map<String, String> map = getPhoneInfo();
        map.putAll(MapUtil.format(event));
        return map;
    }
}
