package measurementflags;

/**
 * Stand-in for the analytics service's flag defaults; only created.
 */
public class FlagDefaults {
}
