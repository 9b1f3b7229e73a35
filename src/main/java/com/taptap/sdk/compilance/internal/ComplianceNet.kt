/*
 * Holds the compliance module's network setup: the host, a lazily built HTTP client for it, the
 * MAC authorization header that signs requests with an access token, and log helpers under one
 * tag.
 */
package com.taptap.sdk.compilance.internal

import android.net.Uri
import android.util.Base64
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.TapTime
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

private const val LOG_TAG = "TapComplianceLog"

internal fun getHost(): String = "api.compliance.example"

/**
 * Built on first use.
 */
internal val netApi: TapHttp by lazy {
    TapHttp.newBuilder("TapCompliance", "4.5.0")
        .domain(getHost())
        .build()
}

/**
 * MAC authorization for a TapTap access token: HMAC-SHA1 with the MAC key over
 * "ts\nnonce\nMETHOD\npath?query\nhost\nport\n\n", sent as MAC id="..",ts="..",nonce="..",mac="..".
 */
internal fun getAuthorization(url: String, method: String, kid: String, macKey: String): String {
    val uri = Uri.parse(url)
    val ts = TapTime.getCurrentTimeInMillis() / 1000
    // Sixteen hex characters: a UUID with its dashes removed, cut short.
    val nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
    // E.g. /a/b?x=1, or just /a/b when there is no query.
    val pathAndQuery = uri.encodedPath + (uri.encodedQuery?.let { "?$it" } ?: "")
    val port = if (uri.port != -1) uri.port else if (uri.scheme == "https") 443 else 80
    val normalized = "$ts\n$nonce\n$method\n$pathAndQuery\n${uri.host}\n$port\n\n"
    val hmac = Mac.getInstance("HmacSHA1")
    hmac.init(SecretKeySpec(macKey.toByteArray(), "HmacSHA1"))
    // NO_WRAP keeps line breaks out of the header value.
    val mac = Base64.encodeToString(hmac.doFinal(normalized.toByteArray()), Base64.NO_WRAP)
    return "MAC id=\"$kid\",ts=\"$ts\",nonce=\"$nonce\",mac=\"$mac\""
}

internal fun logInfo(message: String) {
    TapLogger.logi(LOG_TAG, message)
}

internal fun logError(message: String, throwable: Throwable? = null) {
    TapLogger.loge(LOG_TAG, message, throwable)
}
