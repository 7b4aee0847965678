// Stand-in for the host platform's catalog API (creates tables and zones from definitions; the node's jobs use none of it).
package org.apache.ignite.catalog;

public interface IgniteCatalog {
}
