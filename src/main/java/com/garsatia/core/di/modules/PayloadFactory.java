/*
 * Supplies PayloadBuilder from AppModule, fed a SessionIdGenerator that get() resolves on every
 * call. SessionFactory in this package produces that type from a RandomBytesGenerator.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.util.payload.PayloadBuilder;
import com.garsatia.core.util.session.SessionIdGenerator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PayloadFactory implements Factory<PayloadBuilder> {
  private final AppModule module;

  private final Provider<SessionIdGenerator> sessionProvider;

  public PayloadFactory(AppModule module, Provider<SessionIdGenerator> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public PayloadBuilder get() {
    return providePayload(module, sessionProvider.get());
  }

  public static PayloadFactory create(AppModule module,
      Provider<SessionIdGenerator> sessionProvider) {
    return new PayloadFactory(module, sessionProvider);
  }

  public static PayloadBuilder providePayload(AppModule instance,
      SessionIdGenerator sessionIdGenerator) {
    // The cast runs before the null check. A result that is not a PayloadBuilder throws
    // ClassCastException, while null passes the cast and then throws NullPointerException.
    return Preconditions.checkNotNullFromProvides((PayloadBuilder) instance.providePayloadBuilder(sessionIdGenerator));
  }
}
