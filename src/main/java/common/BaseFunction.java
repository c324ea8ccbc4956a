package common;

/**
 * Marker for the function interfaces of app.fn.
 */
public interface BaseFunction {
}
