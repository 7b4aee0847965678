package org.renvano.internal.cdc.source.mssql;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.jetbrains.annotations.Nullable;

/**
 * The typed view of the Microsoft SQL Server source parameters, validated once on construction.
 */
final class MssqlSourceParameters {
    /** Prefix of the parameters overriding the capture instance name of a table. */
    static final String CAPTURE_INSTANCE_PREFIX = "captureInstance.";

    /** The schema assumed when a table defines no schema. */
    static final String DEFAULT_SCHEMA = "dbo";

    /** Accepted schema, table and capture instance names: letters, digits and underscores. */
    private static final Pattern SAFE_IDENTIFIER = Pattern.compile("[A-Za-z0-9_]+");

    /** Default consecutive reconnect attempts before the source fails. */
    static final int DEFAULT_RECONNECT_ATTEMPTS = 30;

    /** Default initial reconnect backoff, in milliseconds. */
    static final long DEFAULT_RECONNECT_BACKOFF_MS = 1000;

    /** Default maximum reconnect backoff, in milliseconds. */
    static final long DEFAULT_RECONNECT_MAX_BACKOFF_MS = 60000;

    /** Default interval of the periodic watermark flush, in milliseconds. */
    static final long DEFAULT_WATERMARK_FLUSH_INTERVAL_MS = 60000;

    /** Default change-table poll interval, in milliseconds. */
    private static final long DEFAULT_POLL_INTERVAL_MS = 1000;

    /** Default SQL Server port. */
    private static final int DEFAULT_SQL_SERVER_PORT = 1433;

    /** The JDBC URL, or {@code null} if no connection parameters are set. */
    private final @Nullable String jdbcUrl;

    /** The SQL Server login. */
    private final @Nullable String user;

    /** The SQL Server login password. */
    private final @Nullable String password;

    /** The change-table poll interval, in milliseconds. */
    private final long pollIntervalMs;

    /** The fetch size passed to the change table readers. */
    private final int fetchSize;

    /** Consecutive reconnect attempts before the source fails. */
    private final int reconnectAttempts;

    /** The initial reconnect backoff, in milliseconds. */
    private final long reconnectBackoffMs;

    /** The maximum reconnect backoff, in milliseconds. */
    private final long reconnectMaxBackoffMs;

    /** The interval of the periodic watermark flush, in milliseconds. */
    private final long watermarkFlushIntervalMs;

    /** The explicit capture instance names by table, overriding the conventional one. */
    private final Map<String, String> captureInstances;

    private MssqlSourceParameters(
            @Nullable String jdbcUrl,
            @Nullable String user,
            @Nullable String password,
            long pollIntervalMs,
            int fetchSize,
            int reconnectAttempts,
            long reconnectBackoffMs,
            long reconnectMaxBackoffMs,
            long watermarkFlushIntervalMs,
            Map<String, String> captureInstances
    ) {
        this.jdbcUrl = jdbcUrl;
        this.user = user;
        this.password = password;
        this.pollIntervalMs = pollIntervalMs;
        this.fetchSize = fetchSize;
        this.reconnectAttempts = reconnectAttempts;
        this.reconnectBackoffMs = reconnectBackoffMs;
        this.reconnectMaxBackoffMs = reconnectMaxBackoffMs;
        this.watermarkFlushIntervalMs = watermarkFlushIntervalMs;
        this.captureInstances = captureInstances;
    }

    /**
     * Parses and validates the parameters of the source.
     *
     * @param parameters The source parameters.
     * @return The typed parameters.
     * @throws CdcSourceStartException If a parameter has an invalid value.
     */
    static MssqlSourceParameters from(@Nullable SourceParameters parameters) {
        // A missing parameter object or map means all defaults and no connection parameters.
        Map<String, Object> params = parameters == null || parameters.parameters() == null
                ? Map.of()
                : parameters.parameters();

        // Each value is checked as it is parsed, so only the first invalid one is reported per
        // start, unlike the validator.
        long pollIntervalMs = longParam(params, "pollIntervalMs", DEFAULT_POLL_INTERVAL_MS);
        if (pollIntervalMs <= 0) {
            throw new CdcSourceStartException("`pollIntervalMs` parameter must be positive, but was: " + pollIntervalMs);
        }

        // Read as a long so that values above Integer.MAX_VALUE are rejected here instead of
        // wrapping in the int cast below; 0 is accepted.
        long fetchSize = longParam(params, "fetchSize", 0);
        if (fetchSize < 0 || fetchSize > Integer.MAX_VALUE) {
            throw new CdcSourceStartException("`fetchSize` parameter must be in range 0-" + Integer.MAX_VALUE
                    + ", but was: " + fetchSize);
        }

        // Read as a long for the same reason as fetchSize; 0 is accepted.
        long reconnectAttempts = longParam(params, "reconnectAttempts", DEFAULT_RECONNECT_ATTEMPTS);
        if (reconnectAttempts < 0 || reconnectAttempts > Integer.MAX_VALUE) {
            throw new CdcSourceStartException("`reconnectAttempts` parameter must be in range 0-" + Integer.MAX_VALUE
                    + ", but was: " + reconnectAttempts);
        }

        long reconnectBackoffMs = longParam(params, "reconnectBackoffMs", DEFAULT_RECONNECT_BACKOFF_MS);
        if (reconnectBackoffMs <= 0) {
            throw new CdcSourceStartException("`reconnectBackoffMs` parameter must be positive, but was: "
                    + reconnectBackoffMs);
        }

        // Compared with the resolved initial backoff, so an unset maximum (60000) fails when
        // reconnectBackoffMs is set to 90000.
        long reconnectMaxBackoffMs = longParam(params, "reconnectMaxBackoffMs", DEFAULT_RECONNECT_MAX_BACKOFF_MS);
        if (reconnectMaxBackoffMs < reconnectBackoffMs) {
            throw new CdcSourceStartException("`reconnectMaxBackoffMs` parameter must be at least `reconnectBackoffMs` ("
                    + reconnectBackoffMs + "), but was: " + reconnectMaxBackoffMs);
        }

        long watermarkFlushIntervalMs = longParam(params, "watermarkFlushIntervalMs", DEFAULT_WATERMARK_FLUSH_INTERVAL_MS);
        if (watermarkFlushIntervalMs <= 0) {
            throw new CdcSourceStartException("`watermarkFlushIntervalMs` parameter must be positive, but was: "
                    + watermarkFlushIntervalMs);
        }

        // The int casts cannot overflow, as both ranges were checked above; URL and capture
        // instance errors surface only after the numeric checks.
        return new MssqlSourceParameters(
                resolveJdbcUrl(params),
                str(params, "user"),
                str(params, "password"),
                pollIntervalMs,
                (int) fetchSize,
                (int) reconnectAttempts,
                reconnectBackoffMs,
                reconnectMaxBackoffMs,
                watermarkFlushIntervalMs,
                captureInstances(params)
        );
    }

    /**
     * Reads the {@code captureInstance.<schema>.<table>=<instance>} parameters.
     *
     * @param params The raw source parameters.
     * @return The capture instance name per table, keyed by {@code <schema>.<table>}.
     */
    private static Map<String, String> captureInstances(Map<String, Object> params) {
        // Keyed by the table as written, so keys differing only in case stay separate entries
        // until resolved against the source.
        Map<String, String> instances = new HashMap<>();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();

            if (!key.startsWith(CAPTURE_INSTANCE_PREFIX)) {
                continue;
            }

            String table = captureInstanceTable(key);

            if (table == null) {
                throw new CdcSourceStartException("`" + key + "` parameter does not name a table: "
                        + "use `" + CAPTURE_INSTANCE_PREFIX + "<schema>.<table>`.");
            }

            // Trimmed; a null value becomes "" and fails the identifier check.
            String instance = entry.getValue() == null ? "" : String.valueOf(entry.getValue()).trim();

            if (!isSafeIdentifier(instance)) {
                throw new CdcSourceStartException("`" + key + "` parameter is not a SQL Server capture instance name "
                        + "(letters, digits and underscores): '" + instance + "'");
            }

            instances.put(table, instance);
        }

        return instances;
    }

    /**
     * The table named by the {@code captureInstance.} parameter, kept as written and checked
     * against the source by {@link #resolveTable(String, Collection)}.
     *
     * @param key The parameter key starting with {@link #CAPTURE_INSTANCE_PREFIX}.
     * @return The parameter's table name, or {@code null} if the parameter names no table.
     */
    static @Nullable String captureInstanceTable(String key) {
        // Only the first dot is checked: "captureInstance.dbo.orders" gives "dbo.orders", while
        // "captureInstance..orders" and "captureInstance.dbo." give null.
        String rest = key.substring(CAPTURE_INSTANCE_PREFIX.length());
        int dot = rest.indexOf('.');

        return dot <= 0 || dot == rest.length() - 1 ? null : rest;
    }

    /**
     * The source table a {@code captureInstance.} parameter names: the exact match, else the only
     * match ignoring case.
     *
     * @param keyTable The table name of the parameter key.
     * @param sourceTables the source's tables, as {@code <schema>.<table>}.
     * @return The matching source table, or {@code null} if none or several match ignoring case.
     */
    static @Nullable String resolveTable(String keyTable, Collection<String> sourceTables) {
        // An exact match wins even when other tables match ignoring case.
        if (sourceTables.contains(keyTable)) {
            return keyTable;
        }

        // No exact match: accept a single match ignoring case.
        String found = null;

        for (String table : sourceTables) {
            if (table.equalsIgnoreCase(keyTable)) {
                // A second match ignoring case makes the key ambiguous.
                if (found != null) {
                    return null;
                }
                found = table;
            }
        }

        return found;
    }

    /**
     * Requires that every {@code captureInstance.} parameter names a table of the source.
     *
     * @param sourceTables the source's tables, as {@code <schema>.<table>}.
     * @throws CdcSourceStartException If a parameter names no table of the source.
     */
    void requireCaptureInstanceTables(Collection<String> sourceTables) {
        // Sorted, so the same key is reported first on every start.
        for (String keyTable : new TreeSet<>(captureInstances.keySet())) {
            if (resolveTable(keyTable, sourceTables) != null) {
                continue;
            }

            // Counted only to choose the message.
            long matching = sourceTables.stream().filter(keyTable::equalsIgnoreCase).count();
            String reason = matching > 1
                    ? "matches " + matching + " tables of the source only ignoring case"
                    : "names no table of the source";

            throw new CdcSourceStartException("`" + CAPTURE_INSTANCE_PREFIX + keyTable + "` parameter "
                    + reason + "; the source's tables are " + sourceTables + ".");
        }
    }

    /** Whether the name is a plain identifier of letters, digits and underscores. */
    static boolean isSafeIdentifier(String name) {
        return SAFE_IDENTIFIER.matcher(name).matches();
    }

    /**
     * The capture instance name of the table: the configured override, or the conventional
     * {@code <schema>_<table>}. Two overrides naming the same table are rejected, as only one
     * capture instance can be read.
     */
    String captureInstance(String schema, String table, Collection<String> sourceTables) {
        // The schema here is already defaulted, matching the source's table names.
        String name = schema + "." + table;
        String configured = null;

        // Every key is resolved rather than looked up, since keys may differ in case; e.g.
        // "dbo.Orders" and "DBO.ORDERS" both resolving to "dbo.Orders" throw.
        for (Map.Entry<String, String> entry : captureInstances.entrySet()) {
            if (name.equals(resolveTable(entry.getKey(), sourceTables))) {
                if (configured != null) {
                    throw new CdcSourceStartException("Two `" + CAPTURE_INSTANCE_PREFIX + "` parameters name table ["
                            + schema + "].[" + table + "]; keep one of them.");
                }
                configured = entry.getValue();
            }
        }

        return configured != null ? configured : schema + "_" + table;
    }

    /**
     * Resolves the JDBC URL from the {@code jdbcUrl} parameter or the {@code host} + {@code database}
     * parameters.
     *
     * @param params The raw source parameters.
     * @return The JDBC URL, or {@code null} if the connection parameters are not set.
     * @throws CdcSourceStartException If the {@code port} parameter is not a valid integer or out of range.
     */
    private static @Nullable String resolveJdbcUrl(Map<String, Object> params) {
        String url = str(params, "jdbcUrl");

        // A jdbcUrl takes precedence; host, database and port are then ignored.
        if (url != null) {
            return url;
        }

        String host = str(params, "host");
        String database = str(params, "database");

        // Either one missing gives null, which start() and describeTable() report.
        if (host == null || database == null) {
            return null;
        }

        // The port is parsed only on this path, so a malformed port is not checked when jdbcUrl is
        // set.
        long port = longParam(params, "port", DEFAULT_SQL_SERVER_PORT);

        if (port <= 0 || port > 65535) {
            throw new CdcSourceStartException("`port` parameter must be in range 1-65535, but was: " + port);
        }

        return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + database
                + ";encrypt=true";
    }

    /** Reads an integer parameter, {@code defaultValue} if not set. */
    private static long longParam(Map<String, Object> params, String name, long defaultValue) {
        Object value = params.get(name);

        if (value == null) {
            return defaultValue;
        }

        try {
            return parseLong(value);
        } catch (NumberFormatException e) {
            throw new CdcSourceStartException("`" + name + "` parameter is not a valid integer: " + value);
        }
    }

    static long parseLong(Object value) {
        // Any value type is read through its string form, trimmed: 5 and " 5 " parse, "5.0" throws
        // NumberFormatException.
        return Long.parseLong(String.valueOf(value).trim());
    }

    private static @Nullable String str(Map<String, Object> params, String name) {
        Object value = params.get(name);

        // Non-string values are converted with String.valueOf().
        return value == null ? null : String.valueOf(value);
    }

    @Nullable String jdbcUrl() {
        return jdbcUrl;
    }

    @Nullable String user() {
        return user;
    }

    @Nullable String password() {
        return password;
    }

    long pollIntervalMs() {
        return pollIntervalMs;
    }

    int fetchSize() {
        return fetchSize;
    }

    int reconnectAttempts() {
        return reconnectAttempts;
    }

    long reconnectBackoffMs() {
        return reconnectBackoffMs;
    }

    long reconnectMaxBackoffMs() {
        return reconnectMaxBackoffMs;
    }

    long watermarkFlushIntervalMs() {
        return watermarkFlushIntervalMs;
    }
}
