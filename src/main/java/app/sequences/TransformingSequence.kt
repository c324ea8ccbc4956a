package app.sequences

/**
 * A sequence which returns the results of applying the given [transformer] function to the underlying [sequence].
 */
internal class TransformingSequence<T, R>
constructor(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    override public fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            /**
             * Each iterator() call opens a fresh upstream iterator.
             */
            private val iterator = sequence.iterator()
            override fun next(): R {
                // transformer runs once per next() call, again on every new iteration.
                return transformer(iterator.next())
            }

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }
        }
    }
}
