package app.fn

/** A one-argument callback whose argument and result the caller casts as it needs. */
typealias Action = (Any?) -> Any?
