package app.res.layout;

/**
 * Related resource identifiers.
 */
public abstract class LayoutIds {

    /**
     * Compile-time constant, inlined into callers; changing it requires recompiling them.
     */
    public static final int mainLayoutId = 2131362640;
}
