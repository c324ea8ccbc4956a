/*
 * Appends an element. A transform's result is cast to CharSequence; otherwise CharSequence and
 * Char are appended directly and anything else goes through toString.
 */
package app.text

import app.fn.Action

internal fun Appendable.appendElement(element: Any?, transform: Action?) {
    when {
        transform != null -> append(transform.invoke(element) as CharSequence)
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
