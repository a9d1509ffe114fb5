package colors;

/**
 * Stand-in for the support library's colour helpers.
 */
public final class ColorMath {
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();

    /**
     * Unlike ColorUtils, alpha outside 0 to 255 is not rejected here; it is shifted in unchecked.
     */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** Lays foreground over background by their alphas. */
    public static int compositeColors(int foreground, int background) {
        int fa = foreground >>> 24;
        int ba = background >>> 24;
        int a = 0xff * 255 - (0xff - fa) * (0xff - ba);
        if (a == 0) {
            return 0;
        }
        int color = (a + 127) / 255 << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int f = foreground >> shift & 0xff;
            int b = background >> shift & 0xff;
            color |= (0xff * f * fa + b * ba * (0xff - fa)) / a << shift;
        }
        return color;
    }
}
