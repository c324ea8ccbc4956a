package app.random

import app.util.exception.RandomSourceProvider
import java.io.Serializable

public abstract class Random2 {
    /**
     * Returns the next random [Int] value from this generator.
     */
    public abstract fun nextInt(): Int

    /**
     * Returns a random [Int] value bounded by [until].
     */
    public abstract fun nextIntBounded(until: Int): Int

    /** Default generator; delegates to the source from [RandomSourceProvider]. */
    public companion object Default : Random2(), Serializable {
        /**
         * The source is resolved once, when Default is first initialized. Every later call on
         * Default reuses it.
         */
        private val defaultRandom: Random2 = RandomSourceProvider.getRandomSource()

        override fun nextInt(): Int {
            return defaultRandom.nextInt()
        }

        override fun nextIntBounded(until: Int): Int {
            return defaultRandom.nextIntBounded(until)
        }
    }
}
