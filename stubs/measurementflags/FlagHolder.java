package measurementflags;

import java.util.function.Supplier;

/**
 * Stand-in for the analytics service's flag holder: the supplier hands the holder of the flag's
 * current value, off by default.
 */
public final class FlagHolder {
    public static Supplier<FlagHolder> supplier = () -> new FlagHolder(Boolean.FALSE);

    private final Object value;

    public FlagHolder(Object value) {
        this.value = value;
    }

    public Object currentValue() {
        return value;
    }
}
