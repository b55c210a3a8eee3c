/*
 * Dagger member-injection support: injectAppDatabase writes the given AppDatabase directly into a
 * DeviceIdService's deviceIdsDb field.
 */
package com.garsatia.core.repository.services;

import com.garsatia.core.repository.db.AppDatabase;

import dagger.MembersInjector;

public abstract class DeviceIdServiceMembersInjector implements MembersInjector {

  public static void injectAppDatabase(DeviceIdService instance, AppDatabase appDatabase) {
    instance.deviceIdsDb = appDatabase;
  }

}
