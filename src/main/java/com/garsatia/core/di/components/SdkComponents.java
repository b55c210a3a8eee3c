/*
 * Assembles the SDK's dependency graph and injects it into a GarsatiaSDK. create() checks that the
 * application and API key are non-null, and then the constructor sets up providers in two passes,
 * core first and session second, each one taking references to the providers it depends on. Most
 * providers are wrapped in DoubleCheck, so the first get() makes their object and later calls
 * reuse it for the life of the component. The constructor asks for no collaborator; only inject
 * pulls nine of them from these providers and passes each to a GarsatiaSdkInjector setter.
 */
package com.garsatia.core.di.components;

import android.app.Application;

import com.garsatia.core.GarsatiaSDK;
import com.garsatia.core.GarsatiaSdkInjector;
import com.garsatia.core.di.modules.AppModule;
import com.garsatia.core.di.modules.BroadcastsDatabaseFactory;
import com.garsatia.core.di.modules.BroadcastsModule;
import com.garsatia.core.di.modules.ConnectivityFactory;
import com.garsatia.core.di.modules.CoroutinesFactory;
import com.garsatia.core.di.modules.FingerprintFactory;
import com.garsatia.core.di.modules.HttpModule;
import com.garsatia.core.di.modules.OkHttpClientFactory;
import com.garsatia.core.di.modules.PayloadFactory;
import com.garsatia.core.di.modules.ProvideAppDatabaseFactory;
import com.garsatia.core.di.modules.ProvideAuthInterceptorFactory;
import com.garsatia.core.di.modules.ProvideBiometricsFactory;
import com.garsatia.core.di.modules.ProvideDeviceIdFactory;
import com.garsatia.core.di.modules.ProvideHttpCacheFactory;
import com.garsatia.core.di.modules.ProvideLocationFactory;
import com.garsatia.core.di.modules.ProvideLoggingInterceptorFactory;
import com.garsatia.core.di.modules.ProvidePermissionsFactory;
import com.garsatia.core.di.modules.ProvideRandomFactory;
import com.garsatia.core.di.modules.ProvideRateLimiterFactory;
import com.garsatia.core.di.modules.RemoteApiFactory;
import com.garsatia.core.di.modules.RepositoryFactory;
import com.garsatia.core.di.modules.RepositoryHubFactory;
import com.garsatia.core.di.modules.RepositoryProviderHelper;
import com.garsatia.core.di.modules.RepositoryServicesFactory;
import com.garsatia.core.di.modules.RepositoryStaticFactory;
import com.garsatia.core.di.modules.RetrofitClientFactory;
import com.garsatia.core.di.modules.RoomDatabaseModule;
import com.garsatia.core.di.modules.SecureStorageFactory;
import com.garsatia.core.di.modules.SecurityFactory;
import com.garsatia.core.di.modules.SecurityProviderFactory;
import com.garsatia.core.di.modules.ServicesFactory;
import com.garsatia.core.di.modules.SessionFactory;
import com.garsatia.core.di.modules.SharedPreferencesFactory;
import com.garsatia.core.di.modules.SystemSettingsFactory;
import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.EventTracker;
import com.garsatia.core.repository.remote.FingerprintApi;
import com.garsatia.core.util.coroutines.DispatcherProvider;
import com.garsatia.core.util.deviceid.DeviceIdProvider;
import com.garsatia.core.util.fingerprint.FingerprintGenerator;
import com.garsatia.core.util.payload.PayloadGenerator;
import com.garsatia.core.util.permissions.PermissionChecker;
import com.garsatia.core.util.ratelimit.ActionRegistry;
import com.garsatia.core.util.rng.RandomBytesGenerator;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the object graph that fills a GarsatiaSDK instance with its collaborators; each factory()
 * call gives an independent graph with its own singletons.
 */
public abstract class SdkComponents {

	/**
	 * Returns a new factory on every call, and each create call builds its own modules and
	 * providers, so separate components share no cached instances.
	 */
	public static DiComponent.SdkComponentFactory factory() {
		return new SdkComponentFactoryImpl();
	}

	private static final class SdkComponentFactoryImpl implements DiComponent.SdkComponentFactory {
		@Override
		public DiComponent create(Application application, String apiKey) {
			Preconditions.checkNotNull(application);
			Preconditions.checkNotNull(apiKey);
			// Each component gets its own four module instances. Only the AppModule is also kept
			// as a field, because createRepository needs it after construction.
			return new SdkComponentImpl(new AppModule(), new HttpModule(), new RoomDatabaseModule(), new BroadcastsModule(), application, apiKey);
		}
	}

	private static final class SdkComponentImpl implements DiComponent {
		/**
		 * Each of these fields is assigned once, in the init methods run by the constructor. A
		 * factory captures the field's value when it is created, so a dependency assigned later
		 * would be passed as null; that is why assignment order matters throughout.
		 */
		private Provider apiKeyProvider;
		private Provider appDatabaseProvider;
		private Provider applicationProvider;
		private Provider authInterceptorProvider;
		private Provider biometricsProvider;
		private Provider broadcastsDatabaseProvider;
		private Provider coroutinesProvider;
		private Provider connectivityProvider;
		private Provider repositoryServicesProvider;
		private Provider deviceIdProvider;
		private Provider fingerprintProvider;
		private Provider httpCacheProvider;
		private Provider loggingInterceptorProvider;
		private Provider locationProvider;
		private Provider okHttpClientProvider;
		private Provider payloadProvider;
		private Provider permissionsProvider;
		private Provider rngProvider;
		private Provider rateLimiterProvider;
		private Provider remoteApiProvider;
		private Provider repositoryHubProvider;
		private Provider repositoryProvider;
		private Provider repositoryStaticProvider;
		private Provider retrofitClientProvider;
		private Provider securityProvider;
		private Provider securityProviderSource;
		private Provider servicesProvider;
		private Provider sessionProvider;
		private Provider systemSettingsProvider;
		private Provider sharedPreferencesProvider;
		private Provider secureStorageProvider;
		private final SdkComponentImpl self;
		private final AppModule appModule;
		private final Application application;
		private final String apiKey;

		private SdkComponentImpl(AppModule appModule, HttpModule httpModule, RoomDatabaseModule dbModule, BroadcastsModule broadcastsModule, Application application, String apiKey) {
			this.self = this;
			this.appModule = appModule;
			this.application = application;
			this.apiKey = apiKey;
			// The core pass must run first, because the session pass reads repositoryHubProvider,
			// secureStorageProvider, deviceIdProvider, permissionsProvider, locationProvider,
			// connectivityProvider, biometricsProvider and coroutinesProvider, which would still
			// be null if the two calls were swapped.
			initCoreProviders(appModule, httpModule, dbModule, broadcastsModule, application, apiKey);
			initSessionProviders(appModule, httpModule, dbModule, broadcastsModule, application, apiKey);
		}

		/**
		 * Bypasses repositoryProvider and calls the helper directly, so each injectSdk call asks
		 * the helper again, while the FingerprintApi passed in comes from the cached
		 * remoteApiProvider.
		 */
		private DataRepository createRepository() {
			return RepositoryProviderHelper.provideRepository(appModule, application, apiKey, (FingerprintApi) this.remoteApiProvider.get());
		}

		private void initCoreProviders(AppModule appModule, HttpModule httpModule, RoomDatabaseModule dbModule, BroadcastsModule broadcastsModule, Application application, String apiKey) {
			this.coroutinesProvider = DoubleCheck.provider(CoroutinesFactory.create(appModule));
			// The application and API key are fixed values wrapped as providers, so factories can
			// take them like any other dependency.
			this.applicationProvider = InstanceFactory.create(application);
			this.apiKeyProvider = InstanceFactory.create(apiKey);
			// The HTTP chain is built from the bottom up: the cache and both interceptors, then
			// the OkHttp client, then Retrofit (which also takes the API key), then the
			// FingerprintApi. Each step is cached by DoubleCheck.
			this.httpCacheProvider = DoubleCheck.provider(ProvideHttpCacheFactory.create(httpModule, this.applicationProvider));
			this.authInterceptorProvider = DoubleCheck.provider(ProvideAuthInterceptorFactory.create(httpModule));
			this.loggingInterceptorProvider = DoubleCheck.provider(ProvideLoggingInterceptorFactory.create(httpModule));
			this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(httpModule, this.applicationProvider, this.httpCacheProvider, this.authInterceptorProvider, this.loggingInterceptorProvider));
			this.retrofitClientProvider = DoubleCheck.provider(RetrofitClientFactory.create(httpModule, this.okHttpClientProvider, this.apiKeyProvider));
			this.remoteApiProvider = DoubleCheck.provider(RemoteApiFactory.create(appModule, this.retrofitClientProvider));
			// Unlike most providers here, these two are not wrapped in DoubleCheck, so every get()
			// on them reaches the factory rather than a stored instance.
			this.repositoryProvider = RepositoryFactory.create(appModule, this.applicationProvider, this.apiKeyProvider, this.remoteApiProvider);
			this.repositoryStaticProvider = RepositoryStaticFactory.create(appModule, this.applicationProvider, this.apiKeyProvider, this.remoteApiProvider);
			this.repositoryHubProvider = DoubleCheck.provider(RepositoryHubFactory.create(appModule, this.apiKeyProvider, this.applicationProvider, this.repositoryProvider, this.repositoryStaticProvider));
			// securityProviderSource has to come before securityProvider, and both
			// securityProvider and sharedPreferencesProvider have to come before
			// secureStorageProvider.
			this.securityProviderSource = DoubleCheck.provider(SecurityProviderFactory.create(appModule));
			this.securityProvider = DoubleCheck.provider(SecurityFactory.create(appModule, this.applicationProvider, this.securityProviderSource));
			this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(appModule, this.applicationProvider));
			this.secureStorageProvider = DoubleCheck.provider(SecureStorageFactory.create(appModule, this.securityProvider, this.sharedPreferencesProvider));
			// Both database providers are likewise uncached at this level.
			// repositoryServicesProvider and deviceIdProvider receive the Provider objects
			// themselves, not database instances.
			this.appDatabaseProvider = ProvideAppDatabaseFactory.create(dbModule, this.applicationProvider);
			this.broadcastsDatabaseProvider = BroadcastsDatabaseFactory.create(broadcastsModule, this.applicationProvider);
			this.servicesProvider = DoubleCheck.provider(ServicesFactory.create(appModule));
			this.repositoryServicesProvider = DoubleCheck.provider(RepositoryServicesFactory.create(appModule, this.appDatabaseProvider, this.broadcastsDatabaseProvider, this.servicesProvider, this.sharedPreferencesProvider, this.repositoryHubProvider));
			// The device id provider depends on repositoryServicesProvider, which is why it is
			// assigned after that line.
			this.deviceIdProvider = DoubleCheck.provider(ProvideDeviceIdFactory.create(appModule, this.appDatabaseProvider, this.repositoryHubProvider, this.repositoryServicesProvider, this.sharedPreferencesProvider));
			this.permissionsProvider = DoubleCheck.provider(ProvidePermissionsFactory.create(appModule));
			this.locationProvider = DoubleCheck.provider(ProvideLocationFactory.create(appModule, this.applicationProvider));
			// connectivityProvider takes permissionsProvider, which is why permissions is assigned
			// two lines earlier.
			this.connectivityProvider = DoubleCheck.provider(ConnectivityFactory.create(appModule, this.applicationProvider, this.permissionsProvider));
			this.biometricsProvider = DoubleCheck.provider(ProvideBiometricsFactory.create(appModule, this.applicationProvider));
		}

		private void initSessionProviders(AppModule appModule, HttpModule httpModule, RoomDatabaseModule dbModule, BroadcastsModule broadcastsModule, Application application, String apiKey) {
			this.systemSettingsProvider = DoubleCheck.provider(SystemSettingsFactory.create(appModule, this.applicationProvider));
			// Fingerprint generation takes nine providers: eight come from the core pass, plus
			// systemSettingsProvider assigned just above.
			this.fingerprintProvider = DoubleCheck.provider(FingerprintFactory.create(appModule, this.applicationProvider, this.repositoryHubProvider, this.secureStorageProvider, this.deviceIdProvider, this.permissionsProvider, this.locationProvider, this.connectivityProvider, this.biometricsProvider, this.systemSettingsProvider));
			this.rngProvider = DoubleCheck.provider(ProvideRandomFactory.create(appModule));
			// rngProvider is shared: sessionProvider depends on it, and injectSdk also hands its
			// cached instance straight to the SDK.
			this.sessionProvider = DoubleCheck.provider(SessionFactory.create(appModule, this.rngProvider));
			this.payloadProvider = DoubleCheck.provider(PayloadFactory.create(appModule, this.sessionProvider));
			// The rate limiter takes the same cached dispatcher provider that injectSdk gives the
			// SDK as its coroutine context provider.
			this.rateLimiterProvider = DoubleCheck.provider(ProvideRateLimiterFactory.create(appModule, this.coroutinesProvider));
		}

		/**
		 * Calling inject twice on one component gives both SDK objects the same cached instances,
		 * except for the DataRepository, which createRepository requests afresh each time.
		 */
		private GarsatiaSDK injectSdk(GarsatiaSDK sdk) {
			GarsatiaSdkInjector.setCoroutineContextProvider(sdk, (DispatcherProvider) this.coroutinesProvider.get());
			GarsatiaSdkInjector.setFingerprintGenerator(sdk, (FingerprintGenerator) this.fingerprintProvider.get());
			GarsatiaSdkInjector.setPayloadFactory(sdk, (PayloadGenerator) this.payloadProvider.get());
			GarsatiaSdkInjector.setDeviceIdWrapper(sdk, (DeviceIdProvider) this.deviceIdProvider.get());
			GarsatiaSdkInjector.setRandomBytesGenerator(sdk, (RandomBytesGenerator) this.rngProvider.get());
			GarsatiaSdkInjector.setPermissionChecker(sdk, (PermissionChecker) this.permissionsProvider.get());
			GarsatiaSdkInjector.setActionRegistry(sdk, (ActionRegistry) this.rateLimiterProvider.get());
			// The fingerprint request gets the directly built DataRepository, while the event
			// tracker set next is the cached repository hub cast to EventTracker.
			GarsatiaSdkInjector.setFingerprintRequest(sdk, createRepository());
			GarsatiaSdkInjector.setEventTracker(sdk, (EventTracker) this.repositoryHubProvider.get());
			return sdk;
		}

		@Override
		public void inject(GarsatiaSDK sdk) {
			injectSdk(sdk);
		}
	}
}
