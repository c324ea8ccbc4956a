package statement

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks what the statement holds: every record of the table, or only the filtered period. The
 * answer goes to the target fragment as RESULT_OK with "allTransaction".
 */
class ExportStatementDialog : DialogFragment() {

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val choices = arrayOf("All records", "Records of the selected period")
        return AlertDialog.Builder(requireContext())
            .setTitle("Export to Excel")
            .setItems(choices) { _, which ->
                val data = Intent().putExtra("allTransaction", which == 0)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
