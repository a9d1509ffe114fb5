package errorhandling;

import coroutines.ExecutionContext;

/**
 * Stand-in for the coroutine library's last-resort handler: the current thread's
 * uncaught-exception handler gets the exception.
 */
public final class GlobalHandler {
    public static void handle(ExecutionContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
