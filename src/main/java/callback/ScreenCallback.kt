package callback

/** Where a ScreenListener answers a ScreenEvent. */
interface ScreenCallback
