package app.transaction.adapter

/** A list screen told which row was tapped, and when to hide or show its add button. */
interface DataListener {
    fun onItemClick(position: Int)

    fun hideFab() {}

    fun showFab() {}
}
