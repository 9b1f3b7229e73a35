package com.zenrotor.sdkmaster.model;

/**
 * The SDK's own update offer in the startup answer: up_status 1 asks to download url.
 */
public class UpInfo {
    private int up_status;
    private String url;
    private String content;

    public int getUp_status() {
        return up_status;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
