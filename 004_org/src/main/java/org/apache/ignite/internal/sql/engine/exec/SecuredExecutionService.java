package org.apache.ignite.internal.sql.engine.exec;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.QueryPrefetchCallback;
import org.apache.ignite.internal.sql.engine.SqlOperationContext;
import org.apache.ignite.internal.sql.engine.SqlQueryType;
import org.apache.ignite.internal.sql.engine.prepare.ExplainPlan;
import org.apache.ignite.internal.sql.engine.prepare.KeyValueGetPlan;
import org.apache.ignite.internal.sql.engine.prepare.KeyValueModifyPlan;
import org.apache.ignite.internal.sql.engine.prepare.MultiStepPlan;
import org.apache.ignite.internal.sql.engine.prepare.QueryPlan;
import org.apache.ignite.internal.sql.engine.prepare.SelectCountPlan;
import org.apache.ignite.internal.sql.engine.rel.IgniteRel;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.security.context.RenvaNoSecurity;

/**
 * A decorated implementation of the {@link ExecutionService} interface that enforces additional security measures
 * by checking for required privileges before executing queries.
 *
 * <p>This class ensures that only authorized users can execute certain types of queries (e.g., DML, QUERY, EXPLAIN).
 */
public class SecuredExecutionService implements ExecutionService {

    private final ExecutionService executionService;

    private final QueryTaskExecutor taskExecutor;

    private final Authorizer authorizer;

    /**
     * Constructs a {@code SecuredExecutionService} with the specified underlying execution service,
     * query task executor, and authorizer.
     *
     * @param executionService the underlying execution service to delegate query execution.
     * @param taskExecutor the task executor used to notify the prefetch callback on authorization failure.
     * @param authorizer the authorizer used to check user privileges.
     */
    public SecuredExecutionService(ExecutionService executionService, QueryTaskExecutor taskExecutor, Authorizer authorizer) {
        this.executionService = executionService;
        this.taskExecutor = taskExecutor;
        this.authorizer = authorizer;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<AsyncDataCursor<InternalSqlRow>> executePlan(QueryPlan plan, SqlOperationContext ctx) {
        // Runs the whole dispatch, including authorization, under the caller's security context.
        return RenvaNoSecurity.getWith(ctx.securityContext(), () -> doExecutePlan(plan, ctx));
    }

    private CompletableFuture<AsyncDataCursor<InternalSqlRow>> doExecutePlan(QueryPlan plan, SqlOperationContext ctx) {
        SqlQueryType queryType = plan.type();
        assert queryType != null : "Root plan can not be a fragment";
        // Only DML, QUERY and EXPLAIN are checked for privileges; DDL, SHOW and COPY go straight
        // to the delegate.
        switch (queryType) {
            case DML:
            case QUERY:
            case EXPLAIN:
                // handle() sees both success and failure; thenCompose flattens the nested future
                // returned by handleAuthorization.
                return authorizeQueryPlan(plan)
                        .handle((unused, th) -> handleAuthorization(plan, ctx, th)).thenCompose(Function.identity());
            case DDL:
            case SHOW:
            case COPY:
                return executionService.executePlan(plan, ctx);
            default:
                throw new AssertionError("Unexpected query type: " + plan);
        }
    }

    private CompletableFuture<AsyncDataCursor<InternalSqlRow>> handleAuthorization(
            QueryPlan plan,
            SqlOperationContext ctx,
            Throwable th
    ) {
        // On a failed authorization the prefetch callback, if any, is told about the failure on
        // the task executor before the error is rethrown, so it is not left waiting.
        if (th != null) {
            QueryPrefetchCallback callback = ctx.prefetchCallback();
            if (callback != null) {
                taskExecutor.execute(() -> callback.onPrefetchComplete(th));
            }
            // Rethrowing inside handle() completes the returned future exceptionally with this
            // error.
            throw ExceptionUtils.sneakyThrow(th);
        }
        return executionService.executePlan(plan, ctx);
    }

    private CompletableFuture<Void> authorizeQueryPlan(QueryPlan plan) {
        // Privileges are collected from the plan's root relational node.
        IgniteRel igniteRel = extractNode(plan);
        Set<Privilege> privileges = PrivilegesCollector.getPrivileges(igniteRel);
        return authorizer.authorizeAsync(privileges);
    }

    /** Extracts the root relational node from the given query plan. */
    private static IgniteRel extractNode(QueryPlan plan) {
        if (plan instanceof KeyValueGetPlan) {
            return ((KeyValueGetPlan) plan).lookupNode();
        }
        if (plan instanceof KeyValueModifyPlan) {
            return ((KeyValueModifyPlan) plan).modifyNode();
        }
        if (plan instanceof MultiStepPlan) {
            return ((MultiStepPlan) plan).root();
        }
        if (plan instanceof SelectCountPlan) {
            return ((SelectCountPlan) plan).selectCountNode();
        }

        // EXPLAIN is authorized by the plan it wraps, unwrapped recursively.
        assert plan instanceof ExplainPlan : plan.getClass();
        return extractNode(((ExplainPlan) plan).plan());
    }

    @Override
    public void start() {
        // No-op.
    }

    @Override
    public void stop() throws Exception {
        // No-op.
    }
}
