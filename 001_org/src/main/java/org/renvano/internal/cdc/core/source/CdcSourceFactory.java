package org.renvano.internal.cdc.core.source;

import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;
import org.renvano.internal.cdc.api.source.CdcSource;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.source.mariadb.MariaDbCdcSource;
import org.renvano.internal.cdc.source.mssql.MssqlCdcSource;

/**
 * Creates the CDC source of a source definition by its type.
 */
public class CdcSourceFactory {
    /**
     * Creates a source; the RENVANO source (the node's own tables) has no implementation in this build.
     */
    public CdcSource createSource(SourceDefinition definition) {
        switch (definition.type()) {
            case MSSQL:
                return new MssqlCdcSource(definition);
            case MARIADB:
                return new MariaDbCdcSource(definition);
            default:
                throw new CdcSourceStartException("Unsupported CDC source type: " + definition.type());
        }
    }
}
