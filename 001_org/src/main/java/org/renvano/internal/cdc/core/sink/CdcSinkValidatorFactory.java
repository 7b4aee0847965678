package org.renvano.internal.cdc.core.sink;

import java.util.List;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.sink.IcebergTableSinkValidator;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkType;
import org.renvano.internal.cdc.api.sink.TableSinkValidator;
import org.renvano.internal.cdc.gg8.sink.RenvaNo8TableSinkValidator;

/**
 * Creates the validator of a sink definition by its type.
 */
public class CdcSinkValidatorFactory {
    public TableSinkValidator createValidator(SinkDefinition definition) {
        if (definition.type() == SinkType.RENVANO_8) {
            return new RenvaNo8TableSinkValidator();
        }

        if (definition.type() == SinkType.ICEBERG) {
            return new IcebergTableSinkValidator();
        }

        // A type without a sink implementation can never be initialised, which is reported as its violation.
        return def -> List.of(Violation.builder()
                .name("Unsupported sink type")
                .errorDetails("No CDC sink of type " + def.type() + " is available.")
                .build());
    }
}
