package com.milanex.puresweat.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * Abstract base service facade that provides support for threading.
 */
public abstract class AbstractThreadingServiceFacade {

    private final HandlerThread handlerThread;
    private ExecutorService executorService;

    /**
     * With no service name there is no background thread, and thread() falls back to the main
     * looper.
     */
    public AbstractThreadingServiceFacade() {
        this.handlerThread = null;
    }

    public AbstractThreadingServiceFacade(String serviceName) {
        this.handlerThread = new HandlerThread(serviceName);
    }

    /**
     * Gets a thread that can be used for scheduling.
     * @return the thread handler
     */
    protected Handler thread() {
        if (this.handlerThread == null) {
            return new Handler(Looper.getMainLooper());
        } else {
            // The thread starts lazily on the first call. getLooper() waits until the started
            // thread has its looper ready.
            if (!this.handlerThread.isAlive()) {
                this.handlerThread.start();
            }
            // Each call returns a new Handler, but all of them post to the same looper.
            return new Handler(this.handlerThread.getLooper());
        }
    }

    /**
     * Gets a single thread executor service.
     * @return the single thread executor service
     */
    protected Executor executor() {
        // Created on first use. A single worker runs submitted tasks one at a time, in submission
        // order.
        if (this.executorService == null) {
            this.executorService = Executors.newSingleThreadExecutor();
        }
        return this.executorService;
    }

}
