// Stand-in for TapTap's sign-in profile (not served by any registry).
package com.taptap.sdk.login.internal.bean

class Profile(val openId: String, val unionId: String, val name: String, val avatar: String)
