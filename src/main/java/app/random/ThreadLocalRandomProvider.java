package app.random;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends AbstractPlatformRandom {
    /**
     * Delegates to {@link ThreadLocalRandom#current()}
     *
     * @return the generator of the current thread
     */
    @Override
	public Random getImpl() {
        // Each calling thread gets its own generator. Calling setSeed on it throws
        // UnsupportedOperationException.
        return ThreadLocalRandom.current();
    }
}
