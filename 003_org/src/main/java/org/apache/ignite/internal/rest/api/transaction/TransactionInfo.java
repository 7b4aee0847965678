package org.apache.ignite.internal.rest.api.transaction;

import io.swagger.v3.oas.annotations.media.Schema;

/** An open transaction. */
@Schema(description = "Information about a transaction.")
public record TransactionInfo(String id, String user, String state) {
}
