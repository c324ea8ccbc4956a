package app.util.compat

import android.os.Build
import app.util.exception.SuppressedExceptionAdder

/**
 * Calls addSuppressed directly when the Android SDK level allows it and falls back to the
 * reflective lookup of the superclass otherwise.
 */
internal abstract class Api19SuppressionHandler : SuppressedExceptionAdder() {

  private object SdkVersion {
    /**
     * Contains the SDK version of the Android runtime, as Build.VERSION.SDK_INT.
     *
     * If run by a JVM that is *not* Android, this field is `null`.
     */
    @JvmField
    val SDK_INT: Int?

    init {
      val foundSdkInt: Int? = try {

        // Reflection lets a JVM without Android classes reach the catch below and fall back to
        // null.
        val versionClass = Class.forName("android.os.Build\$VERSION")
        val sdkIntField = versionClass.getField("SDK_INT")
        sdkIntField.get(null) as? Int

      } catch (e: Throwable) {
        null
      }

      // If code has successfully obtain an integer and it's greater than 0, it should be the SDK_INT
      // field. Otherwise, the system's JVM cannot be Android and this field will be null.
      SDK_INT = (foundSdkInt ?: 0).takeIf { it > 0 }
    }
  }

  /**
   * Checks whether SDK_INT is at least [desired].
   * If SDK_INT is not present on the system, this method always returns true.
   */
  private fun isSdkAtLeast(desired: Int): Boolean {
    val sdkInt = SdkVersion.SDK_INT
    // A null level means the runtime is not Android, and it is treated as new enough.
    return (sdkInt == null) || sdkInt >= desired
  }

  /**
   * If SDK_INT is absent or greater than or equal to [Build.VERSION_CODES.KITKAT],
   * calls addSuppressed directly. Otherwise delegates to superclass.
   */
  override fun addSuppressed(cause: Throwable, exception: Throwable) {
    // addSuppressed is available on Android from KITKAT (API 19).
    if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
      (cause as java.lang.Throwable).addSuppressed(exception)
    } else {
      // On older levels the reflective path runs, and it does nothing when the method is absent.
      super.addSuppressed(cause, exception)
    }
  }
}
