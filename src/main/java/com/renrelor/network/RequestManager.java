/*
 * Process-wide holder of a Transport backed by a small thread pool; init must run before
 * getInstance returns anything, and execute hands each request to that transport.
 */
package com.renrelor.network;

import android.content.Context;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager {
    static RequestManager instance;
    Transport transport;

    private RequestManager(Context context) {

        // The priority queue is unbounded (30 is only its initial capacity), so queued tasks are
        // ordered by their natural ordering and the pool never grows past its 2 core threads;
        // rejection can only happen after shutdown.
        PriorityBlockingQueue<Runnable> pQueue = new PriorityBlockingQueue<Runnable>(30);
        ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "ConnectTask #" + mCount.getAndIncrement());
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 5, TimeUnit.SECONDS, pQueue, sThreadFactory);
        executor.setRejectedExecutionHandler(new RejectedRequestHandler());
        transport = new DefaultTransport(context, executor);
    }

    /**
     * Each call builds a new pool and transport and replaces the shared instance.
     */
    public static void init(Context context) {
        instance = new RequestManager(context);
    }

    public static RequestManager getInstance() {
        return instance;
    }


    public <T> void execute(AbstractRequest<T> request) {
        transport.execute(request);
    }

    // Cancellation is not supported; the request keeps running.
    public void cancel(AbstractRequest<?> request) {
    }


}
