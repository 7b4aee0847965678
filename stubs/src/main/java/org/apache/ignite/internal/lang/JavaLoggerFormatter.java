// Stand-in for the host platform's log formatter (its date format).
package org.apache.ignite.internal.lang;

import java.time.format.DateTimeFormatter;

public final class JavaLoggerFormatter {
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss,SSSXXX");

    private JavaLoggerFormatter() {
    }
}
