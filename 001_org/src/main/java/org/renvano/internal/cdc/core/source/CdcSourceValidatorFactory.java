package org.renvano.internal.cdc.core.source;

import java.util.List;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.source.CdcSourceValidator;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.source.mariadb.MariaDbCdcSourceValidator;
import org.renvano.internal.cdc.source.mssql.MssqlCdcSourceValidator;

/**
 * Creates the validator of a source definition by its type.
 */
public class CdcSourceValidatorFactory {
    public CdcSourceValidator createValidator(SourceDefinition definition) {
        switch (definition.type()) {
            case MSSQL:
                return new MssqlCdcSourceValidator();
            case MARIADB:
                return new MariaDbCdcSourceValidator();
            default:
                // A type without a source implementation can never start, which is reported as its violation.
                return def -> List.of(Violation.builder()
                        .name("Unsupported source type")
                        .errorDetails("No CDC source of type " + def.type() + " is available.")
                        .build());
        }
    }
}
