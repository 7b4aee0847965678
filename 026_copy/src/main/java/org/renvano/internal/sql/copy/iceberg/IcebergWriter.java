/*
 * Writes rows into a newly created, unpartitioned Iceberg table as one Parquet data file, which is
 * committed when the writer is closed. The constructor merges location and properties, validates
 * keys, checks classes, URI and warehouse through the guard, builds the catalog, creates the table
 * and opens one Parquet writer under the table's data directory. Each write converts a row using
 * the one shared template record and appends it to that file. Close finishes the file, appends it
 * to the table in a single commit and then closes the catalog and table IO held in the closeable
 * group, so calls go constructor, writes, then close.
 */
package org.renvano.internal.sql.copy.iceberg;

import java.io.Closeable;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.iceberg.CatalogUtil;
import org.apache.iceberg.PartitionSpec;
import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.data.GenericRecord;
import org.apache.iceberg.data.parquet.GenericParquetWriter;
import org.apache.iceberg.io.CloseableGroup;
import org.apache.iceberg.io.DataWriter;
import org.apache.iceberg.io.FileIO;
import org.apache.iceberg.io.OutputFile;
import org.apache.iceberg.parquet.Parquet;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.renvano.internal.sql.copy.Writer;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.jetbrains.annotations.Nullable;

/**
 * Iceberg implementation of {@link Writer}.
 */
public class IcebergWriter implements Writer {

    private final Schema schema;

    private final Table table;

    private final DataWriter<org.apache.iceberg.data.Record> dataWriter;

    private final GenericRecord rec;

    private final CloseableGroup closeableGroup;

    /**
     * Create Iceberg Writer.
     *
     * @param location Location.
     * @param properties Properties.
     * @param columns Columns (optional).
     * @param guard Server-side location allow-list – the catalog class, IO/client-factory classes, catalog URI and
     *     warehouse are checked before instantiation.
     */
    public IcebergWriter(
            CopyLocationPath location,
            Map<String, String> properties,
            @Nullable List<Column> columns,
            LocationGuard guard
    ) throws IOException {
        // The Iceberg schema is derived from the columns, so a null or empty list is rejected
        // before any catalog work starts.
        if (CollectionUtils.isEmpty(columns)) {
            throw new IllegalArgumentException("Cannot read table table without schema descriptor");
        }

        Map<String, String> props = IcebergUtils.combineProperties(location, properties);

        IcebergUtils.validateAllowedKeys(props);

        String impl = props.get("catalog-impl");

        // Each guard check runs before the catalog is built, so a rejected class, URI or warehouse
        // throws before anything is instantiated.
        guard.checkCatalogClass(impl);
        guard.checkAllowedClass(props.get("io-impl"));
        guard.checkAllowedClass(props.get("client.factory"));
        guard.checkCatalogUri(props.get("uri"));
        guard.checkWarehouse(props.get("warehouse"));

        String tableIdentifier = props.get("table-identifier");

        if (tableIdentifier == null || tableIdentifier.isEmpty()) {
            throw new IllegalArgumentException("Cannot load iceberg, 'table-identifier' property is null (ex.: "
                    + "'db.schema.tbl' or 'tbl')");
        }

        // Dots, slashes and backslashes all separate parts, and the last part is the table name:
        // "db.schema.tbl" gives namespace db.schema and name tbl, while "db/tbl" gives namespace
        // db and name tbl.
        var name = TableIdentifier.of(tableIdentifier.split("[./\\\\]"));

        Catalog catalog = CatalogUtil.buildIcebergCatalog(impl, props, IcebergUtils.combineConfiguration(props, guard));

        closeableGroup = new CloseableGroup();
        // Failures while closing the catalog and the table IO are suppressed.
        closeableGroup.setSuppressCloseFailure(true);
        if (catalog instanceof Closeable) {
            closeableGroup.addCloseable((Closeable) catalog);
        }

        // If schema conversion, table creation or writer setup throws, the group is closed so the
        // catalog and any added table IO are released before the original exception propagates.
        try {
            schema = IcebergUtils.asIcebergSchema(columns);

            // A new unpartitioned table is created rather than an existing one being loaded. The
            // combined properties are also passed as table properties, all but the S3 credentials,
            // which serve the catalog and its IO only.
            Map<String, String> tableProps = new HashMap<>(props);
            tableProps.keySet().removeAll(Set.of("s3.access-key-id", "s3.secret-access-key", "s3.session-token",
                    "fs.s3a.access.key", "fs.s3a.secret.key", "fs.s3a.session.token"));
            table = catalog.createTable(name, schema, PartitionSpec.unpartitioned(), tableProps);

            FileIO tableIo = table.io();
            closeableGroup.addCloseable(tableIo);

            OutputFile outputFile = tableIo.newOutputFile(outputFileName());

            dataWriter = Parquet.writeData(outputFile)
                    .schema(schema)
                    .createWriterFunc(messageType -> GenericParquetWriter.create(schema, messageType))
                    .withSpec(PartitionSpec.unpartitioned())
                    .build();
        } catch (Exception e) {
            closeableGroup.close();
            throw e;
        }

        // One template record is created from the schema and passed, together with each row, to
        // every write call.
        rec = GenericRecord.create(schema);
    }

    @Override
    public void write(List<?> item) throws IOException {
        dataWriter.write(IcebergUtils.asRecord(item, rec, schema));
    }

    @Override
    public void close() throws Exception {
        try {
            // The writer is closed first so the Parquet file is finished before toDataFile
            // describes it for the append; the finally block closes the group even if the commit
            // fails.
            dataWriter.close();

            table.newAppend()
                    .appendFile(dataWriter.toDataFile())
                    .commit();
        } finally {
            closeableGroup.close();
        }
    }

    private String outputFileName() {
        // The file name is a UTC timestamp with milliseconds plus "-UTC.parquet", placed under the
        // table location's data directory.
        String fileName = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss.SSS")
                .withZone(ZoneOffset.UTC)
                .format(Instant.now()) + "-UTC.parquet";

        return table.location() + "/data/" + fileName;
    }
}
