/*
 * Result of checkPhoneBound: the bound state arrives as a string, and error carries nothing.
 */
package com.zenrotor.gamesdk.listener;

public interface OnCheckPhoneBoundCallback {
	void checkSuccess(String bound);
	void checkError();
}
