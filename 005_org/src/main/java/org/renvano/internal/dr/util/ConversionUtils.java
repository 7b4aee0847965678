package org.renvano.internal.dr.util;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;

import org.jetbrains.annotations.Nullable;

/** Value conversions from the older product line's types to the table's types. */
public final class ConversionUtils {
    private ConversionUtils() {
    }

    /** Converts legacy date/time values to the java.time API in the given zone; other values pass unchanged. */
    public static @Nullable Object convertTemporalValue(@Nullable Object value, ZoneId zoneId) {
        if (value instanceof Time) {
            return Instant.ofEpochMilli(((Time) value).getTime()).atZone(zoneId).toLocalTime();
        }

        if (value instanceof Timestamp) {
            return ((Timestamp) value).toInstant().atZone(zoneId).toLocalDateTime();
        }

        if (value instanceof Date) {
            return Instant.ofEpochMilli(((Date) value).getTime()).atZone(zoneId).toLocalDate();
        }

        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).toInstant();
        }

        return value;
    }
}
