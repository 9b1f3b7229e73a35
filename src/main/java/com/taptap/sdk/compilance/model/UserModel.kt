/*
 * Holds the user being checked and their anti-addiction config, shared across the compliance
 * module.
 */
package com.taptap.sdk.compilance.model

import com.taptap.sdk.compilance.bean.ComplianceUser
import com.taptap.sdk.compilance.bean.UserAntiConfig

internal object UserModel {

    var currentUser: ComplianceUser? = null

    var currentUserAntiConfig: UserAntiConfig? = null

    fun updateUserAntiConfig(config: UserAntiConfig) {
        currentUserAntiConfig = config
    }
}
