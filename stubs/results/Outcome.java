package results;

import kotlin.Result;

/**
 * Stand-in for kotlin.Result's exceptionOrNull, which Java can't call by its compiled name: the
 * exception of a failure made by ResultKt.createFailure, else null.
 */
public final class Outcome {
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
