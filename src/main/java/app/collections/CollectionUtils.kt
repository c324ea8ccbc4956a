package app.collections

/** List helpers used by the text utilities. */
object CollectionUtils {

    fun <T> lastIndex(list: List<T>): Int = list.size - 1

    fun <T> listOf(element: T): List<T> = java.util.Collections.singletonList(element)

    fun <T : Comparable<T>> minOrNull(items: Iterable<T>): T? {
        var min: T? = null
        for (item in items) if (min == null || item < min) min = item
        return min
    }

    fun <T, A : Appendable> joinTo(items: Iterable<T>, buffer: A, separator: CharSequence): A {
        var first = true
        for (item in items) {
            if (!first) buffer.append(separator)
            buffer.append(item.toString())
            first = false
        }
        return buffer
    }
}
