package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes requests to a cache dispatcher or a pool of network dispatchers, and tracks each request
 * until finish is called for it.
 */
public class RequestQueue {
    private CacheDispatcher cacheDispatcher;

    private final AtomicInteger atomicInteger = new AtomicInteger();

    private final Cache cache;

    private final Set<Request<?>> currentRequests = new HashSet();

    private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue();

    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue();

    private final List<RequestFinishedListener> finishedListeners = new ArrayList();

    private final Network network;

    private final ResponseDelivery delivery;

    private final NetworkDispatcher[] dispatchers;

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request<T> request);
    }

    public RequestQueue(Cache cache, Network network) {
        // Defaults to four network dispatcher threads.
        this(cache, network, 4);
    }

    public RequestQueue(Cache cache, Network network, int i) {
        this(cache, network, i, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    public RequestQueue(Cache cache, Network network, int i, ResponseDelivery responseDelivery) {
        this.cache = cache;
        this.network = network;
        // The array is only sized here; start() creates the dispatchers.
        this.dispatchers = new NetworkDispatcher[i];
        this.delivery = responseDelivery;
    }

    /**
     * Each call returns a new, increasing number, starting at 1.
     */
    public int getSequenceNumber() {
        return this.atomicInteger.incrementAndGet();
    }

    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (this.currentRequests) {
            this.currentRequests.add(request);
        }
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");
        // Cacheable requests go to the cache queue first; the rest go straight to the network
        // queue.
        if (request.shouldCache()) {
            this.cacheQueue.add(request);
        } else {
            this.networkQueue.add(request);
        }
        return request;
    }

    public void cancelAll(RequestFilter requestFilter) {
        synchronized (this.currentRequests) {
            for (Request request : this.currentRequests) {
                if (requestFilter.apply(request)) {
                    // Matching requests are only marked cancelled here; they stay tracked until
                    // finish removes them.
                    request.cancel();
                }
            }
        }
    }

    // Drops a completed request and notifies the finish listeners
    <T> void finish(Request<T> request) {
        synchronized (this.currentRequests) {
            this.currentRequests.remove(request);
        }
        synchronized (this.finishedListeners) {
            for (RequestFinishedListener listener : this.finishedListeners) {
                listener.onRequestFinished(request);
            }
        }
    }

    public void start() {
        // Stopping first means a repeated start quits the old threads instead of leaving them
        // running beside the new ones.
        stop();
        this.cacheDispatcher = new CacheDispatcher(this.cacheQueue, this.networkQueue, this.cache, this.delivery);
        this.cacheDispatcher.start();
        for (int i = 0; i < this.dispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(this.networkQueue, this.network, this.cache, this.delivery);
            this.dispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public void stop() {
        CacheDispatcher cacheDispatcher = this.cacheDispatcher;
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        // Slots are null before the first start.
        for (NetworkDispatcher networkDispatcher : this.dispatchers) {
            if (networkDispatcher != null) {
                networkDispatcher.quit();
            }
        }
    }
}
