/*
 * Supplies the RandomBytesGenerator from AppModule.provideRandomNumbersGenerator. The factory
 * holds only the module, and get() goes through the static provideRandom, so every call reaches
 * the module method again.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.garsatia.core.util.rng.RandomBytesGenerator;

public final class ProvideRandomFactory implements Factory<RandomBytesGenerator> {
  private final AppModule module;

  public ProvideRandomFactory(AppModule module) {
    this.module = module;
  }

  public static RandomBytesGenerator provideRandom(AppModule instance) {
    // A null generator from provideRandomNumbersGenerator is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRandomNumbersGenerator());
  }

  @Override
  public RandomBytesGenerator get() {
    return provideRandom(module);
  }

  public static ProvideRandomFactory create(AppModule module) {
    // Stores the module without invoking it.
    return new ProvideRandomFactory(module);
  }
}
