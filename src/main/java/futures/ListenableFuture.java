package futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@code ListenableFuture} represents the result of an asynchronous
 * computation. Methods are provided to check if the computation is
 * complete, to wait for its completion, and to retrieve the result of
 * the computation. Listeners can be added to it.
 *
 * @param <V> the type of the result
 */
public interface ListenableFuture<V> extends Future<V> {
    /**
     * Adds a listener.
     * @param listener the task to execute
     * @param executor the executor to execute the task
     */
    void addListener(Runnable listener, Executor executor);
}
