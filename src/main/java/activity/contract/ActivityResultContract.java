package activity.contract;

import android.content.Context;
import android.content.Intent;

/**
 * A contract that builds the intent for starting an activity with an input of type {@code I}
 * and turns the activity's result into an output of type {@code O}.
 *
 * @param <I> The type of the input required to execute this contract.
 * @param <O> The type of the output returned from parsing the result.
 */
public abstract class ActivityResultContract<I, O> {

    /**
     * Builds the intent that is launched for the given input. It is only called when
     * getSynchronousResult returns null.
     */
    public abstract Intent createIntent(Context context, I input);

    /**
     * Transforms a result obtained from an activity indicated by the {@code resultCode} and
     * {@link Intent} into an output value.
     */
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Returns a result available without starting the activity, or {@code null} when the
     * activity has to be started. By default no such result exists.
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // A null return means the activity is always launched.
        return null;
    }

    /**
     * Contains the result produced by {@link #getSynchronousResult(Context, Object)}.
     */
    public static final class SynchronousResult<T> {
        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
