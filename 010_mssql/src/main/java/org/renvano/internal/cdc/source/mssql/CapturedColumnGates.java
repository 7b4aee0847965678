package org.renvano.internal.cdc.source.mssql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;

/**
 * The stream's column-projection gates: every primary-key column must be captured by the table's capture instance, and
 * every captured column must map to a supported RenvaNo type. Both fail fast with an actionable
 * {@link CdcSourceStartException}.
 */
final class CapturedColumnGates {
    private CapturedColumnGates() {
    }

    /**
     * Requires every primary-key column of {@code schema.tableName} to be captured by its change table. A change table
     * whose captured column list omits a key column cannot deliver keys the stream can address, so streaming cannot
     * safely proceed.
     */
    static void requireKeyCaptured(String captureInstance, String schema, String tableName, List<String> primaryKey, Collection<String> captured) {
        // Copies the key so removeAll leaves the caller's list untouched and the missing columns
        // are reported in key order. Names match by exact string equality. An empty key never
        // fails.
        List<String> missingKey = new ArrayList<>(primaryKey);
        missingKey.removeAll(captured);
        if (!missingKey.isEmpty()) {
            throw new CdcSourceStartException("Capture instance '" + captureInstance + "' does not capture the primary-key column(s) " + missingKey
                    + " of [" + schema + "].[" + tableName + "]; re-enable CDC on the table (sys.sp_cdc_enable_table) with a captured column list"
                    + " that includes every primary-key column.");
        }
    }

    /**
     * Fails fast when a captured column has a SQL Server type the source cannot map to a RenvaNo type. Delegates to
     * {@link MssqlTypeMapping#unsupportedColumns}.
     */
    static void requireSupportedTypes(String captureInstance, String schema, String tableName, Map<String, String> columnTypes) {
        // An empty result lets the stream start. Otherwise every unsupported column is named at
        // once, so one failed start lists them all.
        List<String> unsupported = MssqlTypeMapping.unsupportedColumns(columnTypes);
        if (!unsupported.isEmpty()) {
            throw new CdcSourceStartException("Capture instance '" + captureInstance + "' of [" + schema + "].[" + tableName
                    + "] has columns of SQL Server types the MS SQL Server source cannot map to RenvaNo types: " + unsupported
                    + ". Supported types: " + MssqlTypeMapping.supportedTypes() + "."
                    + " Exclude the table from the source, exclude the column from the captured column list, or change the column type.");
        }
    }
}
