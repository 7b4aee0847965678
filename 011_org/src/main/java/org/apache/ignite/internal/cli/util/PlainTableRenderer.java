package org.apache.ignite.internal.cli.util;

/** Renders a table as tab-separated lines, for piping. */
public final class PlainTableRenderer {
    private PlainTableRenderer() {
    }

    /** The header line, then one line per row. */
    public static String render(String[] header, Object[][] content) {
        StringBuilder sb = new StringBuilder(String.join("\t", header));
        for (Object[] row : content) {
            sb.append(System.lineSeparator());
            for (int i = 0; i < row.length; i++) {
                if (i > 0) {
                    sb.append('\t');
                }
                sb.append(row[i] == null ? "" : row[i]);
            }
        }
        return sb.toString();
    }
}
