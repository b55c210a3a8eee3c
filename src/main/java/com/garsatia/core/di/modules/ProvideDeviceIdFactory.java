/*
 * Assembles a DeviceIdProvider from four dependencies: the AppDatabase, EventTracker,
 * DeviceSignalCollector and SharedPreferences, each held as a Provider. get() draws a value from
 * every provider and passes them, with the AppModule, to the static provideDeviceId. That method
 * calls provideDeviceIdManager and null-checks the result. Because providers are held rather than
 * instances, those dependencies are not built until a DeviceIdProvider is requested.
 */
package com.garsatia.core.di.modules;

import android.content.SharedPreferences;

import com.garsatia.core.repository.EventTracker;
import com.garsatia.core.repository.db.AppDatabase;
import com.garsatia.core.repository.services.DeviceSignalCollector;
import com.garsatia.core.util.deviceid.DeviceIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProvideDeviceIdFactory implements Factory<DeviceIdProvider> {
  private final AppModule module;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<DeviceSignalCollector> signalCollectorProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * The constructor only stores the providers and invokes none of them. A broken dependency
   * therefore shows up on the first get(), not when the factory is created.
   */
  public ProvideDeviceIdFactory(AppModule module, Provider<AppDatabase> databaseProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<DeviceSignalCollector> signalCollectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.signalCollectorProvider = signalCollectorProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DeviceIdProvider get() {
    // All four providers are resolved eagerly, left to right, before provideDeviceIdManager runs,
    // so any failing dependency aborts the call first.
    return provideDeviceId(module, databaseProvider.get(), eventTrackerProvider.get(), signalCollectorProvider.get(), sharedPreferencesProvider.get());
  }

  public static ProvideDeviceIdFactory create(AppModule module,
      Provider<AppDatabase> databaseProvider, Provider<EventTracker> eventTrackerProvider,
      Provider<DeviceSignalCollector> signalCollectorProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Passes the providers straight through in constructor order. Because their types differ, a
    // swapped argument fails to compile.
    return new ProvideDeviceIdFactory(module, databaseProvider, eventTrackerProvider, signalCollectorProvider, sharedPreferencesProvider);
  }

  public static DeviceIdProvider provideDeviceId(AppModule instance, AppDatabase database,
      EventTracker eventTracker, DeviceSignalCollector deviceSignalCollector,
      SharedPreferences sharedPreferences) {
    // A null provider from provideDeviceIdManager is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIdManager(database, eventTracker, deviceSignalCollector, sharedPreferences));
  }
}
