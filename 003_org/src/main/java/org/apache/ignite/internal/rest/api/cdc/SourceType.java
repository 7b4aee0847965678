package org.apache.ignite.internal.rest.api.cdc;

import io.swagger.v3.oas.annotations.media.Schema;

/** Type of a CDC source. */
@Schema(description = "Type of a CDC source.")
public enum SourceType {
    RENVANO,
    MSSQL,
    MARIADB
}
