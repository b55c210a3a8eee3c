package com.raltetia.network

import java.io.IOException
import kotlinx.coroutines.delay

private const val RETRY_ATTEMPTS = 3
private const val RETRY_FIRST_DELAY_MILLIS = 200L

/**
 * Runs the call again after a connection failure (IOException), up to three attempts, waiting
 * longer each time; the last failure is thrown.
 */
suspend fun <T> retrying(block: suspend () -> T): T {
    var wait = RETRY_FIRST_DELAY_MILLIS
    // Only the first two attempts catch IOException; other exceptions leave at once. The waits are
    // 200 ms, then 400 ms.
    repeat(RETRY_ATTEMPTS - 1) {
        try {
            return block()
        } catch (e: IOException) {
            delay(wait)
            wait *= 2
        }
    }
    // The third attempt is outside the loop, so its failure reaches the caller.
    return block()
}
