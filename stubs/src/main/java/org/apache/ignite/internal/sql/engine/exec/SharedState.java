// Stand-in for the host platform's state shared by the fragments of a query, carried marshalled.
package org.apache.ignite.internal.sql.engine.exec;

public interface SharedState {
}
