// Stand-in for TapTap's kit exception type (not served by any registry).
package com.taptap.sdk.kit.internal.exception

class TapTapException(message: String) : Exception(message)
