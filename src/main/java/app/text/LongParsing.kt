/*
 * Parses a signed integer in the given radix to a Long. It returns null for an empty string, a
 * lone sign, an invalid character or overflow.
 */
package app.text

public fun String.parseLong(): Long? = this.parseLongRadix(10)

public fun String.parseLongRadix(radix: Int): Long? {
    RadixUtils.checkRadix(radix)
    val length = this.length
    if (length == 0)
        return null

    var index = 0
    var negative = false
    // This is minus Long.MAX_VALUE for positive input and Long.MIN_VALUE for negative input.
    var limit = -9223372036854775807L

    val firstChar = this[0]
    // Characters below '0' include '+' and '-'. Any other such character makes the input invalid.
    if (firstChar.compareTo('0') < 0) {
        if (length == 1) return null

        index++
        if (firstChar == '-') {
            negative = true
            limit = Long.MIN_VALUE
        } else if (firstChar != '+')
            return null
    }

    // the result is accumulated as a negative number so that Long.MIN_VALUE fits
    val limitForMaxRadix = -256204778801521550L
    var limitBeforeMultiplication = limitForMaxRadix

    var result = 0L
    while (index < length) {
        val digit = CharUtils.digitOf(this[index], radix)
        if (digit < 0) return null
        // Crossing the loose first threshold triggers a one-time computation of the exact limit /
        // radix. Crossing that exact bound means the next multiplication would overflow.
        if (result < limitBeforeMultiplication) {
            if (limitBeforeMultiplication == limitForMaxRadix) {
                limitBeforeMultiplication = limit / radix
                if (result < limitBeforeMultiplication) return null
            } else {
                return null
            }
        }

        result *= radix
        // For "-9223372036854775808", the result -9223372036854775800 equals limit + 8, so the
        // parse succeeds. With a '+' sign, limit + 8 is -9223372036854775799, so the result is too
        // small and null is returned.
        if (result < limit + digit) return null
        result -= digit

        index += 1
    }
    return if (negative) result else -result
}
