// Stand-in for the host platform's table-not-found exception.
package org.apache.ignite.lang;

import java.util.UUID;
import org.apache.ignite.table.QualifiedName;

public class TableNotFoundException extends IgniteException {
    private static final long serialVersionUID = 0L;

    public TableNotFoundException(QualifiedName name) {
        super(ErrorGroups.Table.TABLE_NOT_FOUND_ERR, "The table does not exist [name=" + name.toCanonicalForm() + ']');
    }

    public TableNotFoundException(UUID traceId, int code, String message, Throwable cause) {
        super(traceId, code, message, cause);
    }
}
