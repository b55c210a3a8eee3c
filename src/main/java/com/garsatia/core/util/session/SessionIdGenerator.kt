package com.garsatia.core.util.session

import com.garsatia.core.util.TextEncoder
import com.garsatia.core.util.rng.RandomBytesGenerator

/**
 * A session id is 16 random bytes as hex.
 */
class SessionIdGenerator(private val randomBytesGenerator: RandomBytesGenerator) : SessionGenerator {
    /**
     * 16 bytes is 128 bits, drawn fresh on each call.
     */
    override fun generateSessionId(): String = TextEncoder.encode(randomBytesGenerator.generateBytes(16))
}
