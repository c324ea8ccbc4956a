package event

/** Something that happened to a screen, told to its ScreenListener. */
interface ScreenEvent
