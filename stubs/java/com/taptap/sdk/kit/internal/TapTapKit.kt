// Stand-in for TapTap's kit state (not served by any registry): what TapTapSdk.init was given.
package com.taptap.sdk.kit.internal

import android.app.Activity
import android.content.Context

object TapTapKit {

    lateinit var context: Context

    /** The activity TapTapSdk.init was called with, if it was one. */
    @Volatile
    var activity: Activity? = null

    var clientId = ""

    var region = 0

    /** This build talks to the release hosts, never to the RND ones. */
    fun isRND(): Boolean = false
}
