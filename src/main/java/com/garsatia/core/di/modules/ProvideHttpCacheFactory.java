/*
 * Produces the OkHttp Cache by calling HttpModule.createHttpCache with the Application drawn from
 * its provider. get() pulls the Application on each call and delegates to the static
 * provideHttpCache.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.Cache;

public final class ProvideHttpCacheFactory implements Factory<Cache> {
  private final HttpModule module;

  private final Provider<Application> applicationProvider;

  public ProvideHttpCacheFactory(HttpModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideHttpCache(module, applicationProvider.get());
  }

  public static ProvideHttpCacheFactory create(HttpModule module,
      Provider<Application> applicationProvider) {
    return new ProvideHttpCacheFactory(module, applicationProvider);
  }

  public static Cache provideHttpCache(HttpModule instance, Application application) {
    // checkNotNullFromProvides throws NullPointerException if createHttpCache returns null, so
    // this path never hands out a null Cache.
    return Preconditions.checkNotNullFromProvides(instance.createHttpCache(application));
  }
}
