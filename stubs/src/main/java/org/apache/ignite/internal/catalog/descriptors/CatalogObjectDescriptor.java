// Stand-in for the host platform's catalog object descriptor.
package org.apache.ignite.internal.catalog.descriptors;

public interface CatalogObjectDescriptor {
    int id();

    String name();
}
