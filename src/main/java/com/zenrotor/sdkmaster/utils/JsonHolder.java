package com.zenrotor.sdkmaster.utils;

import com.google.gson.Gson;

/**
 * The one Gson that maps the server's answers to the beans.
 */
public class JsonHolder {

    private static final JsonHolder instance = new JsonHolder();

    private final Gson jsonParser = new Gson();

    public static JsonHolder getInstance() {
        return instance;
    }

    public Gson getJsonParser() {
        return jsonParser;
    }
}
