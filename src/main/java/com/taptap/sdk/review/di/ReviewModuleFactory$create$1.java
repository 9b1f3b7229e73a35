package com.taptap.sdk.review.di;

import com.taptap.sdk.initializer.api.Initializers;
import com.taptap.sdk.initializer.api.ModuleInitializer;

import java.util.List;

import n.d0;
import n.g0.m_2;
import n.m0.c.l_2;
import n.m0.d.b0;
import n.m0.d.q_2;
import n.m0.d.r_2;

import q.d.a.e.d;
import q.d.a.i.a_2;
import q.d.a.k.b;
import q.d.a.k.c;

public final class ReviewModuleFactory$create$1 extends r_2 implements l_2 {
  public static final ReviewModuleFactory$create$1 INSTANCE = new ReviewModuleFactory$create$1();

  public ReviewModuleFactory$create$1() {
    super(1);
  }

  @Override 
  public Object invoke(Object obj) {
    invoke((a_2) obj);
    return d0.a;
  }

  // Registers ReviewInitializer as a singleton under the REVIEW qualifier
  public final void invoke(a_2 module) {
    q_2.e(module, "$this$module");
    q.d.a.k.a_2 qualifier = b.c(Initializers.REVIEW);
    ReviewModuleFactory$create$1$1 definition = ReviewModuleFactory$create$1$1.INSTANCE;
    c scopeQualifier = q.d.a.l.c.e.a();
    q.d.a.e.c kind = q.d.a.e.c.Singleton;
    List secondaryTypes = m_2.d();
    // ModuleInitializer.class is the bound type and the secondary type list is empty. Lookups must
    // ask for ModuleInitializer together with the REVIEW qualifier.
    q.d.a.e.a_2 beanDefinition = new q.d.a.e.a_2<>(scopeQualifier, b0.b(ModuleInitializer.class), qualifier, definition, kind, secondaryTypes);
    q.d.a.g.c factory = new q.d.a.g.c<>(beanDefinition);
    // The factory is always passed to module.f. It is passed to module.g only when module.e() is
    // true.
    module.f(factory);
    if (module.e()) {
      module.g(factory);
    }
    new d<>(module, factory);
  }
}
