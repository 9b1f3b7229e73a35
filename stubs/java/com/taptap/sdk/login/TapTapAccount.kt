// Stand-in for TapTap's signed-in account (not served by any registry).
package com.taptap.sdk.login

class TapTapAccount(val unionId: String, val accessToken: AccessToken)
