/*
 * Abstract source of an HttpEntity to use as a request body.
 */
package com.renrelor.network.body;

import org.apache.http.HttpEntity;

public abstract class BodyProvider<T> {
    public abstract HttpEntity createEntity();

}
