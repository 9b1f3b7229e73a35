package com.taptap.sdk.review.di;

import com.taptap.sdk.initializer.api.Initializers;
import com.taptap.sdk.initializer.api.ModuleInitializer;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;

// The review module's declaration, which ReviewModuleFactory hands to Koin's module().
public final class ReviewModuleDeclaration extends Lambda<Unit> implements Function1<Module, Unit> {
  public static final ReviewModuleDeclaration INSTANCE = new ReviewModuleDeclaration();

  public ReviewModuleDeclaration() {
    super(1);
  }

  // Registers ReviewInitializer as a singleton under the REVIEW qualifier
  @Override
  public Unit invoke(Module module) {
    Intrinsics.checkNotNullParameter(module, "$this$module");
    Qualifier qualifier = QualifierKt.named(Initializers.REVIEW);
    ReviewInitializerDefinition definition = ReviewInitializerDefinition.INSTANCE;
    StringQualifier scopeQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
    Kind kind = Kind.Singleton;
    List<KClass<?>> secondaryTypes = CollectionsKt.emptyList();
    // ModuleInitializer.class is the bound type and the secondary type list is empty. Lookups must
    // ask for ModuleInitializer together with the REVIEW qualifier.
    BeanDefinition<ModuleInitializer> beanDefinition = new BeanDefinition<>(scopeQualifier,
        Reflection.getOrCreateKotlinClass(ModuleInitializer.class), qualifier, definition, kind, secondaryTypes);
    SingleInstanceFactory<ModuleInitializer> factory = new SingleInstanceFactory<>(beanDefinition);
    // The factory is always indexed under its primary type. It is prepared for creation at start only
    // when the module was made with createdAtStart (ReviewModuleFactory makes it without).
    module.indexPrimaryType(factory);
    if (module.get_createdAtStart()) {
      module.prepareForCreationAtStart(factory);
    }
    new KoinDefinition<>(module, factory);
    return Unit.INSTANCE;
  }
}
