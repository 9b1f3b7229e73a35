// Stand-in for TapTap's sign-in token (not served by any registry): MAC key id and key.
package com.taptap.sdk.login

class AccessToken(val kid: String, val macKey: String)
