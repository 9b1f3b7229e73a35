/*
 * Runs the compliance startup as a chain of asynchronous steps, each started from the previous
 * step's success callback: real-name config, then a compliance token, then the user's
 * anti-addiction config, then the play check. The current user, its session id and a loading
 * dialog are set up first. Each failure and each final result ends in notifyMessageInternal, which
 * drops the dialog and reports a code to the one registered callback. A restricted user with time
 * left also gets the timer bound.
 */
package com.taptap.sdk.compilance.internal

import android.app.Activity
import com.taptap.sdk.compilance.R
import com.taptap.sdk.compilance.TapTapComplianceCallback
import com.taptap.sdk.compilance.api.ConfigApi
import com.taptap.sdk.compilance.api.IdentityVerifyApi
import com.taptap.sdk.compilance.bean.CheckPlayResult
import com.taptap.sdk.compilance.bean.ComplianceUser
import com.taptap.sdk.compilance.bean.IdentityVerifyState
import com.taptap.sdk.compilance.bean.RealNameConfig
import com.taptap.sdk.compilance.bean.UserAntiConfig
import com.taptap.sdk.compilance.extensions.runOnMain
import com.taptap.sdk.compilance.model.PlayLogModel
import com.taptap.sdk.compilance.model.TapLoginModel
import com.taptap.sdk.compilance.model.TimingModel
import com.taptap.sdk.compilance.model.UserModel
import com.taptap.sdk.compilance.widget.ComplianceUIHelper
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import java.util.UUID

internal object TapComplianceInternal {

    /** Logged in and allowed to play. */
    private const val CODE_LOGIN_SUCCESS = 500

    /**
     * There is one callback; registering again replaces it, and results reported while none is set
     * are dropped.
     */
    private var complianceCallback: TapTapComplianceCallback? = null

    /**
     * Set by startup and read by TapComplianceSettings to find this user's legacy token.
     */
    private var userId: String = ""

    val clientId: String
        get() = TapTapKit.clientId

    /** No test mode is switched on in this app, so requests never carry test_mode. */
    fun isTestEnvironment(): Boolean = false

    fun getUserId(): String = userId

    fun registerComplianceCallback(callback: TapTapComplianceCallback) {
        complianceCallback = callback
    }

    /**
     * Real-name config, then the compliance token, the user's config and the play check; the outcome
     * goes to the callback.
     */
    fun startup(activity: Activity, userId: String) {
        logInfo("startup: userId=$userId")
        // The user id must be stored before the token step, because its legacy-token lookup keys
        // on it.
        this.userId = userId
        // A fresh user object and session id are made for each startup, so no token or time
        // carries over from an earlier run.
        UserModel.currentUser = ComplianceUser(userId)
        PlayLogModel.sessionId = UUID.randomUUID().toString()
        ComplianceUIHelper.showLoading(activity)
        ConfigApi.fetchRealNameConfig(object : TapTapCallback<RealNameConfig> {
            override fun onSuccess(result: RealNameConfig) {
                // The config itself is not used here; only success lets the chain go on.
                fetchToken(activity)
            }

            override fun onFail(exception: TapTapException) {
                notifyNetworkError(activity, exception)
            }
        })
    }

    private fun fetchToken(activity: Activity) {
        val callback = object : TapTapCallback<IdentityVerifyState> {
            override fun onSuccess(result: IdentityVerifyState) {
                // If no current user exists, the token is dropped but the chain still continues.
                UserModel.currentUser?.apply {
                    accessToken = result.accessToken
                    ageLimit = result.ageLimit
                }
                fetchUserAntiConfig(activity)
            }

            override fun onFail(exception: TapTapException) {
                logError("fetch token failed", exception)
                // 9001 carries no extra, so no toast is shown.
                notifyMessageInternal(9001)
            }
        }
        val tapToken = TapLoginModel.getCurrentAccessToken()
        // A cached legacy token wins and is upgraded; otherwise a login token is exchanged; only
        // when neither exists is identity verified remotely.
        when {
            TapComplianceSettings.getCachedLegacyAccessToken().first.isNotEmpty() -> IdentityVerifyApi.upgradeToken(callback)
            tapToken != null -> IdentityVerifyApi.getTokenWithTapToken(tapToken, callback)
            else -> IdentityVerifyApi.requestIdentityVerifyInfoRemotely(callback)
        }
    }

    private fun fetchUserAntiConfig(activity: Activity) {
        ConfigApi.fetchUserAntiConfig(object : TapTapCallback<UserAntiConfig> {
            override fun onSuccess(result: UserAntiConfig) {
                checkUserState(activity)
            }

            override fun onFail(exception: TapTapException) {
                notifyNetworkError(activity, exception)
            }
        })
    }

    private fun checkUserState(activity: Activity) {
        PlayLogModel.checkUserState(object : TapTapCallback<Pair<Boolean, CheckPlayResult>> {
            override fun onSuccess(result: Pair<Boolean, CheckPlayResult>) {
                // E.g. restricted with remainTime 600 reports 500 and starts timing; restricted
                // with 0 reports 1030, where {remaining_minutes} becomes 0.
                val (restricted, playResult) = result
                when {
                    !restricted -> notifyMessageInternal(CODE_LOGIN_SUCCESS)
                    playResult.remainTime > 0 -> {
                        notifyMessageInternal(CODE_LOGIN_SUCCESS)
                        TimingModel.bind()
                    }
                    else -> notifyMessageInternal(
                        1030,
                        TapComplianceSettings.generateAlertMessage(playResult.remainTime, playResult.title, playResult.description)
                    )
                }
            }

            override fun onFail(exception: TapTapException) {
                notifyNetworkError(activity, exception)
            }
        })
    }

    private fun notifyNetworkError(activity: Activity, exception: TapTapException) {
        logError("startup failed", exception)
        // The description turns into a toast in notifyMessageInternal.
        notifyMessageInternal(1200, mapOf("description" to activity.getString(R.string.compliance_network_error)))
    }

    /**
     * Ends any loading, shows the extra's description as a toast and hands the code to the callback
     * on the main thread.
     */
    fun notifyMessageInternal(code: Int, extra: Map<String, Any>? = null) {
        logInfo("notifyMessage: code=$code, extra=$extra")
        ComplianceUIHelper.dismissLoading()
        val description = extra?.get("description") as? String
        // A null or empty description shows no toast.
        if (!description.isNullOrEmpty()) {
            ComplianceUIHelper.showToast(TapTapKit.context, description)
        }
        // Runs inline when already on the main thread, otherwise it is posted there.
        runOnMain {
            complianceCallback?.onComplianceResult(code, extra)
        }
    }
}
