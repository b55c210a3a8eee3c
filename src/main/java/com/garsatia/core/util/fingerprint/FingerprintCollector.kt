/*
 * Builds one Fingerprint per call by reading system services, Build constants, the default locale
 * and time zone, and the injected checkers, then setting each part on a new Fingerprint in turn.
 * Only the transport detection suspends and is bounded by the timeout; every other read runs
 * directly on the calling coroutine. Permission gaps and missing services show up as null fields
 * rather than errors, except where a checker or a system call throws.
 */
package com.garsatia.core.util.fingerprint

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.UserManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.accessibility.AccessibilityManager
import com.garsatia.core.location.LocationFetcher
import com.garsatia.core.model.CarrierInfo
import com.garsatia.core.model.Connectivity
import com.garsatia.core.model.DeviceId
import com.garsatia.core.model.DeviceInfo
import com.garsatia.core.model.DeviceProperties
import com.garsatia.core.model.Fingerprint
import com.garsatia.core.model.NetworkInfo
import com.garsatia.core.model.ScreenInfo
import com.garsatia.core.model.TimezoneInfo
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.util.biometrics.BiometricAuthenticator
import com.garsatia.core.util.connectivity.ConnectivityChecker
import com.garsatia.core.util.deviceid.DeviceIdProvider
import com.garsatia.core.util.permissions.PermissionChecker
import com.garsatia.core.util.security.SecurityChecker
import com.garsatia.core.util.systemsettings.SystemSettings
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fills a Fingerprint from the device; each part the app may not read stays null.
 */
class FingerprintCollector(
    private val app: Application,
    private val eventTracker: EventTracker,
    private val securityManager: SecurityChecker,
    private val deviceIdWrapper: DeviceIdProvider,
    private val permissionsManager: PermissionChecker,
    private val locationManager: LocationFetcher,
    private val connectivityManager: ConnectivityChecker,
    private val biometricSupport: BiometricAuthenticator,
    private val systemSettingsProvider: SystemSettings
) : FingerprintGenerator {

    override suspend fun generateFingerprint(collectionTimeoutInMillis: Long): Fingerprint {
        // The locale is read once up front, so language and country come from the same snapshot.
        val locale = Locale.getDefault()
        return Fingerprint().apply {
            setCarrierInfo(carrierInfo())
            setNetworkInfo(networkInfo())
            // transportType is null when detection takes longer than the timeout; httpProxy is set
            // only when the JVM property http.proxyHost is set.
            setConnectivity(
                Connectivity(
                    transportType = withTimeoutOrNull(collectionTimeoutInMillis) { connectivityManager.detectTransport() }?.value,
                    httpProxy = System.getProperty("http.proxyHost")?.let { "$it:${System.getProperty("http.proxyPort")}" }
                )
            )
            // Density is in dpi and the screen size is in pixels, as the display metrics report
            // them.
            val metrics = app.resources.displayMetrics
            setScreenInfo(ScreenInfo(metrics.densityDpi, metrics.heightPixels, metrics.widthPixels))
            // The SDK level here is the integer API level, while the OS version set below is the
            // release string.
            setDeviceInfo(DeviceInfo(Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.PRODUCT, Build.VERSION.SDK_INT))
            val zone = TimeZone.getDefault()
            // The offset is in minutes at the current instant, daylight time included: a zone at
            // UTC+5:30 gives 19,800,000 ms / 60,000 = 330.
            setTimezoneInfo(TimezoneInfo(zone.id, zone.getOffset(System.currentTimeMillis()) / 60_000, zone.inDaylightTime(Date())))
            setDeviceLanguage(locale.language)
            setDeviceCountry(locale.country)
            setAppPackageName(app.packageName)
            // Null while DeviceId.current is unset.
            setDeviceIdProvider(DeviceId.current?.deviceIdProvider)
            setDeviceManufacturer(Build.MANUFACTURER)
            setDeviceModel(Build.MODEL)
            setDeviceOS(Build.VERSION.RELEASE)
            setLocation(locationManager.getLastLocation())
            setDeviceProperties(deviceProperties())
            setPermissions(permissionsManager.getPermissions(app))
        }
    }

    /**
     * Null when there is no telephony service; the carrier id needs API 28 (P) and is null below
     * it.
     */
    private fun carrierInfo(): CarrierInfo? {
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return null
        return CarrierInfo(
            telephony.simOperatorName,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) telephony.simCarrierId.toString() else null,
            telephony.simCountryIso,
            telephony.simOperator,
            telephony.isWorldPhone
        )
    }

    @Suppress("DEPRECATION")
    private fun networkInfo(): NetworkInfo? {
        // Without ACCESS_NETWORK_STATE, or with no active network, no network info is reported.
        if (!permissionsManager.isGranted(app, Manifest.permission.ACCESS_NETWORK_STATE)) return null
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val active = manager.activeNetworkInfo ?: return null
        // The address is the first link address of the active network, IPv4 or IPv6 as listed;
        // type and roaming come from the deprecated NetworkInfo API.
        return NetworkInfo(
            networkType = active.typeName,
            isRoaming = active.isRoaming,
            isMetered = manager.isActiveNetworkMetered,
            ipAddress = manager.getLinkProperties(manager.activeNetwork)?.linkAddresses?.firstOrNull()?.address?.hostAddress
        )
    }

    /**
     * Each 0/1 setting maps to true only for 1, to false for any other value, and stays null when
     * the setting is missing. Only the installer lookup is wrapped in runCatching, so its failure
     * yields null while exceptions from the other checks reach the caller. isSupportedOsVersion
     * means API 24 (N) or higher.
     */
    private fun deviceProperties(): DeviceProperties {
        val settings = systemSettingsProvider
        // The keyguard and accessibility services may be absent, which leaves their fields null.
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        val accessibility = app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        @Suppress("DEPRECATION")
        return DeviceProperties(
            isEmulator = securityManager.isEmulator(),
            isRooted = securityManager.isDeviceRooted(app),
            isDebuggerAttached = securityManager.isDebuggerAttachedToApp(app),
            installationSource = runCatching { securityManager.getInstallerPackage(app) }.getOrNull(),
            isSupportedOsVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N,
            isHookedUp = securityManager.isHooked(),
            isCodeIntegrityBreached = securityManager.isAppTampered(app),
            nonMarketAppsAllowed = settings.getSecureInt(Settings.Secure.INSTALL_NON_MARKET_APPS)?.let { it == 1 },
            adbEnabled = settings.getGlobalInt(Settings.Global.ADB_ENABLED)?.let { it == 1 },
            isDeveloperOptionsEnabled = settings.getGlobalInt(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED)?.let { it == 1 },
            biometricProperties = biometricSupport.getBiometricProperties(),
            multiUserSupport = UserManager.supportsMultipleUsers(),
            defaultInputMethod = settings.getSecureString(Settings.Secure.DEFAULT_INPUT_METHOD),
            isTouchExplorationEnabled = accessibility?.isTouchExplorationEnabled,
            isKeyguardSecured = keyguard?.isKeyguardSecure,
            fontScale = settings.getFontScale(),
            screenOffTimeout = settings.getSystemInt(Settings.System.SCREEN_OFF_TIMEOUT),
            transitionAnimationScale = settings.getGlobalFloat(Settings.Global.TRANSITION_ANIMATION_SCALE),
            windowAnimationScale = settings.getGlobalFloat(Settings.Global.WINDOW_ANIMATION_SCALE),
            time12Or24 = settings.getSystemString(Settings.System.TIME_12_24)
        )
    }
}
