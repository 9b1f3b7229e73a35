// Stand-in for the SDK's repackaged Gson (no registry serves it): hands on to Google's Gson.
package com.zenrotor.gson;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
