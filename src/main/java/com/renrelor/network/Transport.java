package com.renrelor.network;

/**
 * Carries requests to their server and reports each outcome to the request.
 */
public interface Transport {
    /**
     * Each outcome reaches the request as onSuccess or onError.
     */
    public <T> void execute(AbstractRequest<T> request);
}
