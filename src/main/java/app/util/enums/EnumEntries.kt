/*
 * Wraps the given enum constants as a read-only list without copying the array.
 */
package app.util.enums

fun <E : Enum<E>> enumEntries(entries: Array<out E>): EnumEntries<E> = EnumEntriesList(entries)
