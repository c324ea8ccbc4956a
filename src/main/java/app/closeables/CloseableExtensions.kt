/*
 * Adds getKey, an extension on TypeRef that returns the String from its key() call.
 */
package app.closeables

import types.TypeRef

fun TypeRef.getKey(): String {
    return key()
}
