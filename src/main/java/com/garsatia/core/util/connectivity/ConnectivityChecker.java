package com.garsatia.core.util.connectivity;

import kotlin.coroutines.Continuation;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Interface to detect the currently active network transport.
 *
 * @see ConnectionType list of possible connection type values.
 */
public interface ConnectivityChecker {

    /**
     * Suspend-style method: the result may arrive through the Continuation rather than the return
     * value.
     */
    Object detectTransport(Continuation continuation);

    /**
     * Each constant carries a fixed lowercase or camel-case string; renaming a constant leaves
     * getValue unchanged, but changing a value string changes its text.
     */
    enum ConnectionType {
        BLUETOOTH("bluetooth"),
        CELLULAR("cellular"),
        ETHERNET("ethernet"),
        LOWPAN("lowpan"),
        USB("usb"),
        VPN("vpn"),
        WIFI("wifi"),
        WIFI_AWARE("wifiAware");

        /**
         * Built once from values(), so entries keep declaration order.
         */
        private static final EnumEntries<ConnectionType> $ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String value;

        ConnectionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static EnumEntries<ConnectionType> getEntries() {
            return $ENTRIES;
        }
    }
}
