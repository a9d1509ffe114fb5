package tasks;

/**
 * Stand-in for the task library's failure callback.
 */
public interface FailureListener {
    void onFailure(Exception e);
}
