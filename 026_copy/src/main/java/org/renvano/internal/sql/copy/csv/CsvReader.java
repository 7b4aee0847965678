package org.renvano.internal.sql.copy.csv;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.renvano.internal.sql.copy.Reader;
import org.renvano.internal.sql.copy.s3.S3ClientFactory;
import org.renvano.internal.sql.copy.s3.S3Utils;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.jetbrains.annotations.Nullable;

/**
 * CSV file reader.
 *
 *  <br>If a property is not specified, then the default value used.
 *
 *  <br><b>Supported subset of properties:</b><p>
 *   Reader:
 *   <ol>
 *   <li>header              - is this file contain header. Header names uses to compute fields indexes.
 *                             First row will be dropped. Default value is "false" (does not contain header)</li>
 *   <li>delimiter           - fields delimiter. Default value is ","</li>
 *   <li>charset             - file encoding. Default value is "UTF-8"</li>
 *   <li>quoteChar           - quoting character. It must be exactly one character long. Default value is "\""</li>
 *   <li>escapeChar          - escape character. It must be exactly one character long.  Default value is "\\"</li>
 *   <li>null                - string representing a null value. Default value is empty string ("")</li>
 *   <li>strictQuotes        - should it treat characters outside of quotations as an error or not.
 *                             Default value is "false"</li>
 *   <li>igniteLeadingWhitespace - should it ignore white space outside of quotations or not.
 *                             Default value is "true"</li>
 *   <li>ignoreQuotations    - should it ignore quotations or not. This flag allows to create parser that will
 *                             ignore quotations and process the text as if it was not quoted.
 *                             Default value is "false"</li>
 *   <li>trim                - trim whitespaces or not. Default value is "true"</li>
 *   </ol>
 *   </p>
 */
public class CsvReader implements Reader {
    /** CSV Reader. */
    private final CSVReader reader;

    /** Data iterator. */
    private final Iterator<String[]> iterator;

    /** Representation of null value. */
    private final String nullstring;

    /** Flag indicating whether trim each value or not. */
    private final boolean trim;

    /** Mapping between fields positions and columns positions. */
    private final Map<Integer, Integer> columnsMapping;

    /** Flag to improve mapping columns. Flag is true then field order matches column order. */
    private final boolean fieldOrderMatchesColumnOrder;

    /**
     * Default constructor.
     *
     * @param location CSV file location.
     * @param columns Columns related with the {@code location}.
     * @param properties Properties of the CSV reader.
     * @param guard Location guard used to validate target path before access.
     * @throws IOException On file cannot be read.
     */
    public CsvReader(
            CopyLocationPath location,
            Map<String, String> properties,
            List<String> columns,
            LocationGuard guard
    ) throws IOException {
        // Validation runs before the charAt(0) reads below, which take only the first character of
        // each delimiter, quote and escape value.
        CsvProperties.validate(properties);

        char delimiter = properties.getOrDefault("delimiter", ",").charAt(0);
        Charset charset = Charset.forName(properties.getOrDefault("charset", "UTF-8"));
        boolean header = Boolean.parseBoolean(properties.getOrDefault("header", "false"));
        char quoteChar = properties.getOrDefault("quoteChar", "\"").charAt(0);
        char escapeChar = properties.getOrDefault("escapeChar", "\\").charAt(0);
        boolean strictQuotes = Boolean.parseBoolean(properties.getOrDefault("strictQuotes", "false"));
        boolean ignoreLeadingWhitespace = Boolean.parseBoolean(properties.getOrDefault("igniteLeadingWhitespace", "true"));
        boolean ignoreQuoations = Boolean.parseBoolean(properties.getOrDefault("ignoreQuotations", "false"));
        nullstring = properties.getOrDefault("null", "");
        trim = Boolean.parseBoolean(properties.getOrDefault("trim", "true"));

        CSVParser parser = new CSVParserBuilder()
                .withSeparator(delimiter)
                .withQuoteChar(quoteChar)
                .withEscapeChar(escapeChar)
                .withStrictQuotes(strictQuotes)
                .withIgnoreLeadingWhiteSpace(ignoreLeadingWhitespace)
                .withIgnoreQuotations(ignoreQuoations)
                .build();

        // The reader owns the file or S3 stream from here on, so any failure after this point must
        // close it.
        reader = new CSVReaderBuilder(getReaderForPath(location.path(), charset, properties, guard))
                .withCSVParser(parser)
                .build();

        // The header row is consumed here, before the iterator is created, so it is never returned
        // as a data row.
        try {
            columnsMapping = createColumnsMapping(header, columns);
            iterator = reader.iterator();
        } catch (Exception ex) {
            // Closes the stream opened above, because the caller never receives this instance and
            // so cannot close it.
            reader.close();
            throw new IOException("Failed to read CSV file '" + location.path() + "'", ex);
        }

        // Must run after columnsMapping is assigned, since it reads that map.
        fieldOrderMatchesColumnOrder = isFieldOrderMatchesColumnOrder();
    }

    /** {@inheritDoc} **/
    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /** {@inheritDoc} **/
    @Override
    public List<?> next() {
        // Columns are mapped first and then trimmed and null-converted, so processRow only sees
        // fields that will be returned.
        return Arrays.asList(processRow(mapColumns(iterator.next())));
    }

    /** {@inheritDoc} **/
    @Override
    public void close() throws Exception {
        reader.close();
    }

    /**
     * S3 paths are checked by the guard and opened as a stream; all other paths are resolved
     * through the guard before the file is opened with the given charset.
     */
    private static java.io.Reader getReaderForPath(
            String path,
            Charset charset,
            Map<String, String> properties,
            LocationGuard guard
    ) throws IOException {
        if (S3Utils.isS3Scheme(path)) {
            guard.checkS3Location(path);
            return S3ClientFactory.getInputStreamReader(path, properties, guard);
        }
        return Files.newBufferedReader(guard.resolveReadPath(path), charset);
    }

    private String[] mapColumns(String[] row) {
        // The row is returned unchanged only when its width equals the column count and the
        // mapping is the identity; otherwise a new array is built.
        if (row.length == columnsMapping.size() && fieldOrderMatchesColumnOrder) {
            // Optimistic case.
            return row;
        }

        // Fields not named in the mapping are dropped. Example: columns [a, b] with header "b,x,a"
        // give {0→2, 1→0}, so row "1,2,3" becomes ["3", "1"].
        String[] newRow = new String[columnsMapping.size()];
        for (int i = 0; i < columnsMapping.size(); i++) {
            newRow[i] = row[columnsMapping.get(i)];
        }
        return newRow;
    }

    private String[] processRow(String[] row) {
        // With no null representation, values are returned as parsed, without trimming.
        if (nullstring == null) {
            return row;
        }

        for (int i = 0; i < row.length; i++) {
            if (row[i] != null) {
                // Trimming comes before the null check. With trim on and the default null "", a
                // field of "   " trims to "" and becomes null.
                row[i] = processTrim(row[i]);
                row[i] = processNullString(row[i]);
            }
        }
        return row;
    }

    @Nullable
    private String processNullString(String val) {
        return nullstring.equals(val) ? null : val;
    }

    private String processTrim(String val) {
        return trim ? val.trim() : val;
    }

    /**
     * Maps column position (key) to CSV field position (value). The result is unmodifiable.
     */
    private Map<Integer, Integer> createColumnsMapping(
            boolean header,
            List<String> columns
    ) throws IOException, CsvValidationException {
        Map<Integer, Integer> columnsMapping = new HashMap<>();

        // Header names are matched to columns ignoring case. If several header fields match one
        // column, the last one wins.
        if (header) {
            String[] headerRow = reader.readNext();
            for (int i = 0; i < columns.size(); i++) {
                String column = columns.get(i);
                for (int j = 0; j < headerRow.length; j++) {
                    if (column.equalsIgnoreCase(headerRow[j])) {
                        columnsMapping.put(i, j);
                    }
                }
                if (!columnsMapping.containsKey(i)) {
                    throw new IOException("Column '" + column + "' is not found in the CSV header");
                }
            }
        } else {
            // Without a header, field i feeds column i.
            for (int i = 0; i < columns.size(); i++) {
                columnsMapping.put(i, i);
            }
        }

        return Collections.unmodifiableMap(columnsMapping);
    }

    /**
     * Returns true for an empty mapping.
     */
    private boolean isFieldOrderMatchesColumnOrder() {
        for (Map.Entry<Integer, Integer> entry : columnsMapping.entrySet()) {
            if (!entry.getKey().equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }
}
