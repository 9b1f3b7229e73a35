/*
 * Supplies Koin's single-definition function for the review module. Each call checks its scope and
 * parameters for null and builds a new ReviewInitializer, which Koin then keeps as the one
 * instance. INSTANCE is shared, so the function holds no state.
 */
package com.taptap.sdk.review.di;

import com.taptap.sdk.initializer.api.ModuleInitializer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

// The review initializer's singleton definition in the review module (see ReviewModuleDeclaration).
public final class ReviewInitializerDefinition extends Lambda<ModuleInitializer>
    implements Function2<Scope, ParametersHolder, ModuleInitializer> {
  public static final ReviewInitializerDefinition INSTANCE = new ReviewInitializerDefinition();

  public ReviewInitializerDefinition() {
    // Arity 2, matching the two parameters of invoke.
    super(2);
  }

  @Override
  public final ModuleInitializer invoke(Scope scope, ParametersHolder parameters) {
    // These names appear in the exception thrown for a null argument.
    Intrinsics.checkNotNullParameter(scope, "$this$single");
    Intrinsics.checkNotNullParameter(parameters, "it");
    return new ReviewInitializer();
  }
}
