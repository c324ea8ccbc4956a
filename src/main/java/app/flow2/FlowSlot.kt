package app.flow2

import kotlin.coroutines.Continuation

/** One subscriber's slot in a SharedSlotBase. */
abstract class FlowSlot {
    /** Takes the slot for the owner; false when it is already taken. */
    abstract fun allocate(owner: SharedSlotBase): Boolean

    /** Frees the slot and gives the continuations to resume. */
    abstract fun release(owner: SharedSlotBase): Array<Continuation<Unit>?>
}
