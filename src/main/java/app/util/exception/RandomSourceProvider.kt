/*
 * Each call of getRandomSource builds a new ThreadLocalRandomSource.
 */
package app.util.exception

import app.random.Random2
import app.random.ThreadLocalRandomSource

/** Gives Random2.Default its source. */
internal object RandomSourceProvider {
    fun getRandomSource(): Random2 = ThreadLocalRandomSource()
}
