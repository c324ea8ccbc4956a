package types

/** Names a type; its key tells registrations of different types apart. */
class TypeRef(private val type: Class<*>) {
    fun key(): String = type.name
}
