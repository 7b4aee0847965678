package org.renvano.internal.cdc.core.sink;

import org.apache.ignite.internal.deployunit.loader.UnitsContextManager;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkInitException;
import org.renvano.internal.cdc.api.sink.IcebergTableSink;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkType;
import org.renvano.internal.cdc.api.sink.TableSink;
import org.renvano.internal.cdc.gg8.sink.RenvaNo8SinkAdapter;

/**
 * Creates a table sink of a sink definition by its type; each replicated table gets its own.
 */
public class CdcSinkFactory {
    private final UnitsContextManager unitsContextManager;

    public CdcSinkFactory(UnitsContextManager unitsContextManager) {
        this.unitsContextManager = unitsContextManager;
    }

    public TableSink createTableSink(SinkDefinition definition) {
        if (definition.type() == SinkType.RENVANO_8) {
            return new RenvaNo8SinkAdapter(unitsContextManager);
        }

        if (definition.type() == SinkType.ICEBERG) {
            return new IcebergTableSink();
        }

        // The RENVANO_9 sink has no implementation in this build.
        throw new CdcSinkInitException("Unsupported CDC sink type: " + definition.type());
    }
}
