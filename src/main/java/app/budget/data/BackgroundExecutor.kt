/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread.
 */
package app.budget.data

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object BackgroundExecutor {
    private
    var executor: ExecutorService = Executors.newSingleThreadExecutor()
    
    fun submit(task: () -> Unit): Future<Unit> =
        executor.submit<Unit> { task() }
}
