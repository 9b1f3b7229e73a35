/*
 * Process-wide crash hook: init installs the singleton as the default handler and remembers the
 * handler that was there before. On an uncaught throwable, uncaughtException writes the full stack
 * trace to local storage through LocalApi, then hands the throwable to that earlier handler, if
 * there was one, so the usual crash behaviour still follows.
 */
package com.zenrotor.gamesdk;

import com.zenrotor.sdkjar.util.local.LocalApi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常记录到本地，当天第一次启动时上报（InnerSdkManager.stateDailyLog），再交给原来的处理器
 */
public class HuoUnionApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final HuoUnionApplicationExceptionHandler instance = new HuoUnionApplicationExceptionHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static HuoUnionApplicationExceptionHandler getInstance() {
		return instance;
	}

	public void init() {
		// 初始化失败会重试：只接管一次，否则原处理器会变成自己
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// The trace is stored before delegating, because the earlier handler may end the process.
		LocalApi.getInstance().saveUncaughtExceptionLog(trace.toString());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
