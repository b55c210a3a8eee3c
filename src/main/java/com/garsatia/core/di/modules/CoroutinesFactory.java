/*
 * Supplies CoroutineDispatchers from AppModule.getCoroutineContextProvider. It has no
 * dependencies, so get() just forwards the stored module to the static provider.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.util.coroutines.CoroutineDispatchers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoroutinesFactory implements Factory<CoroutineDispatchers> {
  private final AppModule module;

  public CoroutinesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatchers get() {
    return provideCoroutines(module);
  }

  public static CoroutinesFactory create(AppModule module) {
    return new CoroutinesFactory(module);
  }

  public static CoroutineDispatchers provideCoroutines(AppModule instance) {
    // A null from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.getCoroutineContextProvider());
  }
}
