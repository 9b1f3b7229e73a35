package com.zenrotor.sdkmaster.https;

/**
 * The envelope every ServerService call answers with: {"code":200,"msg":"...","data":...}.
 * code 200 (or 0) is success, see BaseServerCallback.
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
