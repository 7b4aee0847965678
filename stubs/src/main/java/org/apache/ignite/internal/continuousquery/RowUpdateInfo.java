// Stand-in for the host platform's row change of the update log.
package org.apache.ignite.internal.continuousquery;

public interface RowUpdateInfo<RowT> {
    RowT row();
}
