/*
 * Turns a loose key-to-object map into typed, range-checked settings for the source. Any invalid
 * value fails at startup with a CdcSourceStartException rather than later. Values may be given as
 * any object, since each one is read through its string form. Numbers are parsed as long and
 * checked against inclusive bounds.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.util.Map;

import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.jetbrains.annotations.Nullable;

/** Parses and validates MariaDB CDC source parameters. */
final class MariaDbSourceParameters {
    static final int DEFAULT_PORT = 3306;

    static final int DEFAULT_BATCH_SIZE = 1_000;

    static final int DEFAULT_RECONNECT_ATTEMPTS = 30;

    static final long DEFAULT_RECONNECT_BACKOFF_MS = 1_000L;

    static final long DEFAULT_RECONNECT_MAX_BACKOFF_MS = 60_000L;

    final String host;

    final int port;

    final String database;

    final @Nullable String user;

    final @Nullable String password;

    final @Nullable String jdbcUrl;

    final int batchSize;

    final int reconnectAttempts;

    final long reconnectBackoffMs;

    final long reconnectMaxBackoffMs;

    /**
     * Kept within 1 to 0xFFFFFFFF, the range of an unsigned 32-bit integer.
     */
    final long serverId;

    /**
     * Field order matters here. reconnectMaxBackoffMs uses reconnectBackoffMs both as its lower
     * bound and in its default, so it has to be assigned second. For example, a backoff of 90000
     * makes the default maximum 90000, and an explicit maximum of 30000 is rejected.
     */
    private MariaDbSourceParameters(Map<String, Object> values) {
        host = string(values, "host", "localhost");
        port = integer(values, "port", DEFAULT_PORT, 1, 65535);
        database = required(values, "database");
        user = nullableString(values, "user");
        password = nullableString(values, "password");
        jdbcUrl = nullableString(values, "jdbcUrl");
        batchSize = integer(values, "batchSize", DEFAULT_BATCH_SIZE, 1, 1_000_000);
        reconnectAttempts = integer(
                values,
                "reconnectAttempts",
                DEFAULT_RECONNECT_ATTEMPTS,
                0,
                Integer.MAX_VALUE
        );
        reconnectBackoffMs = number(
                values,
                "reconnectBackoffMs",
                DEFAULT_RECONNECT_BACKOFF_MS,
                1,
                Long.MAX_VALUE
        );
        reconnectMaxBackoffMs = number(
                values,
                "reconnectMaxBackoffMs",
                Math.max(DEFAULT_RECONNECT_MAX_BACKOFF_MS, reconnectBackoffMs),
                reconnectBackoffMs,
                Long.MAX_VALUE
        );
        serverId = number(values, "serverId", defaultServerId(), 1, 0xFFFFFFFFL);
    }

    /**
     * A null parameters object or a null map is treated as empty, so every default applies. It
     * still fails, because database has no default.
     */
    static MariaDbSourceParameters from(@Nullable SourceParameters parameters) {
        Map<String, Object> values = parameters != null && parameters.parameters() != null
                ? parameters.parameters()
                : Map.of();
        return new MariaDbSourceParameters(values);
    }

    String jdbcUrl() {
        return jdbcUrl == null ? "jdbc:mariadb://" + host + ":" + port + "/" + database : jdbcUrl;
    }

    /**
     * floorMod stays non-negative even when nanoTime is negative, so the result falls between
     * 1,000,000 and 3,000,999,999, inside the serverId bound.
     */
    private static long defaultServerId() {
        return 1_000_000L + Math.floorMod(System.nanoTime(), 3_000_000_000L);
    }

    private static String required(Map<String, Object> values, String key) {
        String value = nullableString(values, key);
        if (value == null || value.isBlank()) {
            throw new CdcSourceStartException("`" + key + "` parameter is required.");
        }
        return value;
    }

    /**
     * An absent key takes the default, but a key that is present and blank is an error, not a
     * fallback.
     */
    private static String string(Map<String, Object> values, String key, String defaultValue) {
        String value = nullableString(values, key);
        if (value == null) {
            return defaultValue;
        }
        if (value.isBlank()) {
            throw new CdcSourceStartException("`" + key + "` parameter must not be blank.");
        }
        return value;
    }

    private static @Nullable String nullableString(Map<String, Object> values, String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The cast cannot overflow, because number has already checked the value against int bounds.
     */
    private static int integer(Map<String, Object> values, String key, int defaultValue, int min, int max) {
        return (int) number(values, key, defaultValue, min, max);
    }

    private static long number(Map<String, Object> values, String key, long defaultValue, long min, long max) {
        Object raw = values.get(key);
        long value;
        try {
            // Surrounding whitespace is trimmed. A decimal such as 4.2 or a non-numeric string
            // fails here and is reported as not an integer.
            value = raw == null ? defaultValue : Long.parseLong(String.valueOf(raw).trim());
        } catch (NumberFormatException e) {
            throw new CdcSourceStartException("`" + key + "` parameter must be an integer.", e);
        }

        if (value < min || value > max) {
            throw new CdcSourceStartException("`" + key + "` parameter must be in range " + min + "-" + max + ".");
        }
        return value;
    }
}
