/*
 * Runs a task on BackgroundExecutor's single worker thread while holding its owner only through a
 * WeakReference in a WeakRefEntry, so a pending task does not keep the owner alive. If the task
 * throws an Exception, runTask moves to the main thread and reports the entry's id to the
 * ResultCallback. runIfAlive lets task code reach the owner again later, on the thread that the
 * owner's type needs.
 */
package app.budget.data

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.os.Looper
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.Future

object AsyncHelper {

    private val printErrorHandler: (Throwable) -> Unit =
        { e -> e.printStackTrace() }

    /**
     * The returned Future completes when runTask returns; because runTask catches Exception,
     * Future.get does not rethrow a task's Exception.
     */
    fun executeAsync(activity: Any?, id: Int, callBack: ResultCallback, task: (WeakRefEntry) -> Unit): Future<Unit> {
        val context = WeakRefEntry(id, WeakReference(activity))
        return BackgroundExecutor.submit { runTask(task, context, callBack) }
    }

    private fun runTask(task: (WeakRefEntry) -> Unit, context: WeakRefEntry, callBack: ResultCallback) {
        try {
            task(context)
        } catch (e: Exception) {
            // The callback is only notified when the task fails
            runOnMainThread(context) { notifyCallback(callBack, context, it) }
        }
    }

    private fun notifyCallback(callBack: ResultCallback, context: WeakRefEntry, arg: Any?) {
        callBack.onResult(context.id)
    }

    /**
     * Fragments and activities get the action posted to their UI thread, so true means queued, not
     * done, and a fragment with no activity yields false; services, the application and receivers
     * run it at once on the calling thread.
     */
    fun runIfAlive(holder: WeakRefEntry, action: (Any) -> Unit): Boolean {
        val ref = holder.ref.get() ?: return false
        return when (ref) {
            is Fragment ->
                if (ref.isDetached) false else ref.activity
                    ?.apply { runOnUiThread { invokeFragmentTask(action, ref) } } != null
            is Activity ->
                if (ref.isFinishing) false
                else { ref.runOnUiThread { invokeActivityTask(action, ref) }; true }
            is Service -> { action(ref); true }
            is Application -> { action(ref); true }
            is BroadcastReceiver -> { action(ref); true }
            else -> false
        }
    }

    private fun invokeFragmentTask(task: (Any) -> Unit, fragment: Any) = task(fragment)
    private fun invokeActivityTask(task: (Any) -> Unit, activity: Any) = task(activity)

    fun runOnMainThread(holder: WeakRefEntry, action: (Any?) -> Unit) {
        val ref = holder.ref.get()
        // On the main looper the action runs inline; otherwise the referent is read now, posted
        // through the shared main-thread handler, and may be null.
        if (Looper.getMainLooper() == Looper.myLooper()) action(ref)
        else MainThreadHolder.instance.handler.post { invokeOnMain(action, ref) }
    }

    private fun invokeOnMain(action: (Any?) -> Unit, ref: Any?) = action(ref)

    /** Calls back on the UI thread with the live owner, as runIfAlive does. */
    fun uiThread(holder: WeakRefEntry, action: (Any) -> Unit): Boolean = runIfAlive(holder, action)
}
