// Stand-in for the host platform's helper that builds qualified names from normalized parts.
package org.apache.ignite.table;

import org.jetbrains.annotations.Nullable;

public final class QualifiedNameHelper {
    private QualifiedNameHelper() {
    }

    /** The parts are taken as they are (no case change); a null schema is the default one. */
    public static QualifiedName fromNormalized(@Nullable String schemaName, String objectName) {
        return new QualifiedName(schemaName == null ? QualifiedName.DEFAULT_SCHEMA_NAME : schemaName, objectName);
    }
}
