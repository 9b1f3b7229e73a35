// Stand-in for TapTap's kit localisation (not served by any registry): the string in the app's current locale.
package com.taptap.sdk.kit.internal.utils.localize

import com.taptap.sdk.kit.internal.TapTapKit

object TapLocalizeUtil {

    @JvmStatic
    fun getLocalizedString(resId: Int): String = TapTapKit.context.getString(resId)
}
