package com.taptap.sdk.compilance.bean

/**
 * The user being checked: compliance token, age limit and remaining play time in seconds.
 */
internal data class ComplianceUser(
    val userId: String,
    var accessToken: String = "",
    var ageLimit: Int = -1,
    var remainTime: Int = 0,
) {
    fun isAdult(): Boolean = ageLimit >= 18

    fun resetRemainTime(time: Int) {
        remainTime = time
    }

    /**
     * Counts the elapsed seconds off the remaining time.
     */
    fun updateRemainTime(seconds: Int) {
        remainTime -= seconds
    }
}
