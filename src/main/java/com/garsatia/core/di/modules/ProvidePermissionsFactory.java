/*
 * Yields the PermissionChecker by calling the AppModule's providePermissionsManager, with no other
 * dependencies. get() and the static providePermissions share one path, so both apply the same
 * null check.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.garsatia.core.util.permissions.PermissionChecker;

public final class ProvidePermissionsFactory implements Factory<PermissionChecker> {
  private final AppModule module;

  public ProvidePermissionsFactory(AppModule module) {
    this.module = module;
  }

  public static PermissionChecker providePermissions(AppModule instance) {
    // A null checker from providePermissionsManager is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePermissionsManager());
  }

  @Override
  public PermissionChecker get() {
    return providePermissions(module);
  }

  public static ProvidePermissionsFactory create(AppModule module) {
    // Equivalent to calling the constructor; the module is only stored.
    return new ProvidePermissionsFactory(module);
  }
}
