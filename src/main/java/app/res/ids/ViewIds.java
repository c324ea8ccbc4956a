/*
 * Groups three view identifiers as int constants, which the compiler inlines at each use site.
 */
package app.res.ids;

/**
 * Related resource identifiers.
 */
public abstract class ViewIds {

    public static final int rootViewId = 2131362509;

    public static final int contentViewId = 2131362184;

    public static final int labelViewId = 2131362645;
}
