package app.sequences

/**
 * Returns a sequence containing the results of applying the given [transform] function
 * to each element in the original sequence.
 */
public fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    // Lazy: transform runs only as the result is iterated.
    return TransformingSequence(this, transform)
}

/**
 * Returns a [List] containing all elements of the original sequence.
 */
public fun <T> Sequence<T>.toList(): List<T> {
    // Empty and single-element sequences return early without allocating an ArrayList. Only two or
    // more elements reach the growing list below.
    val iterator = iterator()
    if (!iterator.hasNext()) {
        return emptyList()
    }
    val element = iterator.next()
    if (!iterator.hasNext()) {
        return listOf(element)
    }
    val list = ArrayList<T>()
    list.add(element)
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}
