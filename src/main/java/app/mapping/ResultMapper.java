/*
 * Exposes result formatting as a Kotlin one-argument function through one shared instance.
 */
package app.mapping;

import kotlin.jvm.functions.Function1;

public class ResultMapper implements Function1<Object, Object> {
    public static final ResultMapper INSTANCE = new ResultMapper();

    @Override
    public Object invoke(Object result) {
        // Any argument that is not a Result fails here with a ClassCastException.
        return ResultFormatter.format((Result) result);
    }
}
