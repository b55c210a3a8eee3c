package com.garsatia.core.util.session;

import java.security.NoSuchAlgorithmException;

/**
 * Generates session IDs.
 */
public interface SessionIdProvider {

    /**
     * Generates a session identifier.
     *
     * @return A string representing a session ID.
     * @throws NoSuchAlgorithmException if a required algorithm is not available.
     */
    String generateSessionId() throws NoSuchAlgorithmException;
}
