/*
 * Resolves a DispatcherProvider on each get() and passes it, downcast to CoroutineDispatchers,
 * with the AppModule into provideRateLimiter. The null-checked result is the ActionRegistry.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.garsatia.core.util.coroutines.CoroutineDispatchers;
import com.garsatia.core.util.coroutines.DispatcherProvider;
import com.garsatia.core.util.ratelimit.ActionRegistry;

/**
 * Dagger factory that binds ActionRegistry, built through AppModule.provideRateLimiter with the
 * dispatchers.
 */
public final class ProvideRateLimiterFactory implements Factory<ActionRegistry> {
  private final AppModule module;

  private final Provider<DispatcherProvider> dispatcherProvider;

  public ProvideRateLimiterFactory(AppModule module,
      Provider<DispatcherProvider> dispatcherProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ActionRegistry get() {
    return provideRateLimiter(module, dispatcherProvider.get());
  }

  public static ProvideRateLimiterFactory create(AppModule module,
      Provider<DispatcherProvider> dispatcherProvider) {
    return new ProvideRateLimiterFactory(module, dispatcherProvider);
  }

  /**
   * The module method takes CoroutineDispatchers, so the bound DispatcherProvider must be that
   * class or a subclass. Any other implementation makes the cast throw ClassCastException before
   * the module is called.
   */
  public static ActionRegistry provideRateLimiter(AppModule instance,
      DispatcherProvider dispatcher) {
    // A null registry from provideRateLimiter is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRateLimiter((CoroutineDispatchers) dispatcher));
  }
}
