/*
 * Payment outcome for YLSDK.openPay: a PaymentCallbackInfo on success, or a PaymentErrorMsg with
 * code and money on failure.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo callbackInfo);
	void paymentError(PaymentErrorMsg error);
}
