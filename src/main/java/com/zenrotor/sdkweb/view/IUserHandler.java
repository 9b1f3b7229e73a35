/*
 * Account actions a page sends through JSCommonApi, run on the UI thread.
 */
package com.zenrotor.sdkweb.view;

/**
 * 网页中的用户操作
 */
public interface IUserHandler {

	void logout();

	void switchAccount();
}
