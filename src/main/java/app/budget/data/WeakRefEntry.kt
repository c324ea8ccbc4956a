/*
 * Pairs an integer id with a weak reference whose referent may be garbage-collected.
 */
package app.budget.data

import java.lang.ref.WeakReference

class WeakRefEntry(val id: Int, val ref: WeakReference<*>)
