/*
 * Batches flow items into lists, sent at maxBufferSize items or timeWindowMillis after a list's
 * first item; the collector and the timer share the buffer under one Mutex.
 */
package com.raltetia.core.coroutine

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Groups the items into lists: a list goes out when it holds maxBufferSize items, or
 * timeWindowMillis after its first item arrived, whichever comes first.
 */
fun <T> Flow<T>.chunk(timeWindowMillis: Long, maxBufferSize: Int): Flow<List<T>> = channelFlow {
    val buffer = mutableListOf<T>()
    val lock = Mutex()
    var timer: Job? = null

    suspend fun flush() {
        if (buffer.isNotEmpty()) {
            // Sends a copy, since the buffer is cleared and reused right after.
            send(buffer.toList())
            buffer.clear()
        }
    }

    collect { item ->
        lock.withLock {
            buffer += item
            // With maxBufferSize 3, a third item sends the list at once and cancels its timer.
            if (buffer.size >= maxBufferSize) {
                timer?.cancel()
                timer = null
                flush()
            } else if (timer == null) {
                timer = launch {
                    delay(timeWindowMillis)
                    lock.withLock {
                        // Cleared before flushing so the next item starts a new window.
                        timer = null
                        flush()
                    }
                }
            }
        }
    }
    // Upstream ended: stop the timer and send what remains.
    lock.withLock {
        timer?.cancel()
        flush()
    }
}
