/*
 * Supplies CoroutineDispatchers from ApiModule.provideCoroutineContextProvider, the same type that
 * CoroutinesFactory yields from AppModule. Which of the two a consumer receives is decided by the
 * component that uses them, not here.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.util.coroutines.CoroutineDispatchers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoroutinesModuleFactory implements Factory<CoroutineDispatchers> {
  private final ApiModule module;

  public CoroutinesModuleFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatchers get() {
    return provideCoroutines(module);
  }

  public static CoroutinesModuleFactory create(ApiModule module) {
    return new CoroutinesModuleFactory(module);
  }

  public static CoroutineDispatchers provideCoroutines(ApiModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineContextProvider());
  }
}
