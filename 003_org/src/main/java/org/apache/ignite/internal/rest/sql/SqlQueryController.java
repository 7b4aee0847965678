/*
 * REST view of SQL work on the node. queries lists statements currently executing in other
 * sessions, and query picks one of them by session id. killQuery cancels one through the kill
 * handler registry after an authorization step, and clearCache answers success without doing
 * anything. Each endpoint runs inside secured, which gets the service returned by
 * securityService(). Lookups read the sessions view of INFORMATION_SCHEMA on every call, so
 * results reflect the moment of the request.
 */
package org.apache.ignite.internal.rest.sql;

import io.micronaut.http.HttpStatus;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.exceptions.HttpStatusException;
import io.micronaut.security.utils.SecurityService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.api.sql.SqlQueryApi;
import org.apache.ignite.internal.rest.api.sql.SqlQueryInfo;
import org.apache.ignite.internal.sql.engine.api.kill.KillHandlerRegistry;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rest.SecurityContextAware;

/** SQL query controller: the statements running in the node's SQL sessions, their cancellation, and the planner cache. */
@Controller("/management/v1/sql")
public class SqlQueryController implements SqlQueryApi, SecurityContextAware {
    private final IgniteSql igniteSql;

    private final KillHandlerRegistry killHandlerRegistry;

    private final SecurityService securityService;

    private final Authorizer authorizer;

    public SqlQueryController(IgniteSql igniteSql, KillHandlerRegistry killHandlerRegistry, SecurityService securityService,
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
    public CompletableFuture<Collection<SqlQueryInfo>> queries() {
        // Passing null to running means no id filter, so every executing statement is returned.
        return secured(() -> CompletableFuture.completedFuture(running(null)));
    }

    @Override
    public CompletableFuture<SqlQueryInfo> query(String queryId) {
        return secured(() -> {
            List<SqlQueryInfo> queries = running(queryId);

            // An id with no match fails the future with a 404 HttpStatusException; if several rows
            // share the id, the first one read is returned.
            return queries.isEmpty() ? CompletableFuture.failedFuture(notFound(queryId)) : CompletableFuture.completedFuture(queries.get(0));
        });
    }

    @Override
    public CompletableFuture<Void> killQuery(String queryId) {
        // The cancel call is handed to authorizer.authorize together with the KILL_QUERY action. A
        // false result from the registry becomes a 404, just like an unknown id in query.
        return secured(() -> authorizer.authorize(Action.KILL_QUERY, () -> killHandlerRegistry.cancelAsync("QUERY", queryId))
                .thenCompose(killed -> killed ? CompletableFuture.completedFuture(null) : CompletableFuture.failedFuture(notFound(queryId))));
    }

    /** The node's SQL engine keeps no planner cache, so there is nothing to invalidate. */
    @Override
    public CompletableFuture<Void> clearCache(Optional<Set<String>> tableNames) {
        // tableNames is ignored, but the call still goes through secured like the other endpoints.
        return secured(() -> CompletableFuture.completedFuture(null));
    }

    /** Statements running in the sessions of the node's SQL database (one query if an id is given). */
    private List<SqlQueryInfo> running(String queryId) {
        List<SqlQueryInfo> queries = new ArrayList<>();

        // SESSION_ID <> SESSION_ID() leaves out the session running this lookup, so the monitoring
        // query never lists itself. The id filter is applied in Java below, not in the SQL.
        // Try-with-resources closes the result set even if reading a row fails.
        try (ResultSet<SqlRow> rows = igniteSql.execute("SELECT SESSION_ID, USER_NAME, EXECUTING_STATEMENT, EXECUTING_STATEMENT_START "
                + "FROM INFORMATION_SCHEMA.SESSIONS WHERE EXECUTING_STATEMENT IS NOT NULL AND SESSION_ID <> SESSION_ID()")) {
            rows.forEachRemaining(row -> {
                // The cast selects String.valueOf(Object); without it the generic value() could be
                // inferred as char[] and fail with a ClassCastException. A SQL NULL becomes the
                // string "null".
                String id = String.valueOf((Object) row.value("SESSION_ID"));

                // Ids are compared as strings, e.g. a requested id "7" matches a numeric
                // SESSION_ID of 7 after conversion.
                if (queryId == null || queryId.equals(id)) {
                    queries.add(new SqlQueryInfo(id, String.valueOf((Object) row.value("USER_NAME")),
                            String.valueOf((Object) row.value("EXECUTING_STATEMENT")), String.valueOf((Object) row.value("EXECUTING_STATEMENT_START"))));
                }
            });
        }

        return queries;
    }

    private static HttpStatusException notFound(String queryId) {
        return new HttpStatusException(HttpStatus.NOT_FOUND, "Query not found: " + queryId);
    }
}
