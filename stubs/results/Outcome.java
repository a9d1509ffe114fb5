package results;

/**
 * Stand-in for the runtime's result type: a failure value that carries its exception.
 */
public final class Outcome {
    public final Throwable exception;

    public Outcome(Throwable exception) {
        this.exception = exception;
    }

    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Outcome ? ((Outcome) value).exception : null;
    }
}
