package app.text

/** Text helpers used by the text utilities. */
object TextUtils {

    /** The lines of the text, split at \r\n, \n or \r. */
    fun lines(text: CharSequence): List<String> = text.split("\r\n", "\n", "\r")

    fun requireNonNegativeLimit(limit: Int) =
        require(limit >= 0) { "Limit must be non-negative, but was $limit" }
}

/** String checks. */
object StringUtils {

    /** True when the text is empty or only whitespace. */
    fun isBlank(text: CharSequence): Boolean = text.all { CalcKeyboard.isWhitespace(it) }

    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean =
        text.contains(other, ignoreCase)
}

object SubstringUtils {

    /** The text without its first count characters. */
    fun drop(text: String, count: Int): String = text.substring(minOf(count, text.length))
}

/** Character checks for the number and text parsers. */
object CalcKeyboard {

    fun isWhitespace(char: Char): Boolean = Character.isWhitespace(char) || Character.isSpaceChar(char)

    /** The digit value of the character in the radix, or -1. */
    fun digitOf(char: Char, radix: Int): Int = Character.digit(char.code, radix)
}

object RadixUtils {

    fun checkRadix(radix: Int): Int {
        require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range" }
        return radix
    }
}
