// Stand-in for TapTap's module options type (not served by any registry).
package com.taptap.sdk.core

interface TapTapSdkBaseOptions
