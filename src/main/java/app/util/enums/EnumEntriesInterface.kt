package app.util.enums

/** The entries of an enum class as an unmodifiable list. */
interface EnumEntries<E : Enum<E>> : List<E>
