// Stand-in for TapTap's SDK entry (not served by any registry): plays the host for the modules here, starting
// Koin with the CoreService and the review module and running the review module's initializer.
package com.taptap.sdk.core

import android.app.Activity
import android.content.Context
import com.taptap.sdk.initializer.api.Initializers
import com.taptap.sdk.initializer.api.ModuleInitializer
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.service.CoreService
import com.taptap.sdk.review.di.ReviewModuleFactory
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module

object TapTapSdk {

    @JvmStatic
    fun init(context: Context, options: TapTapSdkOptions) {
        TapLogger.enabled = options.enableLog
        TapTapKit.context = context.applicationContext
        TapTapKit.activity = context as? Activity
        TapTapKit.clientId = options.clientId
        TapTapKit.region = options.region
        // Koin keeps one application per process; a second init reuses it.
        if (GlobalContext.getOrNull() == null) {
            startKoin { modules(module { single { CoreService() } }, ReviewModuleFactory().create()) }
        }
        GlobalContext.get().get<ModuleInitializer>(named(Initializers.REVIEW)).initialize(context, options)
        TapLogger.logi("TapSdk", "init: clientId=${options.clientId}")
    }
}
