// Stand-in for the host platform's cache: a table read and written through a cache store.
package org.apache.ignite.cache;

public interface Cache {
}
