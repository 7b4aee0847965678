/*
 * Checks one global MariaDB server variable against a required value. On a mismatch it keeps the
 * variable name, the required value and the value it read, so a caller can turn the result into
 * either a metadata Violation or a startup exception. Instances come only from mismatch, and a
 * null return means the check passed.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.jetbrains.annotations.Nullable;

/** Validates session-independent MariaDB prerequisites for CDC. */
final class MariaDbBinlogVariable {
    private final String name;
    private final String required;
    /**
     * Null when the global-variables view has no row for the name; startException reports that
     * case as "missing".
     */
    private final String actual;

    private MariaDbBinlogVariable(String name, String required, @Nullable String actual) {
        this.name = name;
        this.required = required;
        this.actual = actual;
    }

    /** Reads the instance-wide value and returns a mismatch, or {@code null} when it matches the required value. */
    static @Nullable MariaDbBinlogVariable mismatch(
            Connection connection,
            String name,
            String required
    ) throws SQLException {
        String sql = "SELECT VARIABLE_VALUE FROM information_schema.GLOBAL_VARIABLES WHERE VARIABLE_NAME = ?";

        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, name);

            try (ResultSet result = statement.executeQuery()) {
                // Only the first row is read, and no row leaves actual null.
                String actual = result.next() ? result.getString(1) : null;

                // The comparison ignores case, so a server value of "row" satisfies a required
                // "ROW". A null actual never matches and always produces a mismatch.
                return required.equalsIgnoreCase(actual) ? null
                        : new MariaDbBinlogVariable(name, required, actual);
            }
        }
    }

    /** Builds a metadata violation. */
    Violation violation() {
        return Violation.builder()
                .name(name + " should be " + required)
                .errorDetails("MariaDB requires " + name + "=" + required + " for lossless row mapping.")
                .hint("Set `" + name + "=" + required + "` in MariaDB and restart the server.")
                .build();
    }

    /** Builds a remediation-oriented startup failure. */
    CdcSourceStartException startException() {
        String current = actual == null ? "missing" : actual;

        return new CdcSourceStartException(
                "MariaDB " + name + " is " + current + "; required value is " + required
                        + ". Set " + name + "=" + required + " in MariaDB and restart the server."
        );
    }
}
