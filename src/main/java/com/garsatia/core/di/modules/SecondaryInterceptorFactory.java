/*
 * Supplies the response Interceptor from ApiModule.provideResponseInterceptor, the second
 * interceptor that InterceptorClientFactory takes. Only the stored module is needed.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class SecondaryInterceptorFactory implements Factory<Interceptor> {
  private final ApiModule module;

  public SecondaryInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideSecondaryInterceptor(module);
  }

  public static SecondaryInterceptorFactory create(ApiModule module) {
    return new SecondaryInterceptorFactory(module);
  }

  public static Interceptor provideSecondaryInterceptor(ApiModule instance) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideResponseInterceptor());
  }
}
