/*
 * Functional interface that maps four independently typed arguments to one result R, and extends
 * BaseFunction.
 */
package app.fn;

import common.BaseFunction;

@FunctionalInterface
public interface QuadFunction <T, U, V, W, R> extends BaseFunction{
    R apply(T t, U u, V v, W w);
}
