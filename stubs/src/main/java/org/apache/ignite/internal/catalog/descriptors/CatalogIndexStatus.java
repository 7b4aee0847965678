// Stand-in for the host platform's status of a catalog index.
package org.apache.ignite.internal.catalog.descriptors;

public enum CatalogIndexStatus {
    REGISTERED,
    BUILDING,
    AVAILABLE,
    STOPPING
}
