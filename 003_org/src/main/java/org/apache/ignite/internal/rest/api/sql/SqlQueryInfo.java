package org.apache.ignite.internal.rest.api.sql;

import io.swagger.v3.oas.annotations.media.Schema;

/** A running SQL query. */
@Schema(description = "Information about running SQL query.")
public record SqlQueryInfo(String id, String user, String sql, String startTime) {
}
