package com.renrelor.resource;

import java.net.URI;

/**
 * A remote resource named by its URI; two resources with equal URIs are the same resource.
 */
public class Resource {

    private final URI uri;

    public Resource(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        // Compares string forms, which is stricter than URI.equals. Two null URIs are equal
        // ("null").
        return o instanceof Resource && String.valueOf(uri).equals(String.valueOf(((Resource) o).uri));
    }

    @Override
    public int hashCode() {
        // Uses the same string form as equals, so equal resources hash alike.
        return String.valueOf(uri).hashCode();
    }
}
