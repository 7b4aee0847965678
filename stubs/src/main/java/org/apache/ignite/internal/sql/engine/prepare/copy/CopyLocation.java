// Stand-in for the host platform's source or target of a COPY statement.
package org.apache.ignite.internal.sql.engine.prepare.copy;

public interface CopyLocation {
}
