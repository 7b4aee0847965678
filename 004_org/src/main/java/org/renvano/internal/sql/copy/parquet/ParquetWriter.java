package org.renvano.internal.sql.copy.parquet;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.hadoop.conf.Configuration;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.parquet.example.data.Group;
import org.apache.parquet.example.data.GroupFactory;
import org.apache.parquet.example.data.simple.SimpleGroupFactory;
import org.apache.parquet.hadoop.ParquetFileWriter;
import org.apache.parquet.io.OutputFile;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.Types;
import org.renvano.internal.sql.copy.Writer;
import org.renvano.internal.sql.copy.s3.S3ClientFactory;
import org.renvano.internal.sql.copy.s3.S3Utils;

/** Class for writting parquet group data to parquet file. */
public class ParquetWriter implements Writer {

	/** Logger instance. */
	private static final Logger LOGGER = Logger.getLogger(ParquetWriter.class.getName());

	/** Parquet group schema. */
    private final MessageType schema;

	/** Group factory for creating new group. */
    GroupFactory groupFactory;

	/** Parquet writer instance. */
    org.apache.parquet.hadoop.ParquetWriter<Group> writer;

    /** Constructor for ParquetWriter object. */
    public ParquetWriter(CopyLocationPath into, Map<String, String> properties, List<Column> columns) throws IOException {

        // create schema
        Types.MessageTypeBuilder messageTypeBuilder = Types.buildMessage();
        for (Column column : columns) {
            messageTypeBuilder.addField(ParquetGroupSchemaUtils.getParquetType(column));
        }
        // Field order follows the column list, and createGroup reads row values by that same
        // index.
        schema = messageTypeBuilder.named("schema");

        // create hadoop conf & set schema to writer
        groupFactory = new SimpleGroupFactory(schema);

        Configuration conf = new Configuration();
        // The schema is stored in the Hadoop configuration, where the group write support reads
        // it.
        GroupWriteSupport.setSchema(schema, conf);

        OutputFile outputFile = getOutputFile(into.path(), properties);

        // create a writer that will create a parquet file
        try {
            writer = GroupParquetWriter.builder(outputFile)
                    .withWriteMode(ParquetFileWriter.Mode.OVERWRITE)
                    .withConf(conf)
                    .build();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Failed to write Parquet file: " + into.path(), e);
            throw new IOException("Failed to write Parquet file: " + into.path(), e);
        }
    }

    /**
     * Returns appropriate OutputFile based on whether we are writing to local file system or to s3.
     * @param path output path
     * @param properties Parquet properties
     */
    private OutputFile getOutputFile(String path, Map<String, String> properties) throws IOException {
        // An S3 scheme uses the s3 properties, and any other path is treated as a local file.
        return S3Utils.isS3Scheme(path)? S3ClientFactory.getS3OutputFile(path, properties)
                : new LocalOutputFile(Paths.get(path));
    }

	/** {@inheritDoc} */
    @Override public void writeAll(List<List<?>> batch) {
        try {
            for (List<?> row : batch) {
                Group group = createGroup(row);
                writer.write(group);
            }
        } catch (Exception e) {
            // Only the exception text is kept here, not the exception as a cause, so its stack
            // trace is lost.
            throw new RuntimeException("Error while writing to parquet file: " + e);
        }
    }

    /** Creates a new group with given row content. */
    private Group createGroup(List<?> values) {

        Group group = groupFactory.newGroup();
        // Each row must supply at least as many values as the schema has columns, matched by
        // position.
        for (int i = 0; i < schema.getColumns().size(); i++) {
            ParquetGroupUtils.putValueToGroup(group, schema.getFieldName(i), values.get(i));
        }
        return group;
    }

    /** Method to close ParquetWriter. */
    @Override public void close() throws Exception {
		writer.close();
    }
}
