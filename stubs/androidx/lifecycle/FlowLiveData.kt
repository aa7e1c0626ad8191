/*
 * Stand-in for Flow.asLiveData of androidx.lifecycle:lifecycle-livedata-ktx, which no registry here
 * serves: a LiveData (served lifecycle-livedata) that collects the flow on the main thread while it
 * has active observers, as the library's does.
 */
package androidx.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Collecting starts when the LiveData becomes active. It stops [timeoutInMs] after the last
 * observer went away (so a quick configuration change doesn't restart it) and starts again with
 * the next observer, unless the flow had completed.
 */
fun <T> Flow<T>.asLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMs: Long = 5000L
): LiveData<T> = FlowLiveData(this, context, timeoutInMs)

private class FlowLiveData<T>(
    private val flow: Flow<T>,
    context: CoroutineContext,
    private val timeoutInMs: Long
) : LiveData<T>() {
    private val scope = CoroutineScope(Dispatchers.Main.immediate + context)
    private var collecting: Job? = null
    private var stopping: Job? = null

    override fun onActive() {
        stopping?.cancel()
        stopping = null
        if (collecting == null) {
            collecting = scope.launch { flow.collect { value = it } }
        }
    }

    override fun onInactive() {
        stopping = scope.launch {
            delay(timeoutInMs)
            if (!hasActiveObservers() && collecting?.isCompleted == false) {
                collecting?.cancel()
                collecting = null
            }
        }
    }
}
