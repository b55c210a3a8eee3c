package com.garsatia.core.util.rng;

import java.security.NoSuchAlgorithmException;

/**
 * Generates random byte arrays.
 */
public interface RandomBytesGenerator {

    /**
     * Generates the requested number of random bytes.
     *
     * @param byteCount the number of bytes to generate
     * @return a byte array containing random data
     */
    byte[] generateBytes(int byteCount) throws NoSuchAlgorithmException;
}
