// Stand-in for the host platform's SQL date/time formatter (over a java.time pattern).
package org.apache.ignite.internal.sql.engine.util.format;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class SqlDateTimeFormatter {
    private final DateTimeFormatter formatter;

    public SqlDateTimeFormatter(String pattern) {
        this.formatter = DateTimeFormatter.ofPattern(pattern);
    }

    public String formatDate(LocalDate date) {
        return formatter.format(date);
    }

    public String formatTime(LocalTime time) {
        return formatter.format(time);
    }

    /** Formats the fields of this formatter's pattern of the date-time at the given offset. */
    public String formatTimestamp(LocalDateTime dateTime, ZoneOffset offset) {
        return formatter.format(dateTime.atOffset(offset));
    }
}
