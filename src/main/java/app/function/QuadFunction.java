package app.function;

import kotlin.Function;

/**
 * Four-argument counterpart of Function. Arguments and result are untyped Objects, so callers must
 * cast.
 */
public interface QuadFunction extends Function {
    /**
     * Applies this function to the given arguments.
     * @param func1 the first function argument
     * @param func2 the second function argument
     * @param func3 the third function argument
     * @param func4 the fourth function argument
     * @return the function result
     */
    Object apply(Object func1, Object func2, Object func3, Object func4);
}
