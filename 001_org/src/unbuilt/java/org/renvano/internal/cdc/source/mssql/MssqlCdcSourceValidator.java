/*
 * Checks a source definition's parameters and table list without connecting, collecting every
 * problem as a Violation instead of stopping at the first. validate tests the required connection
 * and credential keys and the table count, then range-checks each optional integer parameter
 * through checkIntegerParam, then compares the two backoff values in checkBackoffOrder. The bounds
 * and the parser are the ones MssqlSourceParameters.from applies when the source is constructed,
 * so the same inputs are reported here as a list.
 */
package org.renvano.internal.cdc.source.mssql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.source.CdcSourceValidator;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceParameters;

/**
 * Static, no-side-effects validator for the MS SQL Server CDC source definition.
 */
public class MssqlCdcSourceValidator implements CdcSourceValidator {
    @Override
    public List<Violation> validate(SourceDefinition definition) {
        List<Violation> violations = new ArrayList<>();

        SourceParameters parameters = definition.parameters();
        // A missing parameters block or a missing inner map is treated as empty, so each
        // required-key check reports a violation instead of failing on null.
        Map<String, Object> params = parameters == null || parameters.parameters() == null
                ? Map.of()
                : parameters.parameters();

        // Only key presence is tested, so a key that maps to a null value still counts as present
        // here.
        boolean hasJdbcUrl = params.containsKey("jdbcUrl");
        boolean hasHostAndDatabase = params.containsKey("host") && params.containsKey("database");
        if (!hasJdbcUrl && !hasHostAndDatabase) {
            violations.add(Violation.builder()
                    .name("connection parameters should be present")
                    .errorDetails("Neither `jdbcUrl` nor `host` + `database` parameters are set.")
                    .hint("Add a `jdbcUrl` parameter (e.g. jdbc:sqlserver://host:1433;databaseName=db) or both `host` and `database`.")
                    .build());
        }
        if (!params.containsKey("user")) {
            violations.add(Violation.builder()
                    .name("`user` parameter should exist")
                    .errorDetails("`user` parameter is missing.")
                    .hint("Add the `user` parameter with the SQL Server login.")
                    .build());
        }
        if (!params.containsKey("password")) {
            violations.add(Violation.builder()
                    .name("`password` parameter should exist")
                    .errorDetails("`password` parameter is missing.")
                    .hint("Add the `password` parameter with the SQL Server login password.")
                    .build());
        }

        if (definition.tables().length == 0) {
            violations.add(Violation.builder()
                    .name("source should define at least one table")
                    .errorDetails("No tables are configured for the source.")
                    .hint("Add one or more tables (CDC must be enabled on them in SQL Server).")
                    .build());
        }

        // Absent keys are skipped, so defaults are never range-checked. For example,
        // pollIntervalMs "0" yields an out-of-range violation and "abc" yields a not-an-integer
        // violation.
        checkIntegerParam(params, "pollIntervalMs", 1, Long.MAX_VALUE, violations);
        checkIntegerParam(params, "fetchSize", 0, Integer.MAX_VALUE, violations);
        checkIntegerParam(params, "port", 1, 65_535, violations);
        checkIntegerParam(params, "reconnectAttempts", 0, Integer.MAX_VALUE, violations);
        checkIntegerParam(params, "reconnectBackoffMs", 1, Long.MAX_VALUE, violations);
        checkIntegerParam(params, "reconnectMaxBackoffMs", 1, Long.MAX_VALUE, violations);
        checkIntegerParam(params, "watermarkFlushIntervalMs", 1, Long.MAX_VALUE, violations);
        // `reconnectMaxBackoffMs` is combined with `reconnectBackoffMs`, so cross-validate only
        // when both parsed cleanly (otherwise the per-key violation above already covers it).
        checkBackoffOrder(params, violations);

        return violations;
    }

    private static void checkBackoffOrder(Map<String, Object> params, List<Violation> violations) {
        // A non-integer value makes parseLong throw, and the catch skips the comparison because
        // checkIntegerParam has already reported that key.
        try {
            // If only one key is set, the other takes its default. For example, reconnectBackoffMs
            // 90000 alone is compared with the default ceiling of 60000 and yields a violation.
            long backoffMs = longOrDefault(params, "reconnectBackoffMs",
                    MssqlSourceParameters.DEFAULT_RECONNECT_BACKOFF_MS);
            long maxBackoffMs = longOrDefault(params, "reconnectMaxBackoffMs",
                    MssqlSourceParameters.DEFAULT_RECONNECT_MAX_BACKOFF_MS);
            if (maxBackoffMs < backoffMs) {
                violations.add(Violation.builder()
                        .name("`reconnectMaxBackoffMs` parameter should be at least `reconnectBackoffMs`")
                        .errorDetails("`reconnectMaxBackoffMs` (" + maxBackoffMs
                                + ") is below `reconnectBackoffMs` (" + backoffMs + ").")
                        .hint("Set `reconnectMaxBackoffMs` to a value not below `reconnectBackoffMs`.")
                        .build());
            }
        } catch (NumberFormatException ignored) {
            // Covered by the per-key integer checks.
        }
    }

    private static long longOrDefault(Map<String, Object> params, String key, long defaultValue) {
        Object value = params.get(key);
        // String.valueOf followed by trim lets an Integer 5 and a string " 5 " parse alike, while
        // a value such as 1.5 throws NumberFormatException.
        return value == null ? defaultValue : MssqlSourceParameters.parseLong(value);
    }

    private static void checkIntegerParam(
            Map<String, Object> params,
            String key,
            long min,
            long max,
            List<Violation> violations
    ) {
        Object value = params.get(key);
        if (value == null) {
            return;
        }
        long parsed;
        try {
            // A number outside the long range also throws here, so it is reported as not an
            // integer rather than as out of range.
            parsed = MssqlSourceParameters.parseLong(value);
        } catch (NumberFormatException e) {
            violations.add(Violation.builder()
                    .name("`" + key + "` parameter should be an integer")
                    .errorDetails("`" + key + "` parameter is not a valid integer: " + value)
                    .hint("Set `" + key + "` to an integer in range " + min + "-" + max + ".")
                    .build());
            return;
        }
        // Both bounds are inclusive. For example, port 65535 is accepted, while 65536 or 0
        // produces an out-of-range violation.
        if (parsed < min || parsed > max) {
            violations.add(Violation.builder()
                    .name("`" + key + "` parameter should be in range " + min + "-" + max)
                    .errorDetails("`" + key + "` parameter is out of range: " + parsed)
                    .hint("Set `" + key + "` to an integer in range " + min + "-" + max + ".")
                    .build());
        }
    }
}
