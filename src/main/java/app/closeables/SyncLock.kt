package app.closeables

/** The monitor that guards a CloseableRegistry. */
class SyncLock
