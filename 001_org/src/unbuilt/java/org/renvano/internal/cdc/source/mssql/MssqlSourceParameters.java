package org.renvano.internal.cdc.source.mssql;

import java.util.Map;

import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.jetbrains.annotations.Nullable;

/**
 * Parsed and validated view of the MS SQL Server source's {@code parameters} block.
 *
 * <p>Connection: either a full {@code jdbcUrl}, or {@code host} + {@code database} (from which
 * the URL is built), plus {@code user}/{@code password}.
 *
 * <p>Streaming: {@code pollIntervalMs} controls how often change tables are polled for new rows, and
 * {@code fetchSize} sets the JDBC {@code fetchSize} hint for those polls (0 = driver default).
 */
final class MssqlSourceParameters {
    /** Default consecutive reconnect attempts after a dropped connection. */
    static final int DEFAULT_RECONNECT_ATTEMPTS = 30;

    /** Default initial reconnect backoff in milliseconds. */
    static final long DEFAULT_RECONNECT_BACKOFF_MS = 1_000;

    /** Default ceiling for the reconnect backoff in milliseconds. */
    static final long DEFAULT_RECONNECT_MAX_BACKOFF_MS = 60_000;

    /** Default watermark flush interval in milliseconds. */
    static final long DEFAULT_WATERMARK_FLUSH_INTERVAL_MS = 60_000;

    /**
     * Used when `pollIntervalMs` is absent.
     */
    private static final long DEFAULT_POLL_INTERVAL_MS = 1000;

    /** SQL Server default TCP port used when only {@code host} is given. */
    private static final int DEFAULT_SQL_SERVER_PORT = 1433;

    private final @Nullable String jdbcUrl;
    private final @Nullable String user;
    private final @Nullable String password;
    private final long pollIntervalMs;
    private final int fetchSize;
    private final int reconnectAttempts;
    private final long reconnectBackoffMs;
    private final long reconnectMaxBackoffMs;
    private final long watermarkFlushIntervalMs;

    private MssqlSourceParameters(
            @Nullable String jdbcUrl,
            @Nullable String user,
            @Nullable String password,
            long pollIntervalMs,
            int fetchSize,
            int reconnectAttempts,
            long reconnectBackoffMs,
            long reconnectMaxBackoffMs,
            long watermarkFlushIntervalMs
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
    }

    /** Parses and validates the parameter map, resolving the JDBC URL. Fails fast on bad input. */
    static MssqlSourceParameters from(@Nullable SourceParameters parameters) {
        // A missing block or map yields all defaults and a null jdbcUrl.
        Map<String, Object> map = parameters == null || parameters.parameters() == null
                ? Map.of()
                : parameters.parameters();

        // Checks run one after another and the first failure throws, so callers see one error at a
        // time, unlike the validator, which reports all of them.
        long pollIntervalMs = longParam(map, "pollIntervalMs", DEFAULT_POLL_INTERVAL_MS);
        if (pollIntervalMs <= 0) {
            throw new CdcSourceStartException("`pollIntervalMs` parameter must be positive, but was: " + pollIntervalMs);
        }
        // Parsed as long and range-checked before the int cast below, so an oversized value is
        // rejected rather than wrapped; e.g. 4294967296 would otherwise cast to 0.
        long fetchSize = longParam(map, "fetchSize", 0);
        if (fetchSize < 0 || fetchSize > Integer.MAX_VALUE) {
            throw new CdcSourceStartException("`fetchSize` parameter must be in range 0-" + Integer.MAX_VALUE
                    + ", but was: " + fetchSize);
        }
        long reconnectAttempts = longParam(map, "reconnectAttempts", DEFAULT_RECONNECT_ATTEMPTS);
        if (reconnectAttempts < 0 || reconnectAttempts > Integer.MAX_VALUE) {
            throw new CdcSourceStartException("`reconnectAttempts` parameter must be in range 0-" + Integer.MAX_VALUE
                    + ", but was: " + reconnectAttempts);
        }
        long reconnectBackoffMs = longParam(map, "reconnectBackoffMs", DEFAULT_RECONNECT_BACKOFF_MS);
        if (reconnectBackoffMs <= 0) {
            throw new CdcSourceStartException("`reconnectBackoffMs` parameter must be positive, but was: "
                    + reconnectBackoffMs);
        }
        long reconnectMaxBackoffMs = longParam(map, "reconnectMaxBackoffMs", DEFAULT_RECONNECT_MAX_BACKOFF_MS);
        // Compared against the already-validated backoff, so the ceiling is also at least 1.
        if (reconnectMaxBackoffMs < reconnectBackoffMs) {
            throw new CdcSourceStartException("`reconnectMaxBackoffMs` parameter must be at least `reconnectBackoffMs` ("
                    + reconnectBackoffMs + "), but was: " + reconnectMaxBackoffMs);
        }
        long watermarkFlushIntervalMs = longParam(map, "watermarkFlushIntervalMs",
                DEFAULT_WATERMARK_FLUSH_INTERVAL_MS);
        if (watermarkFlushIntervalMs <= 0) {
            throw new CdcSourceStartException("`watermarkFlushIntervalMs` parameter must be positive, but was: "
                    + watermarkFlushIntervalMs);
        }
        // The int casts cannot truncate because fetchSize and reconnectAttempts were range-checked
        // above.
        return new MssqlSourceParameters(resolveJdbcUrl(map), str(map, "user"), str(map, "password"),
                pollIntervalMs, (int) fetchSize, (int) reconnectAttempts, reconnectBackoffMs,
                reconnectMaxBackoffMs, watermarkFlushIntervalMs);
    }

    /**
     * Resolves the JDBC URL: an explicit {@code jdbcUrl} wins; otherwise it is built from
     * {@code host}, optional {@code port} (for non-default instances) and {@code database}.
     */
    private static @Nullable String resolveJdbcUrl(Map<String, Object> map) {
        String explicitUrl = str(map, "jdbcUrl");
        // An explicit jdbcUrl is used as-is; host, port and database are then ignored and port is
        // not validated.
        if (explicitUrl != null) {
            return explicitUrl;
        }
        String host = str(map, "host");
        String database = str(map, "database");
        if (host == null || database == null) {
            return null; // validation reports the missing connection parameters.
        }
        // Port is read and checked only on this path.
        long port = longParam(map, "port", DEFAULT_SQL_SERVER_PORT);
        if (port <= 0 || port > 65_535) {
            throw new CdcSourceStartException("`port` parameter must be in range 1-65535, but was: " + port);
        }
        return "jdbc:sqlserver://" + host + ":" + port
                + ";databaseName=" + database + ";encrypt=true";
    }

    /** Parses an integer-valued parameter, falling back to {@code defaultValue} if absent. */
    private static long longParam(Map<String, Object> map, String key, long defaultValue) {
        Object raw = map.get(key);
        if (raw == null) {
            return defaultValue;
        }
        try {
            return parseLong(raw);
        } catch (NumberFormatException e) {
            // Wraps the NumberFormatException so the error names the key and raw value.
            throw new CdcSourceStartException("`" + key + "` parameter is not a valid integer: " + raw);
        }
    }

    /** Parses a parameter value as a long. */
    static long parseLong(Object raw) {
        // Accepts any value type through its string form, after trimming: the number 500 and the
        // string " 500" both give 500.
        return Long.parseLong(String.valueOf(raw).trim());
    }

    /** Returns the string form of a parameter, or {@code null} if absent. */
    private static @Nullable String str(Map<String, Object> map, String key) {
        Object raw = map.get(key);
        // Non-string values are stringified, e.g. a numeric port 1433 becomes "1433".
        return raw == null ? null : String.valueOf(raw);
    }

    /** Resolved JDBC URL, or {@code null} when neither {@code jdbcUrl} nor {@code host}+{@code database} was provided. */
    @Nullable String jdbcUrl() {
        return jdbcUrl;
    }

    /** SQL Server username, or {@code null}. */
    @Nullable String user() {
        return user;
    }

    /** SQL Server password, or {@code null}. */
    @Nullable String password() {
        return password;
    }

    /** How often the change tables are polled for new rows, in milliseconds. */
    long pollIntervalMs() {
        return pollIntervalMs;
    }

    /** JDBC {@code fetchSize} hint for change-table polls; 0 = driver default. */
    int fetchSize() {
        return fetchSize;
    }

    /** Consecutive reconnect attempts after a dropped connection before the poller gives up. */
    int reconnectAttempts() {
        return reconnectAttempts;
    }

    /** Initial reconnect backoff in milliseconds. */
    long reconnectBackoffMs() {
        return reconnectBackoffMs;
    }

    /** Ceiling for the reconnect backoff in milliseconds. */
    long reconnectMaxBackoffMs() {
        return reconnectMaxBackoffMs;
    }

    /** Time interval in milliseconds between each watermark advance. */
    long watermarkFlushIntervalMs() {
        return watermarkFlushIntervalMs;
    }
}
