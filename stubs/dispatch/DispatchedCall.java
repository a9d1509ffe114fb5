package dispatch;

import coroutines.SuspendedCall;

/**
 * Stand-in for the coroutine library's call handed to a dispatcher; it names both in its string.
 */
public class DispatchedCall implements SuspendedCall {
    public final String dispatcher;
    public final SuspendedCall call;

    public DispatchedCall(String dispatcher, SuspendedCall call) {
        this.dispatcher = dispatcher;
        this.call = call;
    }

    @Override
    public String toString() {
        return "DispatchedCall[" + dispatcher + ", " + call + "]";
    }
}
