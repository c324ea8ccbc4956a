/*
 * A read-only list over an enum array that finds elements by their ordinal instead of by scanning.
 */
package app.util.enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<out E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    /**
     * Ordinal 2 counts as contained only if entries[2] is that very constant, so the array must be
     * in ordinal order.
     */
    override fun contains(element: E): Boolean = element.ordinal.let { ordinal -> entries.getOrNull(ordinal) == element }

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    override fun indexOf(element: E): Int = element.ordinal.let { ordinal -> if (entries.getOrNull(ordinal) == element) ordinal else -1 }

    /**
     * Every constant appears at most once in an ordinal-ordered array, so the first and last index
     * are the same.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
