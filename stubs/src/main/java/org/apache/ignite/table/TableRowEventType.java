// Stand-in for the host platform's kind of a table row event.
package org.apache.ignite.table;

public enum TableRowEventType {
    CREATED,
    UPDATED,
    REMOVED
}
