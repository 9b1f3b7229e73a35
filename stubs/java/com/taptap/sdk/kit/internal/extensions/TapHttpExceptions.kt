// Stand-in for TapTap's kit error checks (not served by any registry): read TapHttpException.
package com.taptap.sdk.kit.internal.extensions

import com.taptap.sdk.kit.internal.http.TapHttpException

/** The server answered with a failure envelope and a 5xx status. */
fun Throwable.isServerError(): Boolean = this is TapHttpException.ServerError && httpCode >= 500

/** The server refused the token (status 401). */
fun Throwable.isTokenExpired(): Boolean = this is TapHttpException.ServerError && httpCode == 401
