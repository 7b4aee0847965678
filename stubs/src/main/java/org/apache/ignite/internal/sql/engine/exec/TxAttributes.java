// Stand-in for the host platform's transaction attributes of a query fragment, carried marshalled.
package org.apache.ignite.internal.sql.engine.exec;

public interface TxAttributes {
}
