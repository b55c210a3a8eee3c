/*
 * Reports the active network's transport by checking its capabilities against an ordered map and
 * returning the first match. It returns null when the ACCESS_NETWORK_STATE permission is missing,
 * when the active network has no capabilities, or when no listed transport matches.
 */
package com.garsatia.core.util.connectivity

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.garsatia.core.util.connectivity.ConnectivityChecker.ConnectionType
import com.garsatia.core.util.permissions.PermissionChecker

/**
 * The transport of the active network, when the app may read the network state.
 */
class NetworkAwaiter(
    private val application: Application,
    private val permissionChecker: PermissionChecker
) : ConnectivityChecker {
    override suspend fun detectTransport(): ConnectionType? {
        if (!permissionChecker.isGranted(application, Manifest.permission.ACCESS_NETWORK_STATE)) return null
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetwork is null, getNetworkCapabilities returns null, and
        // the method returns null here.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return null
        // Iteration follows insertion order, so a network that has both VPN and Wi-Fi transports
        // reports VPN.
        return TRANSPORTS.entries.firstOrNull { capabilities.hasTransport(it.key) }?.value
    }

    private companion object {
        // VPN first: a VPN runs over another transport, which it hides.
        val TRANSPORTS = linkedMapOf(
            NetworkCapabilities.TRANSPORT_VPN to ConnectionType.VPN,
            NetworkCapabilities.TRANSPORT_WIFI to ConnectionType.WIFI,
            NetworkCapabilities.TRANSPORT_CELLULAR to ConnectionType.CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET to ConnectionType.ETHERNET,
            NetworkCapabilities.TRANSPORT_BLUETOOTH to ConnectionType.BLUETOOTH,
            NetworkCapabilities.TRANSPORT_WIFI_AWARE to ConnectionType.WIFI_AWARE,
            NetworkCapabilities.TRANSPORT_LOWPAN to ConnectionType.LOWPAN,
            NetworkCapabilities.TRANSPORT_USB to ConnectionType.USB
        )
    }
}
