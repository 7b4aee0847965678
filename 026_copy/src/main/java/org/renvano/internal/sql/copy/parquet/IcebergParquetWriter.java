package org.renvano.internal.sql.copy.parquet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.iceberg.Schema;
import org.apache.iceberg.data.GenericRecord;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.data.parquet.GenericParquetWriter;
import org.apache.iceberg.io.FileAppender;
import org.apache.iceberg.io.OutputFile;
import org.apache.iceberg.parquet.Parquet;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.renvano.internal.sql.copy.CloseableStack;
import org.renvano.internal.sql.copy.Writer;
import org.renvano.internal.sql.copy.iceberg.IcebergUtils;
import org.renvano.internal.sql.copy.s3.S3ClientFactory;
import org.renvano.internal.sql.copy.s3.S3Utils;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;

/** Writes the rows to one Parquet file, local or on S3, through Iceberg's Parquet writer. */
public class IcebergParquetWriter implements Writer {
    /** Iceberg schema of the columns; fields follow the column order. */
    private final Schema schema;

    /** Reusable record the rows are copied into. */
    private final GenericRecord rec;

    /** Appender of the file. */
    private final FileAppender<Record> appender;

    /** Resources closed with the writer. */
    private final CloseableStack resources = new CloseableStack();

    /**
     * Constructor.
     *
     * @param location Parquet file location.
     * @param properties Properties of the Parquet writer.
     * @param columns Columns that will be written to the file.
     * @param guard Location guard used to validate target path before access.
     * @throws IOException If the file cannot be created.
     */
    public IcebergParquetWriter(
            CopyLocationPath location,
            Map<String, String> properties,
            List<Column> columns,
            LocationGuard guard
    ) throws IOException {
        ParquetProperties.validate(properties);

        schema = IcebergUtils.asIcebergSchema(columns);

        OutputFile outputFile = outputFile(location.path(), properties, guard);

        appender = Parquet.write(outputFile)
                .schema(schema)
                .createWriterFunc(messageType -> GenericParquetWriter.create(schema, messageType))
                .build();

        rec = GenericRecord.create(schema);
    }

    private OutputFile outputFile(String path, Map<String, String> properties, LocationGuard guard) throws IOException {
        if (S3Utils.isS3Scheme(path)) {
            guard.checkS3Location(path);

            OutputFile file = resources.addCloseable(S3ClientFactory.createFileIo(properties, guard)).newOutputFile(path);

            if (file.toInputFile().exists()) {
                resources.close();
                throw new PropertyValidationException("File already exists: " + path);
            }

            return file;
        }

        Path target = guard.resolveWritePath(path);

        // An existing file is not overwritten.
        if (Files.exists(target)) {
            throw new PropertyValidationException("File already exists: " + path);
        }

        return org.apache.iceberg.Files.localOutput(target.toFile());
    }

    @Override
    public void write(List<?> item) throws IOException {
        appender.add(IcebergUtils.asRecord(item, rec, schema));
    }

    @Override
    public void close() throws Exception {
        // The appender writes the footer on close, before the file IO goes.
        try {
            appender.close();
        } finally {
            resources.close();
        }
    }
}
