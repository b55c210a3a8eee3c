/*
 * Supplies SessionIdGenerator from AppModule.provideSessionGenerator, fed a RandomBytesGenerator
 * resolved on each get(). PayloadFactory takes this type as its input.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.util.rng.RandomBytesGenerator;
import com.garsatia.core.util.session.SessionIdGenerator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SessionFactory implements Factory<SessionIdGenerator> {
  private final AppModule module;

  private final Provider<RandomBytesGenerator> rngProvider;

  public SessionFactory(AppModule module, Provider<RandomBytesGenerator> rngProvider) {
    this.module = module;
    this.rngProvider = rngProvider;
  }

  @Override
  public SessionIdGenerator get() {
    return provideSession(module, rngProvider.get());
  }

  public static SessionFactory create(AppModule module,
      Provider<RandomBytesGenerator> rngProvider) {
    return new SessionFactory(module, rngProvider);
  }

  public static SessionIdGenerator provideSession(AppModule instance,
      RandomBytesGenerator randomBytesGenerator) {
    // The cast runs before the null check. A result that is not a SessionIdGenerator throws
    // ClassCastException, while null passes the cast and then throws NullPointerException.
    return Preconditions.checkNotNullFromProvides((SessionIdGenerator) instance.provideSessionGenerator(randomBytesGenerator));
  }
}
