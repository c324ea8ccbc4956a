package app.res.drawable;

/**
 * Related resource identifiers.
 */
public abstract class DrawableIds {

    /**
     * Compile-time constant, inlined into callers; changing it requires recompiling them.
     */
    public static final int iconResId = 2131362643;
}
