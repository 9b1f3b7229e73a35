/*
 * Decides whether the current user may keep playing, either by asking the server through
 * IdentityVerifyApi.checkPlay or by working out the remaining time locally from the user's
 * anti-addiction config. checkUserState picks the path: a local "time_range" policy is judged at
 * once on the caller's thread, while anything else runs uploadPlayLogSync through runAsync. Each
 * result is a Triple whose first element is false only for an adult user, whose second is the
 * CheckPlayResult, and whose third is true when the result was computed locally. Both paths write
 * the remaining time back to UserModel.currentUser.
 */
package com.taptap.sdk.compilance.model

import com.taptap.sdk.compilance.api.IdentityVerifyApi
import com.taptap.sdk.compilance.bean.CheckPlayResult
import com.taptap.sdk.compilance.extensions.runAsync
import com.taptap.sdk.compilance.internal.TapComplianceSettings
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapTime
import java.util.Date

internal object PlayLogModel {

    var sessionId:String = ""
    fun checkUserState(callback: TapTapCallback<Pair<Boolean, CheckPlayResult>>) {
        val policy = UserModel.currentUserAntiConfig?.antiAddiction?.policyModel
        // The result is computed locally only when policyModel is "local" and policyActive is
        // "time_range"; any other combination, including a null config, goes to the server.
        if(policy == "local" && UserModel.currentUserAntiConfig?.antiAddiction?.policyActive == "time_range"){
            val result = checkPlayableLocally()
            callback.onSuccess(Pair(result.first, result.second))
        }else{
            runAsync {
                uploadPlayLogSync(object : TapTapCallback<Triple<Boolean, CheckPlayResult, Boolean>>{
                    override fun onSuccess(data: Triple<Boolean, CheckPlayResult, Boolean>) {
                        // The third element, which marks a locally computed result, is dropped
                        // here.
                        callback.onSuccess(Pair(data.first, data.second))
                    }

                    override fun onFail(exception: TapTapException) {
                        callback.onFail(exception)
                    }

                })
            }
        }
    }

    /**
     * 上传玩家行为
     */
    fun uploadPlayLogSync(
        callback: TapTapCallback<Triple<Boolean, CheckPlayResult, Boolean>>? = null
    ): Triple<Boolean, CheckPlayResult, Boolean> {
        kotlin.runCatching {
            IdentityVerifyApi.checkPlay(object : TapTapCallback<CheckPlayResult>{
                override fun onSuccess(result: CheckPlayResult) {
                    // The server's remaining time is stored on the user before the callback runs.
                    UserModel.currentUser?.resetRemainTime(result.remainTime)
                    //根据成人状态 去进行回调
                    if (UserModel.currentUser?.isAdult() == true){
                        callback?.onSuccess(Triple(false, result, false))
                    }else{
                        callback?.onSuccess(Triple(true, result, false))
                    }
                }

                override fun onFail(exception: TapTapException) {
                    // When the server call fails under a "time_range" policy, the local result is
                    // reported as a success; under any other policy the error is passed on.
                    val policyActive = UserModel.currentUserAntiConfig?.antiAddiction?.policyActive
                    //如果本地配置了time_range 则本地判断能否游戏
                    if (policyActive == "time_range"){
                        //为未成年且有时段限制不能游戏 返回不能游戏 否则能游戏
                        callback?.onSuccess(checkPlayableLocally())
                    }else{
                        callback?.onFail(exception)
                    }
                }

            })
        }.onFailure {
            // This catches exceptions thrown by checkPlay itself and applies the same fallback as
            // onFail.
            it.printStackTrace()
            val policyActive = UserModel.currentUserAntiConfig?.antiAddiction?.policyActive
            if (policyActive == "time_range"){
                //为未成年且有时段限制不能游戏 返回不能游戏 否则能游戏
                callback?.onSuccess(checkPlayableLocally())
            }else{
                callback?.onFail(TapTapException(it.message ?: ""))
            }
        }
        // Callers get the outcome only through the callback; this return value is always the same
        // default.
        return Triple(false, CheckPlayResult(), false)
    }

    /**
     * 本地判断能否游戏，结果包含剩余时长和提示消息
     */
    fun checkPlayableLocally(): Triple<Boolean, CheckPlayResult, Boolean>{
        var restTime = 0
        val local = UserModel.currentUserAntiConfig?.local
        // A missing user counts as not adult.
        val isAdult = UserModel.currentUser?.isAdult() ?: false
        if (isAdult){
            //如果成人 时长无限制
            restTime = 9999
        }else{
            //未成年 节假日按配置的时间段计算剩余时长
            if (TapComplianceSettings.isHoliday(Date().time)){
                // On holidays this is the time left before the configured range closes. On any
                // other day restTime stays 0.
                restTime = TapComplianceSettings.getTimeToNightStrict(local?.timeRange?.timeStart ?: "", local?.timeRange?.timeEnd ?: "", TapTime.getCurrentTimeInMillis())
            } // else 其余情况下时长为0 提示超过游戏时长
        }
        // 更新时长
        UserModel.currentUser?.resetRemainTime(restTime)
        val result = CheckPlayResult()
        result.remainTime = restTime
        // Adults always get 9999, so they see the allow texts. A minor on a normal day has 0 and
        // sees the reject texts.
        val desc = if (restTime > 0){
            local?.timeRange?.text?.allow
        }else{
            local?.timeRange?.text?.reject
        }
        result.title = desc?.title ?: ""
        result.description = TapComplianceSettings.getRestTime(desc?.description ?: "", restTime)
        return if (UserModel.currentUser?.isAdult() ?: false){
            Triple(false, result, true)
        }else{
            Triple(true, result, true)
        }
    }
}
