package com.raltetia.core.utilities;

/**
 * The clock the SDK reads (read as currentTimeMillis and getCurrentTimeMillis()).
 */
public interface TimeProvider {
    /**
     * Milliseconds since the epoch, as CommonModule provides it.
     */
    long getCurrentTimeMillis();
}
