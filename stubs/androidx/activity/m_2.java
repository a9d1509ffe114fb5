package androidx.activity;

import results.Outcome;

/**
 * Stand-in for the runtime's exception helpers.
 */
public final class m_2 {
    public static void c(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }

    public static Object i(Throwable exception) {
        return new Outcome(exception);
    }
}
