package app.text

/** Text helpers used by the text utilities. */
object TextUtils {

    fun requireNonNegativeLimit(limit: Int) =
        require(limit >= 0) { "Limit must be non-negative, but was $limit" }
}

/** Character checks for the number parser. */
object CharUtils {

    /** The digit value of the character in the radix, or -1. */
    fun digitOf(char: Char, radix: Int): Int = Character.digit(char.code, radix)
}

object RadixUtils {

    fun checkRadix(radix: Int): Int {
        require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range" }
        return radix
    }
}
