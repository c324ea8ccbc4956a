package app.budget.data

/** The scope the debt queries build their values in; it adds nothing of its own. */
object CursorValues
