/*
 * Supplies the SDK's device-signal graph: preferences, root and integrity checks, permissions,
 * connectivity, location, device IDs, event tracking, the request repositories and the fingerprint
 * collector. Most providers return the matching companion cache when it is set and otherwise build
 * a new implementation from the dependencies passed in. provideSharedPreferences and
 * provideLocationManager have no cache fallback. Because each provider takes its dependencies as
 * arguments, the caller builds leaves first, for example the service helper before the device ID
 * manager. The companion fields are static and shared by every AppModule instance.
 */
package com.garsatia.core.di.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.garsatia.core.location.LocationFetcher
import com.garsatia.core.location.LocationManagerImpl
import com.garsatia.core.repository.DataRepository
import com.garsatia.core.repository.BaseWorkRequest
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.repository.EventTrackerImpl
import com.garsatia.core.repository.GarsatiaRequestImpl
import com.garsatia.core.repository.SendFingerprintRequest
import com.garsatia.core.repository.broadcastsdb.BroadcastsDatabase
import com.garsatia.core.repository.db.AppDatabase
import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.repository.remote.RemoteReportClient
import com.garsatia.core.repository.services.DeviceIdServiceHelperImpl
import com.garsatia.core.repository.services.DeviceSignalCollector
import com.garsatia.core.repository.services.ServiceConnectionManager
import com.garsatia.core.repository.services.ServiceConnector
import com.garsatia.core.util.biometrics.BiometricAuthenticator
import com.garsatia.core.util.biometrics.BiometricCapabilities
import com.garsatia.core.util.connectivity.ConnectivityChecker
import com.garsatia.core.util.connectivity.NetworkAwaiter
import com.garsatia.core.util.coroutines.CoroutineDispatchers
import com.garsatia.core.util.coroutines.DefaultCoroutineDispatchers
import com.garsatia.core.util.deviceid.DeviceIdManagerImpl
import com.garsatia.core.util.deviceid.DeviceIdProvider
import com.garsatia.core.util.fingerprint.FingerprintCollector
import com.garsatia.core.util.fingerprint.FingerprintGenerator
import com.garsatia.core.util.payload.PayloadBuilder
import com.garsatia.core.util.payload.PayloadFactory
import com.garsatia.core.util.permissions.PermissionChecker
import com.garsatia.core.util.permissions.PermissionsManagerImpl
import com.garsatia.core.util.ratelimit.ActionRegistry
import com.garsatia.core.util.ratelimit.RateLimiter
import com.garsatia.core.util.retrofit.RetrofitProvider
import com.garsatia.core.util.rng.RandomBytesGenerator
import com.garsatia.core.util.rng.SecureRandomProvider
import com.garsatia.core.util.security.DeviceIntegrityDetector
import com.garsatia.core.util.security.NativeRootChecker
import com.garsatia.core.util.security.RootCheckable
import com.garsatia.core.util.security.RootCheckerNative
import com.garsatia.core.util.security.RootDetector
import com.garsatia.core.util.security.SecurityChecker
import com.garsatia.core.util.session.SessionIdGenerator
import com.garsatia.core.util.session.SessionGenerator
import com.garsatia.core.util.systemsettings.SystemSettings
import com.garsatia.core.util.systemsettings.SystemSettingsProviderImpl

import java.io.File

/**
 * Where types repeat, argument order is the only thing that tells values apart.
 * provideEventTracker takes two DataRepository values and needs a non-null apiKey, while
 * provideGarsatiaRequest, provideGarsatiaPackagesSharingRequest and provideRequestService all
 * accept a null key and return DataRepository from the same inputs. provideFingerprintManager
 * hands its nine dependencies to FingerprintCollector by name, so reordering its parameters cannot
 * swap them.
 */
class AppModule {

    /**
     * Removes the older preferences store in three steps: open it, clear it, then delete its XML
     * file.
     */
    private fun clearLegacyPrefs(application: Application) {
        // The directory is built from the parent of filesDir, which is the app's data directory,
        // with shared_prefs under it where Android keeps preference XML files.
        val prefsDir = File("${application.filesDir.parent}/shared_prefs/")
        val oldPrefs = application.getSharedPreferences(
            "my_secret_shared_pref_data",
            Context.MODE_PRIVATE
        )
        // commit() writes the emptied store synchronously, unlike apply(), so no pending
        // background write can recreate the file after the delete on the next line.
        oldPrefs.edit().clear().commit()
        // File.delete returns false rather than throwing when the file is absent, so later runs
        // after the file is gone do nothing here.
        File(prefsDir, "my_secret_shared_pref_data.xml").delete()
    }

    /**
     * Opens the SDK's own store in private mode; within one process, Android returns the same
     * SharedPreferences object for the same name.
     */
    private fun getSdkPreferences(application: Application): SharedPreferences {
        return application.getSharedPreferences(
            "my_com.garsatia.core_shared_pref_data",
            Context.MODE_PRIVATE
        )
    }

    /**
     * The legacy cleanup runs again on every call before the SDK store is returned. A failure
     * while clearing or deleting therefore never stops preferences from being provided.
     */
    fun provideSharedPreferences(context: Application): SharedPreferences {
        return try {
            clearLegacyPrefs(context)
            getSdkPreferences(context)
        } catch (e: Exception) {
            // If getSdkPreferences itself threw inside the try block, it is called once more here,
            // and a second exception propagates to the caller.
            getSdkPreferences(context)
        }
    }

    // Provide biometric support
    fun provideBiometricSupport(context: Application): BiometricAuthenticator =
        cachedBiometricSupport ?: BiometricCapabilities(context)

    // Provide an instance of SystemSettingsProvider
    fun provideSystemSettings(context: Application): SystemSettings = cachedSystemSettings ?: SystemSettingsProviderImpl(context)

    // Provide an instance of RateLimiter
    fun provideRateLimiter(coroutineContextProvider: CoroutineDispatchers): ActionRegistry =
        cachedRateLimiter ?: RateLimiter(coroutineContextProvider)

    // Provide an instance of EventTracker
    fun provideEventTracker(apiKey: String, app: Application, garsatiaRequest: DataRepository, garsatiaPackagesSharingRequest: DataRepository): EventTracker =
        cachedEventTracker ?: EventTrackerImpl(apiKey, app, garsatiaRequest, garsatiaPackagesSharingRequest)

    /**
     * This is one of two DataRepository providers. provideEventTracker takes both as parameters of
     * the same type, so only their order (garsatiaRequest first, packages sharing second) tells
     * them apart.
     */
    fun provideGarsatiaRequest(app: Application, apiKey: String?, endpointService: FingerprintApi): DataRepository =
        cachedGarsatiaRequest ?: GarsatiaRequestImpl(app, apiKey, endpointService)

    // Provide an instance of RootChecker
    fun provideRootChecker(application: Application, rootCheckerNative: dagger.Lazy<NativeRootChecker>): RootCheckable = cachedRootChecker ?: RootDetector(application, rootCheckerNative)

    // Provide an instance of SecurityManager
    fun provideSecurityManager(rootChecker: RootCheckable, preferences: SharedPreferences): SecurityChecker =
        cachedSecurityManager ?: DeviceIntegrityDetector(rootChecker, preferences)

    // Provide an instance of ServiceConnector
    fun provideServiceConnection(): ServiceConnector =
        cachedServiceConnection ?: ServiceConnectionManager()

    // Provide PermissionChecker instance
    fun providePermissionsManager(): PermissionChecker =
        cachedPermissionsManager ?: PermissionsManagerImpl()

    /**
     * Builds the BaseWorkRequest that shares the packages; the event tracker takes it second.
     */
    fun provideGarsatiaPackagesSharingRequest(
        app: Application,
        apiKey: String?,
        endpointService: FingerprintApi
    ): DataRepository =
        cachedPackagesRequest ?: BaseWorkRequest(app, apiKey, endpointService)

    // Provide an instance of FingerprintGenerator
    fun provideFingerprintManager(
        app: Application,
        eventTracker: EventTracker,
        securityManager: SecurityChecker,
        deviceIdWrapper: DeviceIdProvider,
        permissionsManager: PermissionChecker,
        locationManager: LocationFetcher,
        connectivityManager: ConnectivityChecker,
        biometricSupport: BiometricAuthenticator,
        systemSettingsProvider: SystemSettings
    ): FingerprintGenerator =
        cachedFingerprintManager ?: FingerprintCollector(
            app = app,
            eventTracker = eventTracker,
            securityManager = securityManager,
            deviceIdWrapper = deviceIdWrapper,
            permissionsManager = permissionsManager,
            locationManager = locationManager,
            connectivityManager = connectivityManager,
            biometricSupport = biometricSupport,
            systemSettingsProvider = systemSettingsProvider
        )

    /**
     * The random bytes feed provideSessionGenerator, whose SessionGenerator in turn feeds
     * providePayloadBuilder, so these three are built in that order.
     */
    fun provideRandomNumbersGenerator(): RandomBytesGenerator =
        cachedRandomGenerator ?: SecureRandomProvider()

    // Session generator provider
    fun provideSessionGenerator(randomNumbersGenerator: RandomBytesGenerator): SessionGenerator =
        cachedSessionGenerator ?: SessionIdGenerator(
            randomNumbersGenerator
        )

    // Payload builder provider
    fun providePayloadBuilder(sessionGenerator: SessionGenerator): PayloadFactory =
        cachedPayloadBuilder ?: PayloadBuilder(sessionGenerator)

    // Provide an instance of DeviceIdServiceHelper
    fun provideDeviceIdServiceHelper(
        deviceIdsDb: AppDatabase,
        broadcastsDb: BroadcastsDatabase,
        serviceConnectionWrapper: ServiceConnector,
        preferences: SharedPreferences,
        eventTracker: EventTracker
    ): DeviceSignalCollector =
        cachedDeviceIdServiceHelper ?: DeviceIdServiceHelperImpl(
            deviceIdsDb,
            broadcastsDb,
            serviceConnectionWrapper,
            preferences,
            eventTracker
        )

    // Provide an instance of DeviceIdProvider
    fun provideDeviceIdManager(
        db: AppDatabase,
        eventTracker: EventTracker,
        deviceIdServiceHelper: DeviceSignalCollector,
        preferences: SharedPreferences
    ): DeviceIdProvider =
        cachedDeviceIdManager ?: DeviceIdManagerImpl(
            db,
            eventTracker,
            deviceIdServiceHelper,
            preferences
        )

    /**
     * Returns whatever LocationManagerImpl.invoke gives for the application context. No companion
     * cache exists for this type, so whether instances are shared is decided by invoke.
     */
    fun provideLocationManager(app: Application): LocationFetcher {
        return LocationManagerImpl.invoke(app.applicationContext)
    }

    /**
     * NetworkAwaiter takes the permission checker, so providePermissionsManager is called first.
     * That checker is also a parameter of provideFingerprintManager.
     */
    fun provideConnectivityChecker(application: Application, permissionsManager: PermissionChecker): ConnectivityChecker =
        cachedConnectivityChecker ?: NetworkAwaiter(application, permissionsManager)

    /**
     * Builds the same way as ApiModule.provideEndpointService, but each module reads its own cache
     * field, so a value cached in one module is not seen by the other.
     */
    fun provideEndpointService(retrofitClient: RetrofitProvider): FingerprintApi =
        cachedEndpointService ?: RemoteReportClient(retrofitClient)

    /**
     * Builds the SendFingerprintRequest that the SDK sends its fingerprints through.
     */
    fun provideRequestService(
        app: Application,
        apiKey: String?,
        endpointService: FingerprintApi
    ): DataRepository =
        cachedRequestService ?: SendFingerprintRequest(app, apiKey, endpointService)

    /**
     * Supplies the native checker that provideRootChecker receives wrapped in dagger.Lazy, so this
     * provider is invoked only when RootDetector first calls get() on it.
     */
    fun getRootCheckerProvider(): NativeRootChecker =
        cachedRootCheckerProvider ?: RootCheckerNative()

    /**
     * Uses the same fallback as ApiModule.provideCoroutineContextProvider but keeps its own cache
     * field; the dispatchers it returns go to provideRateLimiter.
     */
    fun getCoroutineContextProvider(): CoroutineDispatchers =
        cachedCoroutineProvider ?: DefaultCoroutineDispatchers()

    /**
     * The fields are private, static to the process and start as null, so each provider's elvis
     * operator falls through to construction unless its field holds a value.
     */
    companion object {
        private var cachedRootChecker: RootCheckable? = null

        private var cachedRootCheckerProvider: NativeRootChecker? = null

        private var cachedCoroutineProvider: CoroutineDispatchers? = null

        private var cachedBiometricSupport: BiometricAuthenticator? = null

        private var cachedSecurityManager: SecurityChecker? = null

        // Kept apart from ApiModule's field of the same name, since each companion object owns its
        // own storage.
        private var cachedEndpointService: FingerprintApi? = null

        // This field, cachedGarsatiaRequest and cachedPackagesRequest all have type
        // DataRepository, one per request provider. A value stored in the wrong field would be
        // returned by the wrong provider without any type error.
        private var cachedRequestService: DataRepository? = null

        private var cachedGarsatiaRequest: DataRepository? = null

        private var cachedPayloadBuilder: PayloadFactory? = null

        private var cachedRandomGenerator: RandomBytesGenerator? = null

        private var cachedRateLimiter: ActionRegistry? = null

        private var cachedConnectivityChecker: ConnectivityChecker? = null

        private var cachedServiceConnection: ServiceConnector? = null

        private var cachedDeviceIdManager: DeviceIdProvider? = null

        private var cachedDeviceIdServiceHelper: DeviceSignalCollector? = null

        private var cachedPermissionsManager: PermissionChecker? = null

        private var cachedFingerprintManager: FingerprintGenerator? = null

        private var cachedSystemSettings: SystemSettings? = null

        private var cachedEventTracker: EventTracker? = null

        private var cachedPackagesRequest: DataRepository? = null

        private var cachedSessionGenerator: SessionGenerator? = null
    }
}
