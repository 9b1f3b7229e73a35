// Stand-in for the vendor's payment plugin (billing service, not served by any registry): answers unpaid.
package com.zenrotor.sdkpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrotor.sdkpay.pay.IPayListener;

import org.json.JSONObject;

public class HuoPayApi {

    private static final HuoPayApi instance = new HuoPayApi();

    public static HuoPayApi getInstance() {
        return instance;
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.payFail(order, money, true, "支付未完成");
            }
        });
    }
}
