package app.closeables

class CloseableRegistry {
    @Volatile
    private var mClosed = false

    /**
     * Guards mKeyedCloseables and mClosables.
     */
    private val mLock: SyncLock
    private val mKeyedCloseables: MutableMap<String, AutoCloseable>
    private val mClosables: MutableSet<AutoCloseable>

    init {
        mLock = SyncLock()
        mKeyedCloseables = LinkedHashMap<String, AutoCloseable>()
        mClosables = LinkedHashSet<AutoCloseable>()
    }

    private fun closeOrThrow(closeable: AutoCloseable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Adds a keyed closeable. A closeable previously stored under the same key is closed;
     * if the registry is already closed, the given closeable is closed right away.
     */
    fun addKeyedCloseable(key: String, closeable: AutoCloseable) {
        // mClosed is read without the lock, and again under it, since closeAll sets it before
        // taking the lock. After closeAll, the closeable is closed immediately instead of stored.
        if (mClosed) {
            closeOrThrow(closeable)
        } else {
            val replaced: AutoCloseable?
            synchronized(mLock) {
                replaced = if (mClosed) closeable else mKeyedCloseables.put(key, closeable)
            }
            // The replaced closeable is closed outside the lock, so a slow close does not block
            // other callers.
            closeOrThrow(replaced)
        }
    }

    fun closeAll() {
        if (mClosed) {
            return
        }
        // The flag is set before taking the lock, so additions from this point close their
        // argument at once.
        mClosed = true
        synchronized(mLock) {
            // A close that throws ends the loop via RuntimeException and leaves the remaining
            // entries unclosed. Keyed entries are not cleared, so getKeyedCloseable can still
            // return them.
            for (closeable: AutoCloseable in mKeyedCloseables.values) {
                closeOrThrow(closeable)
            }
            for (closeable: AutoCloseable in mClosables) {
                closeOrThrow(closeable)
            }
            mClosables.clear()
        }
    }

    /**
     * Returns the closeable stored under [key], or null.
     *
     * This does not remove the closeable from the registry.
     */
    fun getKeyedCloseable(key: String): AutoCloseable? {
        synchronized(mLock) {
            return mKeyedCloseables.get(key)
        }
    }
}
