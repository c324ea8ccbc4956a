/*
 * Supplies ViewModels to a ViewModelProvider. create tests the requested class against six known
 * ViewModel types in a fixed order and builds the first match with its no-argument constructor.
 * Any other class is rejected with IllegalArgumentException. Building the factory writes one info
 * log line, only when INFO logging is enabled for this class's tag.
 */
package app.summary

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.debt.DebtListViewModel
import app.debt.DebtEditViewModel
import app.debt.DebtViewModel
import app.debt.NewDebtRecordViewModel
import app.viewmodel.ExpenseViewModel
import app.util.LogTags

class DashboardViewModelFactory : ViewModelProvider.Factory {
    init {
        val tag = LogTags.forClass(DashboardViewModelFactory::class.java).tag
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, "ViewModelFactory")
        }
    }

    /**
     * Creates a new instance of the given `Class`.
     *
     * @param modelClass a `Class` whose instance is requested
     * @param <T>        The type parameter for the ViewModel.
     * @return a newly created ViewModel
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is the listed class or a supertype of it, so
        // order decides ties. For example, asking for plain ViewModel matches the first branch and
        // returns a DebtViewModel. Each result is an unchecked cast to T.
        return when {
            modelClass.isAssignableFrom(DebtViewModel::class.java) -> {
                DebtViewModel() as T
            }
            modelClass.isAssignableFrom(DebtEditViewModel::class.java) -> {
                DebtEditViewModel() as T
            }
            modelClass.isAssignableFrom(NewDebtRecordViewModel::class.java) -> {
                NewDebtRecordViewModel() as T
            }
            modelClass.isAssignableFrom(DebtListViewModel::class.java) -> {
                DebtListViewModel() as T
            }
            modelClass.isAssignableFrom(ExpenseViewModel::class.java) -> {
                ExpenseViewModel() as T
            }
            modelClass.isAssignableFrom(DashboardViewModel::class.java) -> {
                DashboardViewModel() as T
            }
            else -> {
                // The message does not include the requested class, so the class must be found
                // from the stack trace.
                throw IllegalArgumentException("Unknown class name")
            }
        }
    }
}
