package com.garsatia.core.util.mutablesharedstate

import kotlinx.coroutines.sync.Mutex

/**
 * The lock around the SDK's shared instance.
 */
class SharedStateMutex : Mutex by Mutex()
