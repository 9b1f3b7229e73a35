/*
 * Signs outgoing form posts inside the OkHttp chain: intercept builds the signed body, and md5
 * turns the joined fields into hex.
 */
package com.zenrotor.sdkmaster.model;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every form POST: each field as "name=value" (decoded), these strings sorted and joined
 * with "&", and their md5 (32 lower-case hex digits) added as the last field "sign".
 * Other requests pass unchanged.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Any other method, or a body that is not a FormBody, is forwarded untouched.
        if (!"POST".equals(request.method()) || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        List<String> pairs = new ArrayList<>();
        FormBody.Builder signed = new FormBody.Builder();
        for (int i = 0; i < body.size(); i++) {
            pairs.add(body.name(i) + "=" + body.value(i));
            // Encoded parts are copied as they are, so the rebuilt body keeps the original bytes;
            // only the signed text uses the decoded forms.
            signed.addEncoded(body.encodedName(i), body.encodedValue(i));
        }
        // Sorting uses natural String order over whole pairs, so fields b=2 and a=1 are hashed as
        // a=1&b=2; a repeated name appears twice.
        pairs.sort(null);
        signed.add("sign", md5(String.join("&", pairs)));
        return chain.proceed(request.newBuilder().post(signed.build()).build());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores any leading zeros that the
            // BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
