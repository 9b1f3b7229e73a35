package com.taptap.sdk

import android.app.Activity
import android.os.Looper
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.kit.internal.service.CoreService
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Queue

/** What the TapTap module tests share: the stand-in servers, TapTapSdk.init (the kit's context), the logs, the waits. */
object TapTest {
    private fun servers(): Class<*> = Class.forName("standin.Servers").also { it.getMethod("start").invoke(null) }

    /** The stand-in servers' lines "http: METHOD URL -> STATUS". */
    @Suppress("UNCHECKED_CAST")
    fun http(): Queue<String> = servers().getMethod("log").invoke(null) as Queue<String>

    /** The business log lines "module/version action {args=…}" reported to CoreService's openlog. */
    fun logs(): MutableList<String> = GlobalContext.get().get<CoreService>().businessLogs

    fun init(region: Int = 0): Activity {
        servers()
        System.clearProperty("standin.data")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TapTapSdk.init(activity, TapTapSdkOptions("client1", "token1", region))
        http().clear()
        return activity
    }

    /** Points the stand-in servers at a data folder with these settings (init() points them back). */
    fun data(settings: String) {
        val dir = File.createTempFile("standin", "").apply { delete(); mkdirs(); deleteOnExit() }
        File(dir, "standin.properties").writeText(settings)
        System.setProperty("standin.data", dir.path)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (at most 10 s). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
        idle()
    }
}
