package app.random

/** A Random2 that draws from a java.util.Random. */
abstract class RandomSource : Random2() {
    abstract val random: java.util.Random

    override fun nextInt(): Int = random.nextInt()

    override fun nextIntBounded(until: Int): Int = random.nextInt(until)
}

/** One java.util.Random per thread. */
class RandomHolder : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}
