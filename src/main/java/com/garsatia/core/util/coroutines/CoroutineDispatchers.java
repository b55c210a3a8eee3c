/*
 * Holds five kotlinx dispatchers, each resolved lazily on first read, and hands out the I/O
 * dispatcher as its coroutine context through getCoroutineContext.
 */
package com.garsatia.core.util.coroutines;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Holds lazily created coroutine dispatchers; the I/O dispatcher serves as the coroutine context.
 *
 * @see kotlinx.coroutines.Dispatchers
 * @see kotlinx.coroutines.CoroutineDispatcher
 */
public class CoroutineDispatchers implements CoroutineContextProvider {
    private final Lazy<MainCoroutineDispatcher> mainDispatcher = LazyKt.lazy(() -> Dispatchers.getMain());
    private final Lazy<CoroutineDispatcher> ioDispatcher = LazyKt.lazy(() -> Dispatchers.getIO());
    private final Lazy<CoroutineDispatcher> defaultDispatcher = LazyKt.lazy(() -> Dispatchers.getDefault());
    private final Lazy<CoroutineDispatcher> unconfinedDispatcher = LazyKt.lazy(() -> Dispatchers.getUnconfined());
    /**
     * Views the Default pool with parallelism capped at 10, so at most ten coroutines dispatched
     * through it run at once.
     */
    private final Lazy<CoroutineDispatcher> limitedDefaultDispatcher = LazyKt.lazy(() -> Dispatchers.getDefault().limitedParallelism(10, null));

    @Override
    public CoroutineContext getCoroutineContext() {
        // The synchronized lazy resolves Dispatchers.IO on the first call; every later call
        // returns that same dispatcher.
        return ioDispatcher.getValue();
    }
}
