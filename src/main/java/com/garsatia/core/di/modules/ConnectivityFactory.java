/*
 * Supplies ConnectivityChecker from AppModule. get() resolves the Application and then the
 * PermissionChecker, in argument order, and passes both to provideConnectivity. create and the
 * constructor only store the module and providers, so nothing is resolved until get().
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.util.connectivity.ConnectivityChecker;
import com.garsatia.core.util.permissions.PermissionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConnectivityFactory implements Factory<ConnectivityChecker> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * PermissionChecker is asked of this provider again on each get(); whether that yields the same
   * instance depends on how its binding is scoped.
   */
  private final Provider<PermissionChecker> permissionsProvider;

  public ConnectivityFactory(AppModule module,
      Provider<Application> applicationProvider,
      Provider<PermissionChecker> permissionsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.permissionsProvider = permissionsProvider;
  }

  @Override
  public ConnectivityChecker get() {
    return provideConnectivity(module, applicationProvider.get(), permissionsProvider.get());
  }

  public static ConnectivityFactory create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<PermissionChecker> permissionsProvider) {
    return new ConnectivityFactory(module, applicationProvider, permissionsProvider);
  }

  public static ConnectivityChecker provideConnectivity(AppModule instance,
      Application application, PermissionChecker permissionChecker) {
    // A null from provideConnectivityChecker throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityChecker(application, permissionChecker));
  }
}
