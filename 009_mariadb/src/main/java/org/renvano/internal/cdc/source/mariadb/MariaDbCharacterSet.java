/*
 * Represents one column whose character set is neither utf8mb4 nor utf8mb3. Such a column can be
 * reported as a validation violation or as a start-time exception. The mismatches method reads one
 * table's columns from information_schema.COLUMNS, passes each row to mismatch, and keeps only the
 * non-UTF-8 results.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.jetbrains.annotations.Nullable;

/** Validates character sets of replicated columns. */
final class MariaDbCharacterSet {
    private final String database;
    private final String table;
    private final String column;
    private final String characterSet;

    private MariaDbCharacterSet(String database, String table, String column, String characterSet) {
        this.database = database;
        this.table = table;
        this.column = column;
        this.characterSet = characterSet;
    }

    /** Loads character-set metadata for one table. */
    static List<MariaDbCharacterSet> mismatches(
            Connection connection,
            String database,
            String table
    ) throws SQLException {
        // The IS NOT NULL filter leaves out columns without a character set, such as numeric ones.
        String sql = "SELECT COLUMN_NAME, CHARACTER_SET_NAME FROM information_schema.COLUMNS"
            + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND CHARACTER_SET_NAME IS NOT NULL";
        List<MariaDbCharacterSet> mismatches = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, database);
            statement.setString(2, table);

            try (ResultSet result = statement.executeQuery()) {
                while (result.next()) {
                    MariaDbCharacterSet mismatch = MariaDbCharacterSet.mismatch(database, table,
                        result.getString(1), result.getString(2));
                    if (mismatch != null)
                        mismatches.add(mismatch);
                }
            }
        }

        // The list is empty when every character column is UTF-8 or when the table has no matching
        // columns.
        return mismatches;
    }

    /** Returns a mismatch, or {@code null} when the character set is UTF-8. */
    static @Nullable MariaDbCharacterSet mismatch(
            String database,
            String table,
            String column,
            @Nullable String characterSet
    ) {
        // The names are compared without regard to case. For example, "UTF8MB4" and null both
        // yield null, while "latin1" yields a mismatch.
        return characterSet == null || "utf8mb4".equalsIgnoreCase(characterSet)
            || "utf8mb3".equalsIgnoreCase(characterSet) ? null
            : new MariaDbCharacterSet(database, table, column, characterSet);
    }

    /** Returns the validation report. */
    Violation violation() {
        // The violation names only the column, not its database and table.
        return Violation.builder()
            .name("MariaDB character columns should use UTF-8")
            .errorDetails("Column `" + column + "` uses unsupported character set " + characterSet + ".")
            .hint("Convert replicated character columns to utf8mb4.")
            .build();
    }

    /** Returns a start-time failure. */
    CdcSourceStartException startException() {
        // The exception message includes the full database, table and column path.
        return new CdcSourceStartException("MariaDB column `" + database + "`.`" + table + "`.`" + column
            + "` uses unsupported character set " + characterSet
            + ". Convert the column to utf8mb4 and recreate the replication.");
    }
}
