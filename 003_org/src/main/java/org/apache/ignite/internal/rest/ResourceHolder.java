package org.apache.ignite.internal.rest;

/**
 * Holds references to node components; they are dropped when the REST server stops.
 */
public interface ResourceHolder {
    void cleanResources();
}
