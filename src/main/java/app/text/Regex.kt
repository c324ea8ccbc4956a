package app.text

import java.io.Serializable
import java.util.regex.Pattern

public class Regex internal constructor(private val nativePattern: Pattern) : Serializable {
    public constructor(pattern: String) : this(Pattern.compile(pattern))

    public fun split(input: CharSequence, limit: Int): List<String> {
        TextUtils.requireNonNegativeLimit(limit)
        val matcher = nativePattern.matcher(input)
        // A limit of 1, or no match, returns the whole input as a single element.
        if (limit == 1 || !matcher.find()) return listOf(input.toString())

        // Capacity is capped at 10. A limit of 0 means no limit.
        val result = ArrayList<String>(if (limit > 0) limit.coerceAtMost(10) else 10)
        var lastStart = 0
        // With limit 0 this is -1, so the loop stops only when matches run out.
        val limited = limit - 1
        do {
            result.add(input.subSequence(lastStart, matcher.start()).toString())
            lastStart = matcher.end()
        } while (!(limited >= 0 && result.size == limited) && matcher.find())

        // The remainder is always added. split("a,b,c", 2) gives ["a", "b,c"], and a trailing
        // match gives an empty last element.
        result.add(input.subSequence(lastStart, input.length).toString())
        return result
    }

    /**
     * Returns the string representation of this regular expression, that is a string that was passed to the [Regex] constructor
     * to create this regular expression.
     */
    public override fun toString(): String = nativePattern.toString()

    public companion object
}
