// Stand-in for the vendor's payment plugin (billing service, not served by any registry): answers unpaid unless a test says paid.
package com.zenrotor.sdkpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrotor.sdkpay.pay.IPayListener;

import org.json.JSONObject;

public class HuoPayApi {

    private static final HuoPayApi instance = new HuoPayApi();
    private static boolean answerPaid = false;

    public static HuoPayApi getInstance() {
        return instance;
    }

    /** Only a test calls this: the next payments answer paid. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void startPluginPay(Activity activity, final IPayListener listener, final float money, String data) {
        String orderId = "";
        try {
            orderId = new JSONObject(data).optString("order_id");
        } catch (Exception e) {
            Log.w("HuoPayApi", "pay data: " + data, e);
        }
        Log.i("HuoPayApi", "startPluginPay order=" + orderId + " money=" + money);
        final String order = orderId;
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.paySuccess(order, money);
                } else {
                    listener.payFail(order, money, true, "支付未完成");
                }
            }
        });
    }
}
