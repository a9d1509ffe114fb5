package coroutines;

import java.util.Map;

/**
 * Stand-in for the coroutine library's context: its elements, looked up by key.
 */
public class ExecutionContext {
    private final Map<?, ?> elements;

    public ExecutionContext(Map<?, ?> elements) {
        this.elements = elements;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(Key<E> key) {
        return (E) elements.get(key);
    }

    public interface Key<E> {
    }
}
