package errorhandling;

import coroutines.ExecutionContext;

/**
 * Stand-in for the coroutine library's exception handler, an element of the context.
 */
public interface ExceptionHandler {
    void handleException(ExecutionContext context, Throwable exception);

    final class Key implements ExecutionContext.Key<ExceptionHandler> {
        public static final Key INSTANCE = new Key();
    }
}
