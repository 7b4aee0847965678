// Stand-in for the host platform's table of a compute job: its record view checks the job's privileges on the table.
package org.apache.ignite.internal.compute.executor;

import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.partition.PartitionDistribution;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.security.context.SecurityContext;

class SecuredTableViewInternal implements TableViewInternal {
    private final TableViewInternal delegate;

    private final SecuredRecordView<Tuple> recordView;

    SecuredTableViewInternal(TableViewInternal delegate, Authorizer authorizer, SecurityContext context) {
        this.delegate = delegate;
        // The privileges name the table within the schema PUBLIC.
        this.recordView = new SecuredRecordView<>(delegate.recordView(), authorizer, context, delegate.qualifiedName().objectName());
    }

    @Override
    public int tableId() {
        return delegate.tableId();
    }

    @Override
    public String name() {
        return delegate.name();
    }

    @Override
    public QualifiedName qualifiedName() {
        return delegate.qualifiedName();
    }

    @Override
    public InternalTable internalTable() {
        return delegate.internalTable();
    }

    /** Only the record view of tuples is given to jobs; the other views are not secured. */
    @Override
    public RecordView<Tuple> recordView() {
        return recordView;
    }

    @Override
    public PartitionDistribution partitionDistribution() {
        return delegate.partitionDistribution();
    }
}
