/*
 * Holds one extra string through a getter and setter; it is null until set.
 */
package com.zenrotor.gamesdk.model;

/**
 * 穿山甲激励视频参数
 */
public class PangolinSDKVideo {
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
