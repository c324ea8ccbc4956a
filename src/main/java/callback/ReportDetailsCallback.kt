package callback

/** Told when a report card's details button is pressed for a loaded report. */
fun interface ReportDetailsCallback {
    fun onDetailsClicked(title: String, groupBy: String, transactionType: String)
}
