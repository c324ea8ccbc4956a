/*
 * Runs a producer coroutine that feeds a channel, and adds a helper that keeps such a producer
 * suspended until its channel closes. produce builds the channel, wraps it in a ProducerCoroutine
 * and starts the block. Inside that block, awaitClose parks the producer and runs a cleanup
 * supplier once the channel closes or the coroutine is cancelled. The file-level suppression lets
 * the code reach kotlinx.coroutines members that are not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

@Suppress("SpellCheckingInspection")
suspend fun ProducerScope<*>.awaitClose(supplier: () -> Unit) {
    // The Job in the current context is the ProducerCoroutine itself only when this is called
    // directly in the producer block, so a call from a nested launch or withContext that has its
    // own Job fails here.
    if (kotlin.coroutines.coroutineContext[Job] !== this) {
        throw IllegalStateException("awaitClose() can only be invoked from the producer context")
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose {
                cont.resume(Unit)
            }
        }
    } finally {
        // Runs both on normal close and on cancellation, so anything released here is released
        // either way.
        supplier.invoke()
    }
}

fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    // Capacity and overflow pass straight through; the default capacity 0 makes a rendezvous
    // channel, where each send waits for a receiver.
    val channel = Channel<E>(capacity, onBufferOverflow)
    val newContext = newCoroutineContext(context)
    val coroutine = ProducerCoroutine(newContext, channel)
    // The handler is registered before start, so it is attached even if the block completes at
    // once.
    if (onCompletion != null) coroutine.invokeOnCompletion(onCompletion)
    coroutine.start(start, coroutine, block)
    return coroutine
}
