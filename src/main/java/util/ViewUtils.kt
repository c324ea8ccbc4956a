package util

/** Text checks shared by the screens and the data layer. */
object ViewUtils {

    /** True for null or "". */
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** True for null, "" or only whitespace. */
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()
}

/** True for null or "". */
fun String?.isEmptyText(): Boolean = ViewUtils.isEmpty(this)
