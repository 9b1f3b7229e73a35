package com.taptap.sdk.review.di;

import com.taptap.sdk.initializer.api.ModuleInitializer;

import n.m0.c.p_2;
import n.m0.d.q_2;
import n.m0.d.r_2;

import q.d.a.m.a_2;

public final class ReviewModuleFactory$create$1$1 extends r_2<ModuleInitializer>
    implements p_2<a_2, q.d.a.j.a_2, ModuleInitializer> {
  public static final ReviewModuleFactory$create$1$1 INSTANCE = new ReviewModuleFactory$create$1$1();

  public ReviewModuleFactory$create$1$1() {
    // Arity 2, matching the two parameters of invoke.
    super(2);
  }

  @Override 
  public final ModuleInitializer invoke(a_2 scope, q.d.a.j.a_2 parameters) {
    q_2.e(scope, "$this$single");
    q_2.e(parameters, "it");
    return new ReviewInitializer();
  }
}
