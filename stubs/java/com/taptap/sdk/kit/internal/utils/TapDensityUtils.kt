// Stand-in for TapTap's kit density helpers (not served by any registry): dp to px by the system density.
package com.taptap.sdk.kit.internal.utils

import android.content.res.Resources

val Float.dip: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
