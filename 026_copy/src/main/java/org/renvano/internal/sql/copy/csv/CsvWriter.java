package org.renvano.internal.sql.copy.csv;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.renvano.internal.sql.copy.Writer;
import org.renvano.internal.sql.copy.s3.S3ClientFactory;
import org.renvano.internal.sql.copy.s3.S3Utils;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;

/**
 * CSV file writer.
 *
 * If a property is not specified, then the default value used.
 *
 * <br><b>Supported subset of properties:</b><p>
 *     Writer:
 *   <ol>
 *   <li>header              - add header to file. Default value is "false" (does not contains header)</li>
 *   <li>delimiter           - fields delimiter. Default value is ","</li>
 *   <li>charset             - file encoding. Default value is "UTF-8"</li>
 *   <li>quoteChar           - quoting character. It must be exactly one character long. Default value is "\""</li>
 *   <li>escapeChar          - escape character. It must be exactly one character long. Default value is "\\"</li>
 *   <li>null                - string representing a null value. Default value is empty string ("")</li>
 *   <li>strictQuotes        - should it treat characters outside of quotations as an error or not.
 *                             Default value is "false"</li>
 *   <li>igniteLeadingWhitespace - should it ignore white space outside of quotations or not.
 *                             Default value is "true"</li>
 *   <li>ignoreQuotations    - should it ignore quotations or not. This flag allows to create parser that will
 *                             ignore quotations and process the text as if it was not quoted.
 *                             Default value is "false"</li>
 *   </ol>
 *   </p>
 */
public class CsvWriter implements Writer {
    /** CSV Writer. */
    private final ICSVWriter writer;

    /** List of columns. */
    private final List<Column> columns;

    /** Representation of null value. */
    private final String nullstring;

    /** Does it write a header line (column names). */
    private boolean header;

    /** Batch of data to write. */
    private final List<String[]> batch;

    /** Batch size. */
    private final int batchSize;

    /**
     * Default constructor.
     *
     * @param location File location.
     * @param columns List of columns that will be written to the file.
     * @param properties Properties of the CSV writer.
     * @param guard Location guard used to validate target path before access.
     * @throws IOException On error.
     */
    public CsvWriter(
            CopyLocationPath location,
            Map<String, String> properties,
            List<Column> columns,
            LocationGuard guard
    ) throws IOException {
        // Only the first character of delimiter, quote and escape is used.
        char delimiter = properties.getOrDefault("delimiter", ",").charAt(0);
        Charset charset = Charset.forName(properties.getOrDefault("charset", "UTF-8"));
        char quoteChar = properties.getOrDefault("quoteChar", "\"").charAt(0);
        char escapeChar = properties.getOrDefault("escapeChar", "\\").charAt(0);
        boolean strictQuotes = Boolean.parseBoolean(properties.getOrDefault("strictQuotes", "false"));
        boolean ignoreLeadingWhitespace = Boolean.parseBoolean(properties.getOrDefault("igniteLeadingWhitespace", "true"));
        boolean ignoreQuotations = Boolean.parseBoolean(properties.getOrDefault("ignoreQuotations", "false"));
        header = Boolean.parseBoolean(properties.getOrDefault("header", "false"));
        this.columns = columns;
        nullstring = properties.getOrDefault("null", "");
        // The batch holds at most batchSize rows before it is written. Values of 1 or less flush
        // on every write. A non-numeric value throws here, and a negative one makes the ArrayList
        // capacity below throw.
        String batchSizeStr = properties.getOrDefault("batchSize", "1024");
        batchSize = Integer.parseInt(batchSizeStr);
        batch = new ArrayList<>(batchSize);

        CSVParser parser = new CSVParserBuilder()
                .withSeparator(delimiter)
                .withQuoteChar(quoteChar)
                .withEscapeChar(escapeChar)
                .withStrictQuotes(strictQuotes)
                .withIgnoreLeadingWhiteSpace(ignoreLeadingWhitespace)
                .withIgnoreQuotations(ignoreQuotations)
                .build();

        // Any failure during the earlier property parsing happens before this call, so no file is
        // created in that case.
        writer = new CSVWriterBuilder(getWriterForPath(location.path(), charset, properties, guard))
                .withParser(parser)
                .build();
    }

    /** {@inheritDoc} **/
    @Override
    public void write(List<?> item) throws IOException {
        // The header is written lazily on the first row, so a copy with no rows produces no header
        // line. It goes straight to the writer ahead of the batch, so it always precedes the data.
        if (header) {
            // Passing false quotes fields only where the content needs it, and the batched rows
            // below do the same.
            writer.writeNext(toStringLine(toColumnNames(columns)), false);
            header = false;
        }
        batch.add(toStringLine(item));
        if(batch.size() >= batchSize) {
            flushBatch();
        }
    }

    /**
     * Safe to call with an empty batch; it writes nothing then.
     */
    private void flushBatch() {
        if (!batch.isEmpty()) {
            writer.writeAll(batch, false);
            batch.clear();
        }
    }

    /** {@inheritDoc} **/
    @Override
    public void close() throws Exception {
        // Rows still in the batch must be written before the writer is closed, or the last partial
        // batch is lost.
        flushBatch();
        writer.close();
    }

    private static java.io.Writer getWriterForPath(
            String path,
            Charset charset,
            Map<String, String> properties,
            LocationGuard guard
    ) throws IOException {
        if (S3Utils.isS3Scheme(path)) {
            guard.checkS3Location(path);
            return S3ClientFactory.getOutputStreamWriter(path, properties, guard);
        }

        Path target = guard.resolveWritePath(path);
        try {
            // CREATE_NEW refuses to overwrite an existing file; that case is reported as a
            // property validation error.
            return Files.newBufferedWriter(target, charset, StandardOpenOption.CREATE_NEW);
        } catch (FileAlreadyExistsException e) {
            throw new PropertyValidationException("File already exists: " + path);
        }
    }

    private String[] toStringLine(List<?> item) {
        String[] arr = new String[item.size()];
        for (int i = 0; i < item.size(); i++) {
            Object column = item.get(i);
            // Nulls are written as the null string. With the default "", a null and an empty
            // string produce the same field.
            arr[i] = column == null
                    ? nullstring
                    : column.toString();
        }
        return arr;
    }

    private static List<?> toColumnNames(List<Column> columns) {
        ArrayList<Object> columnNames = new ArrayList<>(columns.size());
        for (Column column : columns) {
            String name = column.name();
            columnNames.add(name);
        }
        return columnNames;
    }
}
