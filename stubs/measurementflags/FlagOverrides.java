package measurementflags;

/**
 * Stand-in for the analytics service's flag overrides; only created.
 */
public class FlagOverrides {
}
