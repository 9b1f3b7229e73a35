/*
 * Supplies the review module's Koin dependency definitions to the SDK.
 */
package com.taptap.sdk.review.di;

import androidx.annotation.Keep;

import com.taptap.sdk.initializer.api.ModuleFactory;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;

@Keep
public final class ReviewModuleFactory implements ModuleFactory {
  @Override
  public Module create() {
    // false means the definitions are not created eagerly at startup.
    return ModuleDSLKt.module(false, ReviewModuleDeclaration.INSTANCE);
  }
}
