/*
 * Singleton over SharedPreferences, opened from InnerSdkManager's app context on every call,
 * holding two keys: the last init day as yyyyMMdd and an appended crash log. isFirstInitToday
 * compares today's string with the saved one, so it stays true until updateLastInitTime runs.
 * Crash entries are joined with newlines, and clearExceptionLog removes them all.
 */
package com.zenrotor.sdkjar.util.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地存储：最近一次初始化的日期、未上报的崩溃日志
 */
public class LocalApi {

	private static final String SP_NAME = "huo_sdk_local";
	private static final String KEY_LAST_INIT_DAY = "last_init_day";
	private static final String KEY_EXCEPTION_LOG = "uncaught_exception_log";

	private static final LocalApi instance = new LocalApi();

	public static LocalApi getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		return InnerSdkManager.getInstance().getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static String today() {
		// Locale.US keeps the digits ASCII, so the stored day and today's day compare reliably as
		// strings.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public boolean isFirstInitToday() {
		return !today().equals(sp().getString(KEY_LAST_INIT_DAY, ""));
	}

	public void updateLastInitTime() {
		sp().edit().putString(KEY_LAST_INIT_DAY, today()).apply();
	}

	/**
	 * 追加一条崩溃日志，当天第一次启动时上报
	 */
	public void saveUncaughtExceptionLog(String log) {
		String old = sp().getString(KEY_EXCEPTION_LOG, "");
		// commit writes synchronously, because this is called from the crash handler just before
		// the process may end; apply could lose the entry.
		sp().edit().putString(KEY_EXCEPTION_LOG, old.isEmpty() ? log : old + "\n" + log).commit();
	}

	public String getUncaughtExceptionLog() {
		return sp().getString(KEY_EXCEPTION_LOG, "");
	}

	public void clearExceptionLog() {
		sp().edit().remove(KEY_EXCEPTION_LOG).apply();
	}
}
