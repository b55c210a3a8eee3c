package com.garsatia.core.util.fingerprint;

import android.content.pm.PackageManager;
import android.provider.Settings;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style fingerprint contract; the companion holds no members.
 */
public interface FingerprintGenerator {
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Calls {@link #generateFingerprint(long, Continuation)}, using a 1500 ms timeout when bit 1 of
     * {@code defaultsMask} is set.
     */
    static Object generateFingerprintWithDefaults(FingerprintGenerator generator, long collectionTimeoutInMillis,
            Continuation continuation, int defaultsMask, Object superCall)
            throws PackageManager.NameNotFoundException, Settings.SettingNotFoundException {
        // A non-null superCall marks an unsupported super call with defaults, which fails
        // immediately.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: generateFingerprint");
        }
        // Bit 1 replaces the timeout with 1500 ms; for example, mask 1 with 5000 still uses 1500.
        return generator.generateFingerprint((defaultsMask & 1) != 0 ? 1500L : collectionTimeoutInMillis, continuation);
    }

    Object generateFingerprint(long collectionTimeoutInMillis, Continuation continuation) throws PackageManager.NameNotFoundException, Settings.SettingNotFoundException;

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {}
    }
}
