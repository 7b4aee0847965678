/*
 * Validates a source definition without connecting to the database, and collects every problem as
 * a Violation instead of stopping at the first. It checks that connection parameters, `user`,
 * `password` and at least one table are present. It then checks the ranges of the integer
 * parameters, that the maximum backoff is not below the initial one, and the `captureInstance.`
 * overrides. Parsing, table matching and the identifier pattern come from the
 * MssqlSourceParameters helpers, so values are read here the same way that class reads them when
 * the source is built.
 */
package org.renvano.internal.cdc.source.mssql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.source.CdcSourceValidator;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;

/**
 * Validates the parameters and tables of a Microsoft SQL Server source before it is started.
 *
 * <p>The validations do not connect to the database.
 */
public class MssqlCdcSourceValidator implements CdcSourceValidator {
    @Override
    public List<Violation> validate(SourceDefinition source) {
        List<Violation> violations = new ArrayList<>();

        SourceParameters parameters = source.parameters();
        // A missing parameter object or map is read as an empty map, so each required key below is
        // reported as missing rather than failing the call.
        Map<String, Object> params = parameters == null || parameters.parameters() == null
                ? Map.of()
                : parameters.parameters();

        boolean hasUrl = params.containsKey("jdbcUrl");
        boolean hasHostAndDb = params.containsKey("host")
                && params.containsKey("database");

        // A `host` without a `database`, or the other way round, counts as no connection
        // parameters, unless a `jdbcUrl` is also present.
        if (!hasUrl && !hasHostAndDb) {
            violations.add(Violation.builder()
                    .name("connection parameters should be present")
                    .errorDetails("Neither `jdbcUrl` nor `host` + `database` parameters are set.")
                    .hint("Add a `jdbcUrl` parameter (e.g. jdbc:sqlserver://host:1433;"
                            + "databaseName=db) or both `host` and `database`.")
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

        if (source.tables().length == 0) {
            violations.add(Violation.builder()
                    .name("source should define at least one table")
                    .errorDetails("No tables are configured for the source.")
                    .hint("Add one or more tables (CDC must be enabled on them in SQL Server).")
                    .build());
        }

        // Each range check skips a parameter that is not set, so defaults are never range-checked
        // here. `port` is checked whenever it is set, even when a `jdbcUrl` is also present.
        checkIntegerParam(params, "pollIntervalMs", 1, Long.MAX_VALUE, violations);
        checkIntegerParam(params, "fetchSize", 0, Integer.MAX_VALUE, violations);
        checkIntegerParam(params, "port", 1, 65535, violations);
        checkIntegerParam(params, "reconnectAttempts", 0, Integer.MAX_VALUE, violations);
        checkIntegerParam(params, "reconnectBackoffMs", 1, Long.MAX_VALUE, violations);
        checkIntegerParam(params, "reconnectMaxBackoffMs", 1, Long.MAX_VALUE, violations);
        checkIntegerParam(params, "watermarkFlushIntervalMs", 1, Long.MAX_VALUE, violations);
        // This runs after the range checks and substitutes the defaults for unset values. For
        // example, `reconnectBackoffMs`=90000 with no `reconnectMaxBackoffMs` compares the default
        // 60000 against 90000 and reports a violation.
        checkBackoffOrder(params, violations);

        checkCaptureInstances(params, source.tables(), violations);

        return violations;
    }

    /**
     * Checks the {@code captureInstance.<schema>.<table>} parameters: each must name a table of
     * the source, not repeat another override, and carry a valid capture instance name.
     */
    private static void checkCaptureInstances(Map<String, Object> params, SourceTableDefinition[] tables, List<Violation> violations) {
        // Source tables are written as "<schema>.<table>" with the schema defaulting to dbo, the
        // same form the override keys are matched against.
        List<String> known = new ArrayList<>();

        for (SourceTableDefinition table : tables) {
            known.add((table.schema() == null ? MssqlSourceParameters.DEFAULT_SCHEMA : table.schema()) + "." + table.name());
        }

        // Maps each resolved table to the last key seen for it, so that a second key for the same
        // table is reported.
        Map<String, String> keysByTable = new HashMap<>();

        // Copying the parameters into a TreeMap visits the keys in sorted order, so the order of
        // violations, and which of two keys for the same table is reported as repeating the other,
        // do not depend on the map's iteration order.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            String key = entry.getKey();

            if (!key.startsWith(MssqlSourceParameters.CAPTURE_INSTANCE_PREFIX)) {
                continue;
            }

            // This is null when nothing follows the prefix, there is no dot, or the dot is first
            // or last. "captureInstance.orders" gives null, and "captureInstance.dbo.orders" gives
            // "dbo.orders".
            String table = MssqlSourceParameters.captureInstanceTable(key);

            if (table == null) {
                violations.add(Violation.builder()
                        .name("`" + key + "` parameter should name a table")
                        .errorDetails("The key names no `<schema>.<table>` after `" + MssqlSourceParameters.CAPTURE_INSTANCE_PREFIX + "`.")
                        .hint("Use `" + MssqlSourceParameters.CAPTURE_INSTANCE_PREFIX + "<schema>.<table>=<capture instance>`.")
                        .build());

                continue;
            }

            // resolveTable returns null both when nothing matches and when several tables match
            // ignoring case, and the count tells the two apart. With tables dbo.A and dbo.a, the
            // key table "DBO.A" has no exact match and two case-insensitive ones, so matching is
            // 2.
            String resolved = MssqlSourceParameters.resolveTable(table, known);
            long matching = known.stream().filter(table::equalsIgnoreCase).count();

            if (resolved == null && matching > 1) {
                violations.add(Violation.builder()
                        .name("`" + key + "` parameter should name one table of the source")
                        .errorDetails("`" + table + "` matches " + matching + " tables of the source only ignoring case.")
                        .hint("Write the schema and table name exactly as the source's table list does.")
                        .build());
            } else if (resolved == null) {
                violations.add(Violation.builder()
                        .name("`" + key + "` parameter should name a table of the source")
                        .errorDetails("The source has no table `" + table + "`.")
                        .hint("Add the table to the source, or remove the parameter.")
                        .build());
            } else {
                // With a single source table dbo.orders, the keys "captureInstance.dbo.Orders" and
                // "captureInstance.dbo.orders" both resolve to it. The uppercase key sorts first
                // and is stored, so the second key is reported as repeating it.
                String other = keysByTable.put(resolved, key);

                if (other != null) {
                    violations.add(Violation.builder()
                            .name("`" + key + "` parameter should not repeat `" + other + "`")
                            .errorDetails("Both name the table `" + resolved + "`, and only one capture instance can be read.")
                            .hint("Keep one of the two parameters.")
                            .build());
                }
            }

            // The value is checked even when the key's table was rejected above, so one key can
            // produce two violations. A null value becomes an empty string, which the pattern
            // rejects because it requires at least one character.
            String instance = entry.getValue() == null ? "" : String.valueOf(entry.getValue()).trim();

            if (!MssqlSourceParameters.isSafeIdentifier(instance)) {
                violations.add(Violation.builder()
                        .name("`" + key + "` parameter should be a capture instance name")
                        .errorDetails("'" + instance + "' is not a SQL Server capture instance name "
                                + "(letters, digits and underscores).")
                        .hint("Set the parameter to the name passed as @capture_instance to sys.sp_cdc_enable_table.")
                        .build());
            }
        }
    }

    /** Checks that the maximum reconnect backoff is not below the initial one. */
    private static void checkBackoffOrder(Map<String, Object> params, List<Violation> violations) {
        // Out-of-range values that do parse are still compared, so a negative backoff can be
        // reported here as well as by its range check.
        try {
            long initial = longOrDefault(params, "reconnectBackoffMs",
                    MssqlSourceParameters.DEFAULT_RECONNECT_BACKOFF_MS);
            long max = longOrDefault(params, "reconnectMaxBackoffMs",
                    MssqlSourceParameters.DEFAULT_RECONNECT_MAX_BACKOFF_MS);

            if (max < initial) {
                violations.add(Violation.builder()
                        .name("`reconnectMaxBackoffMs` parameter should be at least `reconnectBackoffMs`")
                        .errorDetails("`reconnectMaxBackoffMs` (" + max + ") is below `reconnectBackoffMs` (" + initial + ").")
                        .hint("Set `reconnectMaxBackoffMs` to a value not below `reconnectBackoffMs`.")
                        .build());
            }
        } catch (NumberFormatException e) {
            // The malformed values are reported by checkIntegerParam() above.
        }
    }

    /** The value of an optional integer parameter, the default if not set. */
    private static long longOrDefault(Map<String, Object> params, String name, long defaultValue) {
        Object value = params.get(name);

        // parseLong trims the value's string form, so the Integer 500 and the string " 500 " both
        // give 500.
        return value == null ? defaultValue : MssqlSourceParameters.parseLong(value);
    }

    /** Records a violation if the parameter is set but is not an integer in range. */
    private static void checkIntegerParam(Map<String, Object> params, String name, long min, long max, List<Violation> violations) {
        Object value = params.get(name);

        // An absent key and a key mapped to null are both treated as unset.
        if (value == null) {
            return;
        }

        long parsed;

        // A value beyond the long range, such as "9223372036854775808", fails to parse and is
        // reported as not an integer rather than as out of range.
        try {
            parsed = MssqlSourceParameters.parseLong(value);
        } catch (NumberFormatException e) {
            violations.add(Violation.builder()
                    .name("`" + name + "` parameter should be an integer")
                    .errorDetails("`" + name + "` parameter is not a valid integer: " + value)
                    .hint("Set `" + name + "` to an integer in range " + min + "-" + max + ".")
                    .build());

            return;
        }

        if (parsed < min || parsed > max) {
            violations.add(Violation.builder()
                    .name("`" + name + "` parameter should be in range " + min + "-" + max)
                    .errorDetails("`" + name + "` parameter is out of range: " + parsed)
                    .hint("Set `" + name + "` to an integer in range " + min + "-" + max + ".")
                    .build());
        }
    }
}
