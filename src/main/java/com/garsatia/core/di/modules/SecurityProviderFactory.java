/*
 * Supplies NativeRootChecker from AppModule.getRootCheckerProvider; SecurityFactory in this
 * package receives this type only through a Lazy.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.util.security.NativeRootChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecurityProviderFactory implements Factory<NativeRootChecker> {
  private final AppModule module;

  public SecurityProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NativeRootChecker get() {
    return provideSecurityProvider(module);
  }

  public static SecurityProviderFactory create(AppModule module) {
    return new SecurityProviderFactory(module);
  }

  public static NativeRootChecker provideSecurityProvider(AppModule instance) {
    // A null from the module throws NullPointerException. When reached through SecurityFactory's
    // Lazy, that happens on the Lazy's first get().
    return Preconditions.checkNotNullFromProvides(instance.getRootCheckerProvider());
  }
}
