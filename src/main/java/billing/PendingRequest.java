package billing;

/**
 * A request waiting in a queue until it can run.
 */
public interface PendingRequest {
    /**
     * Stops the request; it will not deliver a result.
     */
    void cancel();

    /**
     * Runs the request. False means it could not run yet and stays at the head of the queue.
     */
    boolean run();
}
