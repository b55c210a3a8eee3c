/*
 * Fills a new array of the requested length from one SecureRandom kept for the life of the
 * instance.
 */
package com.garsatia.core.util.rng

import java.security.SecureRandom

/**
 * Random bytes from the platform's SecureRandom.
 */
class SecureRandomProvider : RandomBytesGenerator {
    private val random = SecureRandom()

    override fun generateBytes(byteCount: Int): ByteArray = ByteArray(byteCount).also { random.nextBytes(it) }
}
