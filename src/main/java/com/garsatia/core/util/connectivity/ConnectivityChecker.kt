package com.garsatia.core.util.connectivity

/**
 * Interface to detect the currently active network transport.
 *
 * @see ConnectionType list of possible connection type values.
 */
interface ConnectivityChecker {

    /**
     * Suspend-style method: returns the active transport, or null where it cannot be read.
     */
    suspend fun detectTransport(): ConnectionType?

    /**
     * Each constant carries a fixed lowercase or camel-case string; renaming a constant leaves
     * getValue unchanged, but changing a value string changes its text.
     */
    enum class ConnectionType(val value: String) {
        // The text is value, not name: WIFI_AWARE.value is "wifiAware".
        BLUETOOTH("bluetooth"),
        CELLULAR("cellular"),
        ETHERNET("ethernet"),
        LOWPAN("lowpan"),
        USB("usb"),
        VPN("vpn"),
        WIFI("wifi"),
        WIFI_AWARE("wifiAware");
    }
}
