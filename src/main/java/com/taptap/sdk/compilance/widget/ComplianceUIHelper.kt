/*
 * Shows and hides one shared loading dialog on the main thread, shows centered toasts with a
 * custom layout, and reads the screen size. showLoading replaces any open dialog and records it in
 * loadingDialog. It later closes that dialog through dismissLoading, which clears the field.
 */
package com.taptap.sdk.compilance.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.taptap.sdk.compilance.R
import com.taptap.sdk.compilance.extensions.runOnMain
import com.taptap.sdk.compilance.widget.dialog.ComplianceLoadingDialog
import kotlinx.coroutines.delay

/**
 * 方便封装的 Loading 框
 */
internal object ComplianceUIHelper {

    /**
     * The most recently shown dialog, or null when none is tracked; the shown code touches it only
     * inside runOnMain blocks.
     */
    private var loadingDialog: ComplianceLoadingDialog? = null

    fun showLoading(activity: Activity, duration: Long = LOADING_DISMISS_DELAY) = runOnMain {

        // An earlier dialog that is still open is dismissed first, so loading dialogs do not
        // stack.
        loadingDialog?.dismissAllowingStateLoss()
        val dialog = ComplianceLoadingDialog()
        loadingDialog = dialog

        // A failure to show is only printed; the auto-dismiss timer below still runs.
        runCatching {
            loadingDialog?.show(activity.fragmentManager, "ComplianceLoadingDialog")
        }.onFailure {
            it.printStackTrace()
        }

        // delay suspends instead of blocking the main thread; the dialog closes itself after
        // duration ms unless dismissLoading runs sooner or a newer dialog replaced it.
        delay(duration)
        // If showLoading ran again meanwhile, loadingDialog holds the newer dialog and this older
        // timer leaves it alone. With the default delay, a second call at 10 s keeps its dialog
        // until 25 s.
        if (loadingDialog === dialog) dismissLoading()
    }

    /**
     * With no dialog tracked, this only sets the field to null again.
     */
    fun dismissLoading() = runOnMain {
        runCatching {
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = null
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Resolves the string resource, then builds the same centered short toast as the String
     * overload.
     */
    fun showToast(context: Context, res: Int) = runOnMain {
        val toast = Toast(context)
        val toastContent: View =
            LayoutInflater.from(context).inflate(R.layout.compliance_view_toast_message, null)
        toastContent.findViewById<TextView>(R.id.tv_toast_message).text =
            context.resources.getString(res)
        toast.view = toastContent
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun showToast(context: Context, message: String) = runOnMain {
        val toast = Toast(context)
        val toastContent: View =
            LayoutInflater.from(context).inflate(R.layout.compliance_view_toast_message, null)
        toastContent.findViewById<TextView>(R.id.tv_toast_message).text = message
        toast.view = toastContent
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}

fun Context.getScreenWidth(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

fun Context.getScreenHeight(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.heightPixels
}

internal const val LOADING_DISMISS_DELAY = 15_000L
