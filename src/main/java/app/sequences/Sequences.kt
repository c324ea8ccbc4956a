package app.sequences

/**
 * Every iterator() call returns this same iterator, so the sequence allows only one pass.
 */
public fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Wraps this sequence in a [ConstrainedOnceSequence], unless it already is one.
 */
public fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // Skips re-wrapping so repeated calls add no extra layer.
    return if (this is ConstrainedOnceSequence<T>) this else ConstrainedOnceSequence(this)
}
