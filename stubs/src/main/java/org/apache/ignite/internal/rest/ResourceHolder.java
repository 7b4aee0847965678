// Stand-in for the host platform's REST resource holder (releases its resources when the REST server stops).
package org.apache.ignite.internal.rest;

public interface ResourceHolder {
    void cleanResources();
}
