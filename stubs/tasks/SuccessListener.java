package tasks;

/**
 * Stand-in for the task library's success callback.
 */
public interface SuccessListener {
    void onSuccess(Object result);
}
