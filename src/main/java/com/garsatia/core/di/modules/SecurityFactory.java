/*
 * Supplies RootCheckable from AppModule.provideRootChecker. It passes the Application together
 * with a Lazy wrapper around the NativeRootChecker provider, rather than an already resolved
 * checker.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.util.security.NativeRootChecker;
import com.garsatia.core.util.security.RootCheckable;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SecurityFactory implements Factory<RootCheckable> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<NativeRootChecker> rootCheckerNativeProvider;

  public SecurityFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<NativeRootChecker> rootCheckerNativeProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.rootCheckerNativeProvider = rootCheckerNativeProvider;
  }

  @Override
  public RootCheckable get() {
    // DoubleCheck.lazy defers the provider until the module first calls get() on the Lazy, then
    // keeps returning that same instance. A new Lazy is made on each factory get(), so the caching
    // holds per RootCheckable, and a module that never reads the Lazy never builds a native
    // checker.
    return provideSecurity(module, applicationProvider.get(), DoubleCheck.lazy(rootCheckerNativeProvider));
  }

  public static SecurityFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<NativeRootChecker> rootCheckerNativeProvider) {
    return new SecurityFactory(module, applicationProvider, rootCheckerNativeProvider);
  }

  /**
   * Callers of this static method supply their own Lazy, so whether the native checker is deferred
   * depends on what they pass.
   */
  public static RootCheckable provideSecurity(AppModule instance, Application application,
      Lazy<NativeRootChecker> rootCheckerNative) {
    return Preconditions.checkNotNullFromProvides(instance.provideRootChecker(application, rootCheckerNative));
  }
}
