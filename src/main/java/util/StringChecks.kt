package util

/** Null-safe text checks. */
object StringChecks {

    /** True for null or "". */
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** True for null or "". */
    fun isEmptyOrNull(text: String?): Boolean = text.isNullOrEmpty()

    /** True for null or "". */
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** True for null, "" or only whitespace. */
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()
}
