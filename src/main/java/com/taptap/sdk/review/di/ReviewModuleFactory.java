package com.taptap.sdk.review.di;

import androidx.annotation.Keep;

import com.taptap.sdk.initializer.api.ModuleFactory;

import q.d.a.i.a_2;

@Keep
public final class ReviewModuleFactory implements ModuleFactory {
  @Override
  public a_2 create() {
    // The module contents come from ReviewModuleFactory$create$1.
    return q.d.b.a_2.b(false, ReviewModuleFactory$create$1.INSTANCE, 1, null);
  }
}
