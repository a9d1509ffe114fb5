package measurement;

/**
 * Stand-in for the analytics service's flag value contract.
 */
public interface FlagValueSource {
    Object getValue();
}
