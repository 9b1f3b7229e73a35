package com.taptap.sdk.compilance.model

import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapLogin

internal object TapLoginModel {

    fun getCurrentAccessToken(): AccessToken? = TapTapLogin.currentTapAccount?.accessToken

    /**
     * A token can sign requests only with both its key id and its MAC key.
     */
    fun checkAccessTokenLocally(token: AccessToken?): Boolean =
        token != null && token.kid.isNotEmpty() && token.macKey.isNotEmpty()
}
