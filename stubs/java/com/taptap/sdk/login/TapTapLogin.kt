// Stand-in for TapTap's sign-in service (not served by any registry): no real sign-in; holds the account a
// caller sets, none by default.
package com.taptap.sdk.login

import com.taptap.sdk.kit.internal.TapLogger

object TapTapLogin {

    @JvmStatic
    @Volatile
    var currentTapAccount: TapTapAccount? = null

    @JvmStatic
    fun logout() {
        TapLogger.logi("TapLogin", "logout")
        currentTapAccount = null
    }
}
