/*
 * Looks up a theme attribute, following references, giving null when the theme lacks it;
 * resolveOrThrow instead throws IllegalArgumentException naming the attribute and returns its
 * data.
 */
package themes;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the UI library's theme-attribute helpers.
 */
public final class ThemeAttributes {
    public static TypedValue resolve(Context context, int attribute) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attribute, value, true) ? value : null;
    }

    public static int resolveOrThrow(int attribute, Context context, String name) {
        TypedValue value = resolve(context, attribute);
        if (value == null) {
            throw new IllegalArgumentException(name + " needs the theme attribute "
                    + context.getResources().getResourceName(attribute));
        }
        return value.data;
    }
}
