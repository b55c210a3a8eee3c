/*
 * Supplies SecurityChecker from AppModule.provideSecurityManager, given a RootCheckable and
 * SharedPreferences resolved on each get(). RootCheckable is the type SecurityFactory in this
 * package produces, and the resulting checker is one of FingerprintFactory's inputs.
 */
package com.garsatia.core.di.modules;

import android.content.SharedPreferences;

import com.garsatia.core.util.security.RootCheckable;
import com.garsatia.core.util.security.SecurityChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SecureStorageFactory implements Factory<SecurityChecker> {
  private final AppModule module;

  private final Provider<RootCheckable> rootCheckerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public SecureStorageFactory(AppModule module, Provider<RootCheckable> rootCheckerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.rootCheckerProvider = rootCheckerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SecurityChecker get() {
    // The root checker is resolved before the preferences, so if it throws, the preferences
    // provider is never asked.
    return provideSecureStorage(module, rootCheckerProvider.get(), preferencesProvider.get());
  }

  public static SecureStorageFactory create(AppModule module,
      Provider<RootCheckable> rootCheckerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new SecureStorageFactory(module, rootCheckerProvider, preferencesProvider);
  }

  public static SecurityChecker provideSecureStorage(AppModule instance,
      RootCheckable rootChecker, SharedPreferences preferences) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSecurityManager(rootChecker, preferences));
  }
}
