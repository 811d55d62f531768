/*
 * Holds a pool of daemon threads for network work and three maps keyed by any object, for
 * connections, entries and futures, which the constructor creates empty.
 */
package app.net;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.utils.ObjectMap;

public class RequestExecutor
{
    private final ThreadPoolExecutor executor;
    final ObjectMap< Object, HttpURLConnection > connections;
    final ObjectMap< Object, Object >            entries;
    final ObjectMap< Object, Future< ? > >       futures;

    public RequestExecutor( int maxThreads )
    {
        // Integer.MAX_VALUE selects a growing pool with no core threads and a SynchronousQueue, so
        // each task is handed straight to a thread and idle threads end after 60 seconds. Any
        // other count gives a fixed pool with an unbounded queue whose threads also time out when
        // idle.
        boolean sync = maxThreads == Integer.MAX_VALUE;
        executor = new ThreadPoolExecutor( sync ? 0 : maxThreads, maxThreads, 60L,
            TimeUnit.SECONDS, sync ? new SynchronousQueue< Runnable >() :
                new LinkedBlockingQueue< Runnable >(),
            new ThreadFactory()
            {
                AtomicInteger counter = new AtomicInteger();

                @Override
                public Thread newThread( Runnable r )
                {
                    Thread thread = new Thread( r, "NetThread" + counter.getAndIncrement() );
                    // Daemon threads do not keep the JVM running.
                    thread.setDaemon( true );
                    return thread;
                }
            } );
        executor.allowCoreThreadTimeOut( !sync );

        connections = new ObjectMap< Object, HttpURLConnection >();
        entries     = new ObjectMap< Object, Object >();
        futures     = new ObjectMap< Object, Future< ? > >();
    }

}
