package app.util.exception

import app.random.Random2
import app.random.ThreadLocalRandomSource
import java.lang.reflect.Method

/**
 * Adds a suppressed exception to another one through Throwable.addSuppressed, which is looked up
 * by reflection so that runtimes without that method are tolerated.
 */
internal abstract class SuppressedExceptionAdder {
  /**
   * Adds [exception] as suppressed to [cause] when the runtime provides addSuppressed;
   * otherwise does nothing.
   */
  open fun addSuppressed(cause: Throwable, exception: Throwable) {
    // When no method was found, nothing is invoked and [exception] is not recorded on [cause].
    SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
  }
  /** Returns the default random source. */
  open fun createSink(): Random2 = ThreadLocalRandomSource()
  /**
   * The lookup runs once, the first time this object is accessed.
   */
  private object SuppressedMethods {
    /** Null if Throwable has no addSuppressed(Throwable) method. */
    @JvmField
    val addSuppressedMethod: Method?
    /** Null if Throwable has no getSuppressed method. */
    @JvmField
    val getSuppressedMethod: Method?

    init {
      // methods lists public members only, including inherited ones.
      val methods = Throwable::class.java.methods

      // Requires exactly one Throwable parameter, so an overload with another signature is never
      // picked.
      addSuppressedMethod =
        methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

      getSuppressedMethod =
        methods.firstOrNull { it.name == "getSuppressed" }
    }

  }

}
