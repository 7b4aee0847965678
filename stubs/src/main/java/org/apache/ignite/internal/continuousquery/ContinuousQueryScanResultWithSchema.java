// Stand-in for the host platform's scan result with the schema its rows are read with.
package org.apache.ignite.internal.continuousquery;

public class ContinuousQueryScanResultWithSchema<RowT, SchemaT extends Versionable> {
    private final ContinuousQueryScanResult<RowT> result;

    private final SchemaT schema;

    public ContinuousQueryScanResultWithSchema(ContinuousQueryScanResult<RowT> result, SchemaT schema) {
        this.result = result;
        this.schema = schema;
    }

    public ContinuousQueryScanResult<RowT> result() {
        return result;
    }

    public SchemaT schema() {
        return schema;
    }
}
