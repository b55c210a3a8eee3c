/*
 * Returns the newest last-known fix among the device's enabled location providers as the SDK's
 * Location model, with its numbers as strings. It returns null when neither location permission is
 * granted, when the location service is missing, or when no provider has a fix. Instances come
 * only through the companion invoke, typed as LocationFetcher.
 */
package com.garsatia.core.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import com.garsatia.core.model.Location

/**
 * Picks the newest last-known fix of the device's providers.
 */
class LocationManagerImpl private constructor(private val context: Context) : LocationFetcher {
    override fun getLastLocation(): Location? {
        // Either the fine or the coarse location grant is enough.
        val allowed = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!allowed) return null
        // A missing location service ends with null rather than an exception.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        // getProviders(true) lists only enabled providers, and those without a cached fix drop
        // out. The fix with the largest time wins: gps at 1000 and network at 2000 picks network.
        @Suppress("MissingPermission")
        val fix = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return null
        // From API 31 (S) the mock flag comes from isMock; before that it comes from the
        // deprecated isFromMockProvider.
        return Location(
            accuracy = fix.accuracy.toString(),
            altitude = fix.altitude.toString(),
            bearing = fix.bearing.toString(),
            elapsedRealtimeNanos = fix.elapsedRealtimeNanos.toString(),
            latitude = fix.latitude.toString(),
            longitude = fix.longitude.toString(),
            provider = fix.provider,
            speed = fix.speed.toString(),
            time = fix.time.toString(),
            isMockLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) fix.isMock else @Suppress("DEPRECATION") fix.isFromMockProvider
        )
    }

    companion object {
        /**
         * Lets callers write LocationManagerImpl(context) even though the constructor is private.
         */
        operator fun invoke(context: Context): LocationFetcher = LocationManagerImpl(context)
    }
}
