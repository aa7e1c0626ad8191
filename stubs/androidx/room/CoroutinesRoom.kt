// Stands in for androidx.room:room-ktx (CoroutinesRoom), which is not served: only the members that
// the DAO _Impl classes call, on top of room-runtime 2.3.0.
package androidx.room

import android.os.CancellationSignal
import java.util.concurrent.Callable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CoroutinesRoom private constructor() {

    companion object {

        /**
         * Runs the callable on the database's query executor (its transaction executor when
         * inTransaction), or at once when the calling thread is already in a transaction.
         * Cancelling the caller cancels the signal, which aborts a running query.
         */
        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            cancellationSignal: CancellationSignal,
            callable: Callable<R>
        ): R {
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }
            val dispatcher = (if (inTransaction) db.transactionExecutor else db.queryExecutor).asCoroutineDispatcher()
            return suspendCancellableCoroutine { continuation ->
                @OptIn(DelicateCoroutinesApi::class)
                val job = GlobalScope.launch(dispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (exception: Throwable) {
                        continuation.resumeWithException(exception)
                    }
                }
                continuation.invokeOnCancellation {
                    cancellationSignal.cancel()
                    job.cancel()
                }
            }
        }

        /**
         * A Flow that runs the callable once when collected and again each time one of the
         * tables changes, on the database's query executor.
         */
        @JvmStatic
        fun <R> createFlow(
            db: RoomDatabase,
            inTransaction: Boolean,
            tableNames: Array<String>,
            callable: Callable<R>
        ): Flow<@JvmSuppressWildcards R> = flow {
            coroutineScope {
                // conflated: changes that arrive while a query runs lead to one more query
                val observerChannel = Channel<Unit>(Channel.CONFLATED)
                val observer = object : InvalidationTracker.Observer(tableNames) {
                    override fun onInvalidated(tables: MutableSet<String>) {
                        observerChannel.trySend(Unit)
                    }
                }
                observerChannel.trySend(Unit) // the first query
                val dispatcher = (if (inTransaction) db.transactionExecutor else db.queryExecutor).asCoroutineDispatcher()
                val resultChannel = Channel<R>()
                launch(dispatcher) {
                    db.invalidationTracker.addObserver(observer)
                    try {
                        for (signal in observerChannel) {
                            resultChannel.send(callable.call())
                        }
                    } finally {
                        db.invalidationTracker.removeObserver(observer)
                    }
                }
                emitAll(resultChannel)
            }
        }
    }
}
