/*
 * Runs as a started service. onStartCommand reads the table and an optional period from the intent
 * and asks a TransactionManager to load the matching records, date ascending. On success, write
 * builds a one-sheet workbook and saves it. On success or failure, a toast is shown on the main
 * thread and the service stops itself. The table and loader are fields so the callbacks can reach
 * them.
 */
package com.veldebex.daily.expense.export

import account.request.GridViewHolder
import account.request.ListViewHolder
import account.request.OnSelectionChangeListener
import account.request.TransactionManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.util.ToastHelper
import com.veldebex.daily.expense.AppUtils
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a statement of the income or expense records ("transactionType"), all of them or those
 * of the period in "datePairObj", to an Excel file in the app's documents folder.
 */
class ExportToExcelService : Service(), OnSelectionChangeListener {

    private var loader: TransactionManager? = null
    private var table = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        table = intent?.getStringExtra("transactionType") ?: ""
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val period = intent?.getSerializableExtra("datePairObj") as? Pair<String?, String?>
        // "tableIncome" selects GridViewHolder; any other value, including "", selects
        // ListViewHolder.
        loader = if (table == "tableIncome") GridViewHolder() else ListViewHolder()
        loader?.loadTransactions(LOAD, this, this, "date ASC", AppUtils.buildWhereClause(table, period), table)
        // If the process is killed before the export finishes, the system does not restart the
        // service.
        return START_NOT_STICKY
    }

    /** The records arrived: write them and say where the file is. */
    override fun onTaskSucceeded(position: Int) {
        // With no loader or no records, the file still holds the header row and a total of 0.
        val records = loader?.transactions ?: emptyList()
        // Any exception while writing becomes the failure message rather than escaping the
        // callback.
        val message = try {
            "Statement saved to " + write(records).path
        } catch (e: Exception) {
            e.printStackTrace()
            "The statement could not be saved"
        }
        // Posting to the main looper runs the toast and stopSelf on the main thread, whatever
        // thread delivered the result.
        Handler(Looper.getMainLooper()).post {
            ToastHelper.show(message, this)
            stopSelf()
        }
    }

    private fun write(records: List<account.model.TransactionModel>): File {
        val workbook = HSSFWorkbook()
        val sheet = workbook.createSheet(if (table == "tableIncome") "Income" else "Expense")
        // Row 0 is the header and record i goes to row i + 1. With 3 records, rows 1 to 3 hold
        // them and row 4 has "Total" under Payment mode and the sum under Amount.
        val header = sheet.createRow(0)
        listOf("Date", "Category", "Payment mode", "Amount", "Note").forEachIndexed { i, title ->
            header.createCell(i).setCellValue(title)
        }
        records.forEachIndexed { i, record ->
            val row = sheet.createRow(i + 1)
            row.createCell(0).setCellValue(record.dateTime)
            row.createCell(1).setCellValue(record.category)
            row.createCell(2).setCellValue(record.modeValue)
            row.createCell(3).setCellValue(record.amount.toDouble())
            row.createCell(4).setCellValue(record.description)
        }
        val total = sheet.createRow(records.size + 1)
        total.createCell(2).setCellValue("Total")
        total.createCell(3).setCellValue(records.sumOf { it.amount.toDouble() })
        // getExternalFilesDir gives null when shared storage is unavailable, so internal files are
        // used instead.
        val folder = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: filesDir
        folder.mkdirs()
        // The name is the sheet name, then "_statement_", then the current millis, such as
        // Expense_statement_<millis>.xls.
        val file = File(folder, sheet.sheetName + "_statement_" + System.currentTimeMillis() + ".xls")
        // use closes the stream even when writing throws.
        FileOutputStream(file).use { workbook.write(it) }
        workbook.close()
        return file
    }

    override fun onTaskFinished(position: Int) {}

    /** The records could not be read. */
    override fun onTaskFailed(position: Int) {
        Handler(Looper.getMainLooper()).post {
            ToastHelper.show("The statement could not be saved", this)
            stopSelf()
        }
    }

    override fun onTaskStarted(position: Int) {}

    companion object {
        private const val LOAD = 1

        fun start(context: Context, intent: Intent) {
            context.startService(intent)
        }
    }
}
