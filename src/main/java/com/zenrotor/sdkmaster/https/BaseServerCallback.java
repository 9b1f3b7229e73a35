/*
 * Adapts a Retrofit callback for bodies wrapped in Result into two hooks: onSuccess when the
 * server code is 200 or 0, and onError for everything else. Transport failures, HTTP error
 * statuses, other server codes and exceptions raised while handling the body all go through
 * dispatchError. dispatchError may show a toast through the SDK's app context and then always
 * calls onError.
 */
package com.zenrotor.sdkmaster.https;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseServerCallback<T> implements Callback<Result<T>> {

    /**
     * Code passed to onError when there is no server code to report: transport failures and
     * exceptions caught while handling the body.
     */
    private static final int INNER_ERROR = -1;

    private static final int SUCCESS_CODE = 200;

    private static final int TOKEN_ERROR = 1002;

    private int TYPE_NORMAL_LOGOUT = 1;
    private int TYPE_SWITCH_ACCOUNT = 2;
    private int TYPE_TOKEN_INVALID = 3;

    /**
     * Defaults to true; only the boolean constructor can turn the toast off.
     */
    private boolean showToast = true;

    public BaseServerCallback() {
    }

    public BaseServerCallback(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * The toast is skipped when the app context is null, but onError still runs, so subclasses see
     * every dispatched error either way.
     */
    private void dispatchError(final int code, final String message) {
        Context context = InnerSdkManager.getInstance().getAppContext();
        if (showToast && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        onError(code, message);
    }


    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        // IOException is treated as a connectivity problem; any other throwable gets the
        // server-busy message.
        if (t instanceof IOException) {
            dispatchError(INNER_ERROR, "网络不给力哦，请检查网络设置");
        } else {
            dispatchError(INNER_ERROR, "服务器忙，请稍后重试");
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {

        if (response.isSuccessful()) {
            Result<T> result = response.body();
            // A successful HTTP status with a null body calls neither onSuccess nor onError, so a
            // subclass waiting for a callback gets none in that case.
            if (result != null) {
                try {
                    int code = result.code;
                    // code为0时也按成功处理
                    if (code == SUCCESS_CODE || code == 0) {
                        // This call is inside the try, so an exception thrown by a subclass's
                        // onSuccess is caught below and reported to onError with INNER_ERROR.
                        onSuccess(result.data, result.msg);
                    } else {
                        dispatchError(code, result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("onResponse222", result.code + ":" + result.msg);
                    dispatchError(INNER_ERROR, "格式解析出错，请稍后重试");
                }
            }
        } else {
            // The HTTP status, for example 500, becomes the error code, and the error body is not
            // read.
            dispatchError(response.code(), "服务器返回出错！");
        }

    }

    /**
     * 请求失败回调接口
     */
    public void onError(int code, String msg) {

    }

    /**
     * 请求成功回调接口
     */
    public abstract void onSuccess(T data, String msg);

}
