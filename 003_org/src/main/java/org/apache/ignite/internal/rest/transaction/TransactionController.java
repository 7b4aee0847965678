/*
 * Serves the REST transaction endpoints by reading sessions with uncommitted changes from the
 * INFORMATION_SCHEMA.SESSIONS view through IgniteSql, and cancels a transaction through the kill
 * handler registry. Every public call runs inside secured, so the SQL query and the cancellation
 * run under the REST user's security context, or the system context when nobody is authenticated.
 * Listing and single lookup both use open, which filters rows by id in Java rather than in SQL.
 * Killing is passed to the authorizer with the KILL_TRANSACTION action, and a false result from
 * the handler becomes a 404.
 */
package org.apache.ignite.internal.rest.transaction;

import io.micronaut.http.HttpStatus;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.exceptions.HttpStatusException;
import io.micronaut.security.utils.SecurityService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.api.transaction.TransactionApi;
import org.apache.ignite.internal.rest.api.transaction.TransactionInfo;
import org.apache.ignite.internal.sql.engine.api.kill.KillHandlerRegistry;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rest.SecurityContextAware;

/** Transaction controller: the sessions of the node's SQL database with uncommitted changes, and their cancellation. */
@Controller("/management/v1/transaction")
public class TransactionController implements TransactionApi, SecurityContextAware {
    private final IgniteSql igniteSql;

    private final KillHandlerRegistry killHandlerRegistry;

    private final SecurityService securityService;

    private final Authorizer authorizer;

    public TransactionController(IgniteSql igniteSql, KillHandlerRegistry killHandlerRegistry, SecurityService securityService,
            Authorizer authorizer) {
        this.igniteSql = igniteSql;
        this.killHandlerRegistry = killHandlerRegistry;
        this.securityService = securityService;
        this.authorizer = authorizer;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }

    @Override
    public CompletableFuture<Collection<TransactionInfo>> transactions() {
        // open(null) keeps every row, and the list is built before the already completed future is
        // returned.
        return secured(() -> CompletableFuture.completedFuture(open(null)));
    }

    @Override
    public CompletableFuture<TransactionInfo> transaction(String transactionId) {
        return secured(() -> {
            // A lookup still scans all such sessions and keeps only those whose id string equals
            // transactionId. An empty list becomes a NOT_FOUND failure; otherwise the first match
            // is returned.
            List<TransactionInfo> transactions = open(transactionId);

            return transactions.isEmpty()
                    ? CompletableFuture.failedFuture(notFound(transactionId))
                    : CompletableFuture.completedFuture(transactions.get(0));
        });
    }

    @Override
    public CompletableFuture<Void> killTransaction(String transactionId) {
        // The "TRANSACTION" handler's boolean is mapped so that true completes with null and false
        // fails with NOT_FOUND, for example for an id that no session has.
        return secured(() -> authorizer.authorize(Action.KILL_TRANSACTION, () -> killHandlerRegistry.cancelAsync("TRANSACTION", transactionId))
                .thenCompose(killed -> killed ? CompletableFuture.completedFuture(null) : CompletableFuture.failedFuture(notFound(transactionId))));
    }

    /** Sessions with uncommitted changes (one if an id is given). */
    private List<TransactionInfo> open(String transactionId) {
        List<TransactionInfo> transactions = new ArrayList<>();

        // Try-with-resources closes the result set even when building a row throws.
        try (ResultSet<SqlRow> rows = igniteSql.execute("SELECT SESSION_ID, USER_NAME FROM INFORMATION_SCHEMA.SESSIONS "
                + "WHERE CONTAINS_UNCOMMITTED")) {
            rows.forEachRemaining(row -> {
                // The cast selects String.valueOf(Object), so a SESSION_ID of 7 becomes "7" and a
                // null value becomes "null"; that string is what the requested id is compared
                // with.
                String id = String.valueOf((Object) row.value("SESSION_ID"));

                if (transactionId == null || transactionId.equals(id)) {
                    // Every listed session is reported with the fixed status "PENDING".
                    transactions.add(new TransactionInfo(id, String.valueOf((Object) row.value("USER_NAME")), "PENDING"));
                }
            });
        }

        return transactions;
    }

    private static HttpStatusException notFound(String transactionId) {
        return new HttpStatusException(HttpStatus.NOT_FOUND, "Transaction not found: " + transactionId);
    }
}
