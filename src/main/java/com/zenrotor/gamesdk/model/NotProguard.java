package com.zenrotor.gamesdk.model;

/**
 * 标记混淆时要保留的类和方法
 */
public @interface NotProguard {
}
