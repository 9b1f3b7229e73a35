/*
 * Covers two parts. First, the share tracker's lines in the openlog. Second, the OAID service
 * proxy's binder calls, which run against a local Binder that checks the interface token, records
 * each transaction and writes the answer.
 */
package com.taptap.sdk.share

import android.os.Binder
import android.os.Parcel
import com.hihonor.cloudservice.oaid.IOAIDCallback
import com.hihonor.cloudservice.oaid.IOAIDService
import com.taptap.sdk.TapTest
import com.taptap.sdk.share.internal.ShareTracker
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareTrackerAndOaidTest {
    @Test
    fun shareTrackerReportsThroughTheOpenlog() {
        TapTest.init()
        TapTest.logs().clear()
        ShareTracker.trackInit()
        ShareTracker.trackStart("share", "s1", mapOf("type" to "text"))
        ShareTracker.trackSuccess("share", "s1")
        // Explicit errorMsg and errorCode win over the map: error_msg becomes "denied", and
        // error_code 7 is appended after k.
        ShareTracker.trackFail("share", "s1", mapOf("error_msg" to "caller", "k" to "v"), errorCode = 7, errorMsg = "denied")
        ShareTracker.trackFail("share", "s2")
        assertEquals(listOf("""TapShare/4.5.0 init {args={"func_name":"init"}}""",
            """TapShare/4.5.0 start {args={"func_name":"share","session_id":"s1","type":"text"}}""",
            """TapShare/4.5.0 success {args={"func_name":"share","session_id":"s1"}}""",
            """TapShare/4.5.0 fail {args={"func_name":"share","session_id":"s1","error_msg":"denied","k":"v","error_code":"7"}}""",
            """TapShare/4.5.0 fail {args={"func_name":"share","session_id":"s2"}}"""), TapTest.logs())
    }

    @Test
    fun oaidProxySendsRegisterAndUnregister() {
        val callback = IOAIDCallback.Proxy()
        val seen = mutableListOf<String>()
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDService")
                // Records code, flags and whether the binder read from the parcel is the same
                // callback object.
                seen += "$code $flags ${data.readStrongBinder() === callback}"
                // The third call answers with a SecurityException in the reply, which the proxy
                // rethrows when it reads the reply.
                if (seen.size == 3) reply!!.writeException(SecurityException("refused")) else reply!!.writeNoException()
                return true
            }
        }
        val proxy = IOAIDService.Stub.Proxy(service)
        proxy.registerCallback(callback)
        proxy.unregisterCallback(callback)
        assertEquals("refused", assertThrows(SecurityException::class.java) { proxy.registerCallback(callback) }.message)
        // Register goes out as transaction 3 and unregister as 2, both with flags 0, meaning
        // two-way calls.
        assertEquals(listOf("3 0 true", "2 0 true", "3 0 true"), seen)
        assertSame(service, proxy.asBinder())
    }
}
