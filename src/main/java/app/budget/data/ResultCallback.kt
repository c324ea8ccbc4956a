package app.budget.data

/** Told the id of a background task that failed. */
fun interface ResultCallback {
    fun onResult(id: Int)
}
