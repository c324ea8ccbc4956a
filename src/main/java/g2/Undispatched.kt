/*
 * Runs suspend lambdas at once in the caller's thread instead of dispatching them, by calling each
 * block as a plain two-argument function that takes a continuation. The first function installs
 * the completion's thread-context elements around the call and delivers any outcome to that
 * completion. The second reports through a ScopeCoroutine and either hands the final value back or
 * returns COROUTINE_SUSPENDED. The file-level suppression lets both reach library internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package g2

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

// Runs the block in the current thread inside the completion's context and resumes the completion with its outcome.
fun <R, T> startCoroutineUndispatched(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The restore sits in finally, so a throwing block still leaves the thread's context
        // elements as they were before.
        val oldValue = updateThreadContext(context, null)
        try {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        // Returning here keeps the completion from being resumed a second time below.
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

// Runs the block with the scope as continuation; returns its result, or COROUTINE_SUSPENDED while it is still running.
internal fun <T, R> startUndispatchedOrReturn(scope: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        // Wrapping the exception lets it pass through makeCompletingOnce like any other outcome,
        // so child jobs are still awaited.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.makeCompletingOnce(result)
    // Children are still running, so the caller suspends and the scope resumes it later.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
