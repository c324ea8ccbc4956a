package app.random

import java.util.Random

/**
 * Implementasi RandomSource yang mengambil instance Random dari [RandomHolder].
 */
class ThreadLocalRandomSource : RandomSource() {

    // Penyedia instance Random
    private val randomHolder = RandomHolder()

    /**
     * The holder is asked on every access, and this class keeps no Random of its own.
     */
    override val random: Random
        get() = randomHolder.get()
}
