package com.garsatia.core.util.security;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device integrity checks; the variants taking a Context read package or app state, and the others
 * return boxed Booleans that may be null.
 */
public interface SecurityChecker {
    /**
     * Checks if the device is rooted.
     *
     * @return {@code true} if the device is likely rooted, {@code false} otherwise.
     */
    Boolean isRooted();
    /**
     * Context-based form of the root check, returning a primitive boolean.
     */
    boolean isDeviceRooted(Context context);
    /**
     * Checks if the app is running on an emulator.
     *
     * @return {@code true} if the app appears to be running on an emulator, {@code false} otherwise.
     */
    Boolean isEmulator();

    /**
     * Gets the package name of the app that installed the current application.
     *
     * @return The package name of the installer app.
     */
    String getInstallerPackage(Context context) throws PackageManager.NameNotFoundException;

    /**
     * Checks if a debugger is currently attached to the app.
     *
     * @return {@code true} if a debugger is attached, {@code false} otherwise.
     */
    Boolean isDebuggerAttached();
    /**
     * Context-based form of the debugger check for this app.
     */
    Boolean isDebuggerAttachedToApp(Context context);

    /**
     * Checks if the app or device has been tampered with.
     *
     * @return {@code true} if tampering is detected, {@code false} otherwise.
     */
    Boolean isTampered();
    /**
     * Context-based tamper check for the app itself, as opposed to isTampered.
     */
    Boolean isAppTampered(Context context);
    /**
     * Checks if the app is hooked.
     *
     * @return {@code true} if the app is likely hooked, {@code false} otherwise.
     */
    Boolean isHooked();
    /**
     * Returns a hash of the app signature, read through the given Context.
     */
    String getSignatureHash(Context context);
}
