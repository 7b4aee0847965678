package org.renvano.internal.cdc.api.sink;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.iceberg.CatalogProperties;
import org.apache.iceberg.CatalogUtil;
import org.apache.iceberg.FileFormat;
import org.apache.iceberg.PartitionSpec;
import org.apache.iceberg.RowDelta;
import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.TableProperties;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.data.GenericAppenderFactory;
import org.apache.iceberg.data.GenericRecord;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.deletes.EqualityDeleteWriter;
import org.apache.iceberg.io.DataWriter;
import org.apache.iceberg.io.OutputFileFactory;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.TableRowEventType;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkCloseInternalException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkFlushInternalException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkInitException;

/**
 * Sink of one replicated table into an Iceberg table (format 2) named after it ({@code schema.table}) in the catalog that
 * the sink parameters describe (Iceberg catalog properties; without {@code catalog-impl} a Hadoop catalog over the
 * {@code warehouse} location). A missing table is created if the sink definition allows it: with the replicated table's
 * columns, or, where the node has no such table, with the columns of the first row written. Each flush commits the rows written since the last one as a data file and an
 * equality-delete file on the key columns, so a later row of a key replaces the earlier one and a removal deletes it.
 */
public class IcebergTableSink implements TableSink {
    private static final String DEFAULT_CATALOG_IMPL = "org.apache.iceberg.hadoop.HadoopCatalog";

    private Catalog catalog;

    private TableIdentifier id;

    private Table table;

    /** Last row of each key since the last flush: its value tuple, or {@code null} for a removal. */
    private final Map<Tuple, Tuple> pending = new LinkedHashMap<>();

    private int flushes;

    @Override
    public void init(QualifiedName tableName, List<Column> frameworkColumns, SinkDefinition sinkDefinition) {
        try {
            Map<String, String> props = new HashMap<>(IcebergUtils.combineProperties(null, sinkDefinition.parameters().parameters()));
            props.putIfAbsent(CatalogProperties.CATALOG_IMPL, DEFAULT_CATALOG_IMPL);

            catalog = CatalogUtil.buildIcebergCatalog(sinkDefinition.name(), props, IcebergUtils.combineConfiguration(props));

            id = TableIdentifier.of(tableName.schemaName(), tableName.objectName());

            if (catalog.tableExists(id)) {
                table = catalog.loadTable(id);
            } else if (!sinkDefinition.createTableIfNotExists()) {
                throw new CdcSinkInitException("Iceberg table does not exist: " + id);
            } else if (!frameworkColumns.isEmpty()) {
                table = createTable(frameworkColumns);
            }
        } catch (CdcSinkInitException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new CdcSinkInitException(e);
        }
    }

    @Override
    public void writeBatch(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> batch) {
        for (TableRowEvent<Map.Entry<Tuple, Tuple>> event : batch) {
            if (event.type() == TableRowEventType.REMOVED) {
                pending.put(event.oldEntry().getKey(), null);
            } else {
                pending.put(event.entry().getKey(), event.entry().getValue());
            }
        }
    }

    @Override
    public void flush() {
        if (pending.isEmpty()) {
            return;
        }

        try {
            if (table != null) {
                table.refresh();
            } else {
                Map.Entry<Tuple, Tuple> row = pending.entrySet().stream().filter(e -> e.getValue() != null).findFirst().orElse(null);

                if (row == null) {
                    // Only removals of rows that the missing table never had.
                    pending.clear();
                    return;
                }

                table = createTable(columnsOf(row.getKey(), row.getValue()));
            }

            Schema schema = table.schema();
            Tuple someKey = pending.keySet().iterator().next();
            // Key columns hold the first field ids, as IcebergUtils.asIcebergSchema numbers them.
            int[] keyIds = IntStream.rangeClosed(1, someKey.columnCount()).toArray();
            Schema keySchema = schema.select(IntStream.of(keyIds).mapToObj(schema::findColumnName).collect(Collectors.toList()));

            GenericAppenderFactory appenders = new GenericAppenderFactory(schema, PartitionSpec.unpartitioned(), keyIds, keySchema, null);
            OutputFileFactory files = OutputFileFactory.builderFor(table, 0, ++flushes).format(FileFormat.AVRO).build();

            DataWriter<Record> rows = appenders.newDataWriter(files.newOutputFile(), FileFormat.AVRO, null);
            EqualityDeleteWriter<Record> deletes = appenders.newEqDeleteWriter(files.newOutputFile(), FileFormat.AVRO, null);

            GenericRecord rec = GenericRecord.create(schema);
            GenericRecord keyRec = GenericRecord.create(keySchema);

            try (rows; deletes) {
                for (Map.Entry<Tuple, Tuple> e : pending.entrySet()) {
                    // Every key written is deleted first, which removes its rows of earlier commits only.
                    deletes.write(IcebergUtils.asRecord(e.getKey(), keyRec, keySchema));

                    if (e.getValue() != null) {
                        rows.write(IcebergUtils.asRecord(e.getKey(), e.getValue(), rec, schema));
                    }
                }
            }

            RowDelta delta = table.newRowDelta().addDeletes(deletes.toDeleteFile());

            if (rows.toDataFile().recordCount() > 0) {
                delta.addRows(rows.toDataFile());
            }

            delta.commit();

            pending.clear();
        } catch (IOException | RuntimeException e) {
            throw new CdcSinkFlushInternalException(e);
        }
    }

    private Table createTable(List<Column> columns) {
        return catalog.createTable(id, IcebergUtils.asIcebergSchema(columns), PartitionSpec.unpartitioned(),
                Map.of(TableProperties.FORMAT_VERSION, "2"));
    }

    /** Key columns first, then the value columns (nullable), typed by their values; a null value is taken as a string. */
    private static List<Column> columnsOf(Tuple key, Tuple value) {
        List<Column> columns = new ArrayList<>();

        for (Tuple tuple : List.of(key, value)) {
            for (int i = 0; i < tuple.columnCount(); i++) {
                Object v = tuple.value(i);
                NativeType type = v instanceof BigDecimal
                        ? new DecimalNativeType(((BigDecimal) v).precision(), ((BigDecimal) v).scale())
                        : new NativeType(Arrays.stream(ColumnType.values()).filter(t -> t.javaClass().isInstance(v)).findFirst()
                                .orElse(ColumnType.STRING));

                columns.add(new Column(tuple.columnName(i), type, tuple != key));
            }
        }

        return columns;
    }

    @Override
    public void close() {
        pending.clear();

        try {
            if (catalog instanceof Closeable) {
                ((Closeable) catalog).close();
            }
        } catch (IOException e) {
            throw new CdcSinkCloseInternalException(e);
        }
    }
}
