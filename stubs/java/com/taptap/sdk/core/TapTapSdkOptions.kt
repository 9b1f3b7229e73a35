// Stand-in for TapTap's SDK options (not served by any registry): the module initializers' options.
package com.taptap.sdk.core

class TapTapSdkOptions(clientId: String, clientToken: String, region: Int) :
    com.taptap.sdk.initializer.api.option.TapTapSdkOptions(clientId, clientToken, region)
