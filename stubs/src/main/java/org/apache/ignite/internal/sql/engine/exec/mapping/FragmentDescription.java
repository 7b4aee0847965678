// Stand-in for the host platform's description of a query fragment, carried marshalled.
package org.apache.ignite.internal.sql.engine.exec.mapping;

public interface FragmentDescription {
}
