/*
 * Functional interface that maps six independently typed arguments to one result R, and extends
 * BaseFunction.
 */
package app.fn;

import common.BaseFunction;

@FunctionalInterface
public interface HexFunction <T, U, V, W, X, Y, R> extends BaseFunction{
    R apply(T t, U u, V v, W w, X x, Y y);
}
