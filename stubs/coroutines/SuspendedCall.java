package coroutines;

/**
 * Stand-in for the coroutine library's suspended call; only its type is used.
 */
public interface SuspendedCall {
}
