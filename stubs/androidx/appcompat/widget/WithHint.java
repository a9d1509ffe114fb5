package androidx.appcompat.widget;

/**
 * Stand-in for the widget library's view that offers a hint to its text fields.
 */
public interface WithHint {
    CharSequence getHint();
}
