/*
 * Builds the SDK's singleton dependency graph. The init block registers one provider lambda per
 * type, some under string qualifiers, and each lambda pulls its own dependencies with get() when
 * it runs. The base URL and app configuration arrive through the constructor and feed the request
 * handlers, the font manager and the HTTP client. The OkHttp client is assembled by
 * provideNetworkClient, whose header interceptor stamps every request with SDK, device and
 * host-app identifiers taken from appConfig.
 */
package com.raltetia.roktsdk.internal.di.singleton

import android.content.Context
import android.os.Build

import com.fullstory.FS
import com.raltetia.core.di.get
import com.google.gson.Gson
import com.raltetia.legacy.roktsdk.BuildConfig
import com.raltetia.roktsdk.internal.requestutils.AndroidSchedulerProvider
import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler
import com.raltetia.roktsdk.internal.requestutils.InitStatus
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider
import com.raltetia.roktsdk.internal.requestutils.SessionHandler
import com.raltetia.core.utilities.AssetUtil
import com.raltetia.network.DebugUtils
import com.raltetia.network.DebugUtilsImpl
import com.raltetia.roktsdk.internal.util.FontManager
import com.raltetia.roktsdk.internal.util.FontManagerImpl
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.core.utilities.PreferenceUtil
import com.raltetia.core.utilities.TimeProvider
import com.raltetia.roktsdk.internal.util.Utils
import com.raltetia.roktsdk.internal.widget.ActivityObserver
import com.raltetia.roktsdk.internal.widget.ActivityObserverImpl
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepositoryImpl

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

class AppModule(
    private val baseUrl: String,
    internal val appConfig: RoktAppConfig,
) : com.raltetia.core.di.Module() {
    /**
     * Registration only stores lambdas, so no object is built here; a get() inside a lambda is
     * resolved when that lambda is invoked.
     */
    init {
        // Requests for DebugUtils are bound to DebugUtilsImpl, whose provider is registered on the
        // next line; provideNetworkClient asks for the interface.
        bind<DebugUtils, DebugUtilsImpl>()
        provideModuleScoped<DebugUtilsImpl>({
            DebugUtilsImpl()
        })
        provideModuleScoped<Context>({
            appConfig.application
        })
        // A plain String type would not tell this value apart, so it is registered under the
        // "BaseUrl" qualifier. The handlers fetch it with get("BaseUrl"), so the two spellings
        // must match.
        provideModuleScoped<String>(
            {
                baseUrl
            },
            "BaseUrl",
        )
        provideModuleScoped<RoktAppConfig>({
            appConfig
        })
        // 30,000 ms is 30 seconds, the same span as the connect, read and write timeouts set on
        // the HTTP client.
        provideModuleScoped<Long>({
            REQUEST_TIMEOUT_MILLIS
        }, "RequestTimeoutMillis")
        // The debug flag is computed once this lambda runs and reaches Logger through the
        // "DebugBuild" qualifier on the next registration.
        provideModuleScoped<Boolean>({
            Utils.isDebugBuild(get())
        }, "DebugBuild")
        provideModuleScoped<Logger>({
            Logger(debugBuild = get("DebugBuild"))
        })
        // Client construction goes through provideNetworkClient, so the FS interceptors, timeouts,
        // disabled cache and header interceptor are applied in one place.
        provideModuleScoped<OkHttpClient>({
            provideNetworkClient(
                debugUtils = get(),
                logger = get(),
            )
        })
        provideModuleScoped<ApplicationStateRepository>({
            ApplicationStateRepositoryImpl(
                timeProvider = get(),
                callbackManager = get(),
                eventRequestHandler = get(),
                scheduledExecutorService = get(),
                dispatcherCallbackManager = get(),
            )
        })
        provideModuleScoped<ActivityObserver>({
            ActivityObserverImpl()
        })
        provideModuleScoped<SchedulerProvider>({
            AndroidSchedulerProvider()
        })
        provideModuleScoped<InitStatus>({
            InitStatus()
        })
        provideModuleScoped<PreferenceUtil>({
            PreferenceUtil(
                context = get(),
            )
        })
        provideModuleScoped<TimeProvider>({
            TimeProvider { System.currentTimeMillis() }
        })
        provideModuleScoped<SessionHandler>({
            SessionHandler(
                frameworkRepository = get(),
                logger = get(),
            )
        })
        // The request handlers below take appConfig straight from the constructor property rather
        // than via get(), and all read the same "BaseUrl" value.
        provideModuleScoped<DiagnosticsRequestHandler>({
            DiagnosticsRequestHandler(
                appConfig = appConfig,
                logger = get(),
                sessionHandler = get(),
                diagnosticRepository = get(),
                baseUrl = get("BaseUrl"),
            )
        })
        provideModuleScoped<EventRequestHandler>({
            EventRequestHandler(
                appConfig = appConfig,
                sessionHandler = get(),
                eventRepository = get(),
                logger = get(),
                baseUrl = get("BaseUrl"),
            )
        })
        // Resolving the execute handler also pulls in the diagnostics and event handlers, and
        // through them the SessionHandler they share.
        provideModuleScoped<ExecuteRequestHandler>({
            ExecuteRequestHandler(
                appConfig = appConfig,
                layoutRepository = get(),
                diagnosticsRequestHandler = get(),
                eventRequestHandler = get(),
                eventRepository = get(),
                logger = get(),
                baseUrl = get("BaseUrl"),
                fontManager = get(),
                frameworkRepository = get(),
            )
        })
        provideModuleScoped<CloseRequestHandler>({
            CloseRequestHandler(
                logger = get(),
                frameworkRepository = get(),
            )
        })
        provideModuleScoped<AssetUtil>({
            AssetUtil(
                context = get(),
            )
        })
        // appConfig.fontTypefaces is a var and is read when this lambda runs, so FontManagerImpl
        // receives whatever map, possibly null, is assigned at that moment.
        provideModuleScoped<FontManager>({
            FontManagerImpl(
                assetUtil = get(),
                fontFilePathMap = appConfig.fontFilePathMap,
                fontTypefaces = appConfig.fontTypefaces,
            )
        })
        provideModuleScoped<InitRequestHandler>({
            InitRequestHandler(
                appConfig = appConfig,
                diagnosticsHandler = get(),
                logger = get(),
                baseUrl = get("BaseUrl"),
                sessionHandler = get(),
                frameworkRepository = get(),
            )
        })
    }

    companion object {
        /**
         * A single Gson instance that is reachable as AppModule.gson without going through the
         * component.
         */
        val gson = Gson()

        private const val REQUEST_TIMEOUT_MILLIS = 30_000L
    }

    /**
     * OkHttp runs application interceptors in the order they were added: first the FS
     * interceptors, then the header interceptor, then any debug interceptors. Debug interceptors
     * therefore see the request with headers already added. cache(null) turns off response
     * caching.
     */
    private fun provideNetworkClient(
        debugUtils: DebugUtils,
        logger: Logger,
    ): OkHttpClient {
        val builder =
            OkHttpClient.Builder().also { FS.okhttp_addInterceptors(it) }
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(null)
                .addInterceptor(getRequestHeaderInterceptor(logger))

        for (interceptor in debugUtils.getNetworkInterceptors()) {
            builder.addInterceptor(interceptor)
        }
        return builder.build()
    }

    // Adds SDK, device and host app identification headers to every request
    private fun getRequestHeaderInterceptor(logger: Logger): Interceptor {
        // Each call logs the launch, copies the outgoing request and appends the headers.
        // addHeader adds a value rather than replacing one, so a request that already carries
        // Accept ends up with two values. OkHttp rejects non-ASCII header values, so device name
        // and app version pass through stripNonAscii, and a null device name becomes "N/A". The
        // locale header uses the first entry of the locale list, e.g. en_US.
        return Interceptor {
            logger.log("NETWORK", "LAUNCHING REQUEST")
            val original = it.request()
            val requestBuilder =
                original
                    .newBuilder()
                    .addHeader(
                        "Accept",
                        "application/json",
                    )
                    .addHeader(
                        "Content-Type",
                        "application/json",
                    )
                    .addHeader(
                        "rokt-sdk-version",
                        BuildConfig.VERSION_NAME,
                    )
                    .addHeader(
                        "rokt-os-type",
                        "Android",
                    )
                    .addHeader(
                        "rokt-os-version",
                        Build.VERSION.RELEASE,
                    )
                    .addHeader(
                        "rokt-device-model",
                        Utils.getDeviceName()?.let { deviceName -> Utils.stripNonAscii(deviceName) } ?: "N/A",
                    )
                    .addHeader(
                        "rokt-package-name",
                        appConfig.clientPackageName,
                    )
                    .addHeader(
                        "rokt-package-version",
                        Utils.stripNonAscii(appConfig.appVersion),
                    )
                    .addHeader(
                        "rokt-tag-id",
                        appConfig.roktTagId,
                    )
                    .addHeader(
                        "rokt-sdk-framework-type",
                        appConfig.frameworkType.getFrameworkType(),
                    )
                    .addHeader(
                        "rokt-ui-locale",
                        appConfig.application.resources.configuration.locales[0].toString(),
                    )
            // proceed hands the rebuilt request to the next interceptor in the chain and returns
            // its response unchanged.
            it.proceed(requestBuilder.build())
        }
    }
}
