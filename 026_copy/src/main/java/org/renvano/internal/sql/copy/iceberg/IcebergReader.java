package org.renvano.internal.sql.copy.iceberg;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.iceberg.CatalogUtil;
import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.data.IcebergGenerics;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.io.CloseableGroup;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.iceberg.io.CloseableIterator;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.renvano.internal.sql.copy.Reader;
import org.renvano.internal.sql.copy.security.LocationGuard;

/** Reader implementation for an Iceberg table. */
public class IcebergReader implements Reader {
    /** Closeable group. */
    private final CloseableGroup closeableGroup;

    /** Data iterator. */
    private final CloseableIterator<Record> iterator;

    /** Related to location columns list. See {@link #schemaColumns} for details. */
    private final List<String> columns;

    /**
     * Main constructor.
     *
     * @param location Iceberg table location.
     * @param properties Properties of the Iceberg reader.
     * @param locationColumns Columns ({@link CopyLocationPath}) related to {@code this} location.
     * @param guard Location guard used to validate target path before access.
     */
    public IcebergReader(
            CopyLocationPath location,
            Map<String, String> properties,
            List<String> locationColumns,
            LocationGuard guard
    ) {
        // Properties are combined first so the default warehouse taken from the location is also
        // checked by the guard below.
        Map<String, String> props = IcebergUtils.combineProperties(location, properties);

        IcebergUtils.validateAllowedKeys(props);

        String impl = props.get("catalog-impl");
        // All class, URI and warehouse checks run before loadCatalog, which instantiates the class
        // named by catalog-impl.
        guard.checkCatalogClass(impl);
        guard.checkAllowedClass(props.get("io-impl"));
        guard.checkAllowedClass(props.get("client.factory"));
        guard.checkCatalogUri(props.get("uri"));
        guard.checkWarehouse(props.get("warehouse"));

        String tableIdentifier = props.get("table-identifier");
        if (tableIdentifier == null || tableIdentifier.isEmpty()) {
            throw new IllegalArgumentException("Cannot load iceberg, 'table-identifier' property is null"
                    + " (ex.: 'db.schema.tbl' or 'tbl')");
        }

        // '.', '/' and '\' all act as separators. Example: "db.schema.tbl" becomes namespace [db,
        // schema] and table tbl.
        TableIdentifier name = TableIdentifier.of(tableIdentifier.split("[./\\\\]"));
        // The catalog-impl class name is also used as the catalog name.
        Catalog catalog = CatalogUtil.loadCatalog(impl, impl, props, IcebergUtils.combineConfiguration(props, guard));

        Table table;
        try {
            table = catalog.loadTable(name);
        } catch (RuntimeException e) {
            if (catalog instanceof Closeable) {
                try {
                    ((Closeable) catalog).close();
                } catch (Exception closeEx) {
                    e.addSuppressed(closeEx);
                }
            }
            throw e;
        }

        CloseableIterable<Record> records = IcebergGenerics.read(table).build();
        iterator = records.iterator();

        closeableGroup = new CloseableGroup();
        // Close failures are suppressed rather than thrown from close().
        closeableGroup.setSuppressCloseFailure(true);
        if (catalog instanceof Closeable) {
            closeableGroup.addCloseable((Closeable) catalog);
        }
        closeableGroup.addCloseable(table.io());
        closeableGroup.addCloseable(records);
        closeableGroup.addCloseable(iterator);

        // An empty result means every field is read in record order; see IcebergUtils.asList.
        columns = schemaColumns(table.schema(), locationColumns);
    }

    /** {@inheritDoc} **/
    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /** {@inheritDoc} **/
    @Override
    public List<?> next() {
        return IcebergUtils.asList(iterator.next(), columns);
    }

    @Override
    public void close() throws Exception {
        closeableGroup.close();
    }

    /**
     * Extract {@code schema} columns related to the {@code locationColumns}.
     *
     * @param schema Iceberg table schema.
     * @param locationColumns Columns ({@link CopyLocationPath}) related to {@code schema}.
     * @return List of columns from {@code schema} related to the {@code locationColumns} list.
     */
    private static List<String> schemaColumns(Schema schema, List<String> locationColumns) {
        Collection<String> values = schema.idToName().values();

        // No requested columns yields an empty list, which asList treats as "all fields".
        if (locationColumns.isEmpty()) {
            return Collections.emptyList();
        }

        // Output follows the order of locationColumns but uses Iceberg's spelling, so
        // Record.getField finds the field. Unmatched names are skipped, which makes the list
        // shorter, and a name that matches several fields ignoring case adds each of them.
        List<String> result = new ArrayList<>(locationColumns.size());
        for (String columnName : locationColumns) {
            for (String icebergColumnName : values) {
                if (icebergColumnName.equalsIgnoreCase(columnName)) {
                    result.add(icebergColumnName);
                }
            }
        }
        return result;
    }
}
