package measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's list of flags.
 */
public final class FlagRegistry {
    public static final List<FlagValueSource> all = new ArrayList<>();
}
