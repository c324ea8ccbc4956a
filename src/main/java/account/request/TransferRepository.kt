package account.request

import account.model.TransferModel
import account.model.convertDateFormat
import android.database.Cursor
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import app.budget.data.WeakRefEntry
import util.ViewUtils

/**
 * Repository untuk operasi transfer transaction secara asinkron.
 *
 * Semua I/O dijalankan di:
 * - [AsyncHelper.executeAsync] untuk background task
 * - [DbUtils] untuk database operations
 *
 * Features:
 * - Insert, update, delete, query operations
 * - Custom callback dispatching via [setListener] and [getListener]
 * - Async database operations
 */
class TransferRepository : SelectionDispatcher() {

    // Hasil dari query terakhir
    var transfers: List<TransferModel>? = null
        private set

    /**
     * Update transfer secara asinkron.
     *
     * Pattern: execute UPDATE SQL → close database → notify(alive)
     *
     * @param position Transaction position untuk callback dispatch
     * @param transfer Updated transfer model data
     * @param entry Async entry; ID-nya diteruskan ke callback
     *
     * @throws Exception SQL execution error
     */
    private fun updateTransferAsync(position: Int, transfer: TransferModel, entry: WeakRefEntry) {
        // The entry ID is read before the work starts, and the success callbacks get this ID
        // rather than the position.
        val contextId = entry.id

        // DbUtils.close runs in finally even when the SQL throws. The exception then propagates
        // and the notify step below is skipped.
        try {
            // Get database instance
            val db = DbUtils.open()

            // Dispatch the start callback jika listener ada
            getListener()?.onTaskStarted(position)

            // Execute UPDATE SQL
            DbUtils.execSql(
                db, StringBuilder()
                    .append("UPDATE TransferTable SET ")
                    .append("fromId=").append(transfer.fromId)
                    .append(",toId=").append(transfer.toId)
                    .append(",dateTime='").append(transfer.transferDate.toString().replace("'", "''"))
                    .append("',transferredAmount=").append(transfer.transferAmount)
                    .append(" where transferId=").append(transfer.id)
                    .toString()
            )

        } finally {
            // Close database connection
            DbUtils.close()
        }

        // Notify jika context masih alive
        AsyncHelper.runIfAlive(entry) { notifyTransferUpdated(contextId) }
    }

    /**
     * Notify callbacks.
     */
    private fun notifyTransferUpdated(contextId: Int) {
        // Success is signalled as onTaskFinished followed by onTaskSucceeded, both with the entry ID.
        getListener()?.let { listener ->
            listener.onTaskFinished(contextId)
            listener.onTaskSucceeded(contextId)
        }
    }

    /**
     * Delete transfer secara asinkron.
     *
     * Pattern: execute DELETE SQL → close database → notify(alive)
     *
     * @param position Transaction position untuk callback dispatch
     * @param transferId Transfer ID to delete
     * @param entry Async entry
     *
     * @throws Exception SQL execution error
     */
    private fun deleteTransferAsync(position: Int, transferId: Int, entry: WeakRefEntry) {
        // Like update, insert and query, the callbacks get the entry ID of this delete.
        try {
            // Get database instance
            val db = DbUtils.open()

            // Dispatch the start callback jika listener ada
            getListener()?.onTaskStarted(position)

            // Execute DELETE SQL
            DbUtils.execute(
                db,
                "DELETE FROM TransferTable where transferId = ${transferId}"
            )

        } finally {
            // Close database connection
            DbUtils.close()
        }

        // Notify jika context masih alive
        AsyncHelper.runIfAlive(entry) { notifyTransferDeleted(entry.id) }
    }

    /**
     * Notify callbacks dengan posisi yang tersimpan.
     */
    private fun notifyTransferDeleted(contextId: Int) {
        getListener()?.let { listener ->
            listener.onTaskFinished(contextId)
            listener.onTaskSucceeded(contextId)
        }
    }

    /**
     * Query transfers secara asinkron.
     *
     * Pattern: execute QUERY SQL → store result → close database → notify(alive)
     *
     * @param position Transaction position untuk callback dispatch
     * @param sort SORT BY clause (e.g., "transferId DESC")
     * @param whereClause WHERE clause (e.g., "transferId BETWEEN 10 AND 20")
     * @param whereArgs WHERE arguments
     * @param entry Async entry; ID-nya diteruskan ke callback
     *
     * @throws Exception SQL execution error
     */
    private fun queryTransfersAsync(
        position: Int,
        sort: String?,
        whereClause: String?,
        whereArgs: String?,
        entry: WeakRefEntry
    ) {
        val contextId = entry.id

        try {
            // Get database instance
            val db = DbUtils.open()

            // Dispatch the start callback jika listener ada
            getListener()?.onTaskStarted(position)

            // Build SQL dengan parameter default
            val sortClause = if (!ViewUtils.isEmpty(sort)) sort else ""
            // The active account filter is always added, so a caller's clause only narrows within
            // that account. For example, "transferId BETWEEN 10 AND 20" becomes "(transferId
            // BETWEEN 10 AND 20) AND accountId=<active id>".
            val where = if (!ViewUtils.isEmpty(whereClause)) "($whereClause) AND accountId=${AccountPreferences.getActiveAccountId()}"
                            else "accountId=${AccountPreferences.getActiveAccountId()}"
            // Whenever ViewUtils.isEmpty reports an input as empty, an empty string is passed in
            // its place before the !! below.
            val whereArgsClause = if (!ViewUtils.isEmpty(whereArgs)) whereArgs else ""

            // The cached list is replaced only when the query and mapping both complete. If they
            // throw, the previous result stays.
            transfers = DbUtils.select(
                db,
                "TransferTable",
                whereArgsClause!!,
                where,
                orderBy = sortClause!!
            ).withCursor { cursor ->
                mapTransfers(cursor)
            } as List<TransferModel>

        } finally {
            // Close database connection
            DbUtils.close()
        }

        // Notify jika context masih alive
        AsyncHelper.runIfAlive(entry) { notifyTransfersQueried(contextId) }
    }

    /**
     * Notify callbacks.
     */
    private fun notifyTransfersQueried(contextId: Int) {
        getListener()?.let { listener ->
            listener.onTaskFinished(contextId)
            listener.onTaskSucceeded(contextId)
        }
    }

    /**
     * Map cursor ke list TransferModel.
     *
     * Pattern: Map each row to TransferModel object
     *
     * @param cursor ResultSet from database query
     * @return List of TransferModel objects
     */
    private fun mapTransfers(cursor: Cursor): List<TransferModel> {
        // Produces one TransferModel per cursor row, in cursor order.
        return DbUtils.mapRows(cursor, TransferMapper())
    }

    /**
     * Insert transfer secara asinkron.
     *
     * Pattern: execute INSERT SQL → close database → notify(alive)
     *
     * @param position Transaction position untuk callback dispatch
     * @param transfer Transfer model data
     * @param entry Async entry; ID-nya diteruskan ke callback
     *
     * @throws Exception SQL execution error
     */
    private fun insertTransferAsync(position: Int, transfer: TransferModel, entry: WeakRefEntry) {
        // transferId is not written here. The account ID is read from AccountPreferences when the
        // task runs.
        val contextId = entry.id

        try {
            // Get database instance
            val db = DbUtils.open()

            // Dispatch the start callback jika listener ada
            getListener()?.onTaskStarted(position)

            // Execute INSERT SQL
            DbUtils.execSql(
                db, StringBuilder()
                    .append("INSERT INTO TransferTable")
                    .append("(accountId,dateTime,fromId,toId,transferredAmount)")
                    .append(" VALUES (").append(AccountPreferences.getActiveAccountId()).append(",'")
                    .append(transfer.transferDate.toString().replace("'", "''"))
                    .append("',").append(transfer.fromId).append(",")
                    .append(transfer.toId).append(",")
                    .append(transfer.transferAmount).append(")")
                    .toString()
            )

        } finally {
            // Close database connection
            DbUtils.close()
        }

        // Notify jika context masih alive
        AsyncHelper.runIfAlive(entry) { notifyTransferInserted(contextId) }
    }

    /**
     * Mapper untuk convert cursor row ke TransferModel objects.
     */
    class TransferMapper : QueryBuilder.RowMapper<TransferModel> {

        /**
         * Maps a row to TransferModel object.
         *
         * Pattern: Extract values dari row dan convert ke TransferModel
         *
         * @param columns Nilai kolom dari row yang di-map
         * @return TransferModel object
         */
        override fun map(columns: Map<String, Any?>): TransferModel {

            // getValue throws NoSuchElementException if a column is absent from the row map.
            val toId = columns.getValue("toId")
            val fromId = columns.getValue("fromId")
            val id = columns.getValue("transferId")
            val transferredAmount = columns.getValue("transferredAmount")
            // dateTime is expected to be stored as yyyy-MM-dd and is handed to TransferModel as
            // dd-MM-yyyy.
            val dateTime = columns.getValue("dateTime").toString()

            // The casts require Long IDs and a Double amount, and any other type throws
            // ClassCastException. The IDs are narrowed to Int and the amount to Float. A null date
            // conversion becomes an empty string.
            return TransferModel(
                (id as Long).toInt(),
                (fromId as Long).toInt(),
                (toId as Long).toInt(),
                (transferredAmount as Double).toFloat(),
                dateTime.convertDateFormat(
                    "yyyy-MM-dd",
                    "dd-MM-yyyy"
                ) ?: ""
            )
        }
    }

    /**
     * Notify callbacks.
     */
    private fun notifyTransferInserted(contextId: Int) {
        // Success is signalled as onTaskFinished followed by onTaskSucceeded, both with the entry ID.
        getListener()?.let { listener ->
            listener.onTaskFinished(contextId)
            listener.onTaskSucceeded(contextId)
        }
    }

    // =========================================================================
    // PUBLIC API
    // =========================================================================

    /**
     * Update transfer - entry point untuk caller.
     *
     * @param position Transaction position untuk callback dispatch
     * @param listener Callback handler untuk success/failure
     * @param context Context untuk async task
     * @param transfer Updated transfer model data
     */
    fun updateTransfer(
        position: Int,
        listener: OnSelectionChangeListener,
        context: Any?,
        transfer: TransferModel
    ) {
        // Listener and position are stored before scheduling, because the async path and
        // notifyTransferDeleted read them back from this object.
        try {
            setListener(listener)
            setPosition(position)

            // Execute async
            AsyncHelper.executeAsync(context, position, this) { entry ->
                updateTransferAsync(position, transfer, entry)
            }
        } catch (e: Exception) {
            // Log exception
            e.printStackTrace()
            // Notify failure
            listener.onTaskFinished(position)
            // Failure is signalled as onTaskFinished followed by onTaskFailed, with the position
            // rather than an entry ID.
            listener.onTaskFailed(position)
        }
    }

    /**
     * Delete transfer - entry point untuk caller.
     *
     * @param position Transaction position untuk callback dispatch
     * @param listener Callback handler untuk success/failure
     * @param context Context untuk async task
     * @param transferId Transfer ID to delete
     */
    fun deleteTransfer(
        position: Int,
        listener: OnSelectionChangeListener,
        context: Any?,
        transferId: Int
    ) {
        try {
            setListener(listener)
            setPosition(position)

            // Execute async
            AsyncHelper.executeAsync(context, position, this) { entry ->
                deleteTransferAsync(position, transferId, entry)
            }
        } catch (e: Exception) {
            // Log exception
            e.printStackTrace()
            // Notify failure
            listener.onTaskFinished(position)
            // Failure is signalled as onTaskFinished followed by onTaskFailed, with the position.
            listener.onTaskFailed(position)
        }
    }

    /**
     * Query transfers - entry point untuk caller.
     *
     * @param position Transaction position untuk callback dispatch
     * @param listener Callback handler untuk success/failure
     * @param context Context untuk async task
     * @param sort SORT BY clause (e.g., "transferId DESC")
     * @param whereClause WHERE clause (e.g., "transferId BETWEEN 10 AND 20")
     * @param whereArgs WHERE arguments
     */
    fun queryTransfers(
        position: Int,
        listener: OnSelectionChangeListener,
        context: Any?,
        sort: String?,
        whereClause: String?,
        whereArgs: String? = ""
    ) {
        // whereArgs defaults to an empty string, which the async step passes through unchanged.
        try {
            setListener(listener)
            setPosition(position)

            // Execute async
            AsyncHelper.executeAsync(context, position, this) { entry ->
                queryTransfersAsync(position, sort, whereClause, whereArgs, entry)
            }
        } catch (e: Exception) {
            // Log exception
            e.printStackTrace()
            // Notify failure
            listener.onTaskFinished(position)
            listener.onTaskFailed(position)
        }
    }

    /**
     * Insert transfer - entry point untuk caller.
     *
     * @param position Transaction position untuk callback dispatch
     * @param listener Callback handler untuk success/failure
     * @param context Context untuk async task
     * @param transfer Transfer model data to insert
     */
    fun insertTransfer(
        position: Int,
        listener: OnSelectionChangeListener,
        context: Any?,
        transfer: TransferModel
    ) {
        try {
            setListener(listener)
            setPosition(position)

            // Execute async
            AsyncHelper.executeAsync(context, position, this) { entry ->
                insertTransferAsync(position, transfer, entry)
            }
        } catch (e: Exception) {
            // Log exception
            e.printStackTrace()
            // Notify failure
            listener.onTaskFinished(position)
            listener.onTaskFailed(position)
        }
    }
}
