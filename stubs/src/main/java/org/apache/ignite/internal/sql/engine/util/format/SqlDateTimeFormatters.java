// Stand-in for the host platform's SQL date/time formatters.
package org.apache.ignite.internal.sql.engine.util.format;

public final class SqlDateTimeFormatters {
    /** Fraction digits of seconds, 0 to 9. */
    public static final int MAX_FRACTION_DIGITS = 10;

    public static final SqlDateTimeFormatter DATE_FORMAT = new SqlDateTimeFormatter("uuuu-MM-dd");

    private SqlDateTimeFormatters() {
    }

    public static SqlDateTimeFormatter timeFormat(int fractionDigits) {
        return new SqlDateTimeFormatter(fractionDigits == 0 ? "HH:mm:ss" : "HH:mm:ss." + "S".repeat(fractionDigits));
    }
}
