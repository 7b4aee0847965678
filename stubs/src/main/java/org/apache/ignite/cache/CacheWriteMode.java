// Stand-in for the host platform's write mode of a cache table.
package org.apache.ignite.cache;

public enum CacheWriteMode {
    SYNC
}
