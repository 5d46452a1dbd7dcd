package com.renrelor.network;

import com.renrelor.exception.BaseException;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A request the pool will not take (it has been shut down) is reported to its caller as failed.
 */
public class RejectedRequestHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Other runnables are dropped without notice. onError runs on the thread that called
        // execute.
        if (r instanceof DefaultTransport.RequestTask) {
            AbstractRequest<?> request = ((DefaultTransport.RequestTask) r).request;
            request.onError(new BaseException("request rejected: " + request.uri, null));
        }
    }
}
