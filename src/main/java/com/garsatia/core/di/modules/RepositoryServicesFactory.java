/*
 * Supplies DeviceSignalCollector from AppModule.provideDeviceIdServiceHelper, combining an
 * AppDatabase, a BroadcastsDatabase, a ServiceConnector, SharedPreferences and an EventTracker.
 * get() resolves all five providers left to right and hands them to provideRepositoryServices,
 * which null-checks the result. Four of those input types come from other factories here:
 * BroadcastsDatabaseFactory, ServicesFactory, SharedPreferencesFactory and RepositoryHubFactory.
 * One get() can therefore also build the event tracker and its repositories.
 */
package com.garsatia.core.di.modules;

import android.content.SharedPreferences;

import com.garsatia.core.repository.EventTracker;
import com.garsatia.core.repository.broadcastsdb.BroadcastsDatabase;
import com.garsatia.core.repository.db.AppDatabase;
import com.garsatia.core.repository.services.DeviceSignalCollector;
import com.garsatia.core.repository.services.ServiceConnector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RepositoryServicesFactory implements Factory<DeviceSignalCollector> {
  private final AppModule module;

  /**
   * AppDatabase and BroadcastsDatabase are separate types with separate providers, so the two
   * databases are resolved independently of each other.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<BroadcastsDatabase> broadcastsDatabaseProvider;

  private final Provider<ServiceConnector> serviceConnectorProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public RepositoryServicesFactory(AppModule module, Provider<AppDatabase> databaseProvider,
      Provider<BroadcastsDatabase> broadcastsDatabaseProvider,
      Provider<ServiceConnector> serviceConnectorProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.broadcastsDatabaseProvider = broadcastsDatabaseProvider;
    this.serviceConnectorProvider = serviceConnectorProvider;
    this.preferencesProvider = preferencesProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public DeviceSignalCollector get() {
    // If an earlier provider throws, later ones such as the EventTracker provider are never asked
    // and no collector is built.
    return provideRepositoryServices(module, databaseProvider.get(), broadcastsDatabaseProvider.get(), serviceConnectorProvider.get(), preferencesProvider.get(), eventTrackerProvider.get());
  }

  public static RepositoryServicesFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider,
      Provider<BroadcastsDatabase> broadcastsDatabaseProvider,
      Provider<ServiceConnector> serviceConnectorProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new RepositoryServicesFactory(module, databaseProvider, broadcastsDatabaseProvider, serviceConnectorProvider, preferencesProvider, eventTrackerProvider);
  }

  public static DeviceSignalCollector provideRepositoryServices(AppModule instance,
      AppDatabase database, BroadcastsDatabase broadcastsDatabase, ServiceConnector serviceConnector,
      SharedPreferences preferences, EventTracker eventTracker) {
    // The five arguments have distinct types, so a misordered call fails to compile. A null
    // collector from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIdServiceHelper(database, broadcastsDatabase, serviceConnector, preferences, eventTracker));
  }
}
