/*
 * Hands out reusable FlowSlot objects from a lazily created array, holding the lock on this while
 * it does. The array grows as needed. On release, it resumes whatever continuations the freed slot
 * returns, and it does so only after the lock is left.
 */
package app.flow2

import kotlin.coroutines.resume

abstract class SharedSlotBase {
    private var slots: Array<FlowSlot?>? = null
    private var slotCount = 0
    private var nextIndex = 0

    protected abstract fun createSlot(): FlowSlot
    protected abstract fun onDeselected(size: Int): Array<FlowSlot?>

    protected fun allocateSlot(): FlowSlot {
        synchronized(this) {
            var curSlots = slots
            if (curSlots == null) {
                curSlots = onDeselected(2)
                slots = curSlots
            } else if (slotCount >= curSlots.size) {
                // The array doubles only when every counted slot is taken. Example: with 2 slots
                // in use and size 2, the new size is 4.
                curSlots = curSlots.copyOf(2 * curSlots.size)
                slots = curSlots
            }

            // The scan starts where the last success stopped and wraps to 0. It creates slots
            // lazily in empty cells.
            var i = nextIndex
            while (true) {
                val slot = curSlots[i] ?: createSlot().also { curSlots[i] = it }
                if (++i >= curSlots.size) i = 0
                if (slot.allocate(this)) {
                    nextIndex = i
                    slotCount++
                    return slot
                }
            }
        }
    }

    protected fun freeSlot(slot: FlowSlot) {
        val toSignal = synchronized(this) {
            slotCount--
            if (slotCount == 0) nextIndex = 0
            slot.release(this)
        }
        // Resuming runs outside the synchronized block, so resumed code never runs while holding
        // this lock.
        for (cont in toSignal) {
            cont?.resume(Unit)
        }
    }

    protected fun getSlotArray(): Array<FlowSlot?>? = slots
}
