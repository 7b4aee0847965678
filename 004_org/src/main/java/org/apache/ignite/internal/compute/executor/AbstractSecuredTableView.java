/*
 * Supplies secured table views with the authorizer, the caller's security context, the table name
 * and the privileges they check. Each single privilege is built on first request from an action
 * and a table selector, then cached in a volatile field. The compound sets reuse those cached
 * privileges. sync turns an async result into a blocking one for the synchronous methods of
 * subclasses.
 */
package org.apache.ignite.internal.compute.executor;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.apache.ignite.internal.lang.IgniteExceptionMapperUtil;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Base class for secured views over the tables providing common functionality.
 */
class AbstractSecuredTableView {
    /** Default schema name. */
    private static final String DEFAULT_SCHEMA_NAME = "PUBLIC";

    protected final Authorizer authorizer;

    protected final SecurityContext context;

    private final String name;

    /**
     * Null until first requested; the volatile write makes the built privilege visible to other
     * threads, and two threads racing on a first call may each build one.
     */
    private volatile Privilege select;
    private volatile Privilege insert;
    private volatile Privilege update;
    private volatile Privilege delete;

    /**
     * Compound sets: upsert holds select, insert and update; replace holds select and update;
     * getAndDelete holds select and delete.
     */
    private volatile Set<Privilege> upsert;
    private volatile Set<Privilege> replace;
    private volatile Set<Privilege> getAndDelete;

    AbstractSecuredTableView(Authorizer authorizer, SecurityContext context, String name) {
        this.authorizer = authorizer;
        this.context = context;
        this.name = name;
    }

    /**
     * Synchronously waits for the completion of the given future and returns its result.
     *
     * @param fut The future to wait for.
     * @return The result of the future.
     * @param <T> The type of the future's result.
     */
    protected <T> T sync(CompletableFuture<T> fut) {
        try {
            return fut.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted wait cleared, so code further up
            // still sees the interruption, then throws it mapped to a public exception.
            Thread.currentThread().interrupt();

            throw ExceptionUtils.sneakyThrow(IgniteExceptionMapperUtil.mapToPublicException(e));
        } catch (ExecutionException e) {
            // Throws the failure itself instead of its ExecutionException wrapper; sneakyThrow
            // lets checked causes escape without a throws clause.
            throw ExceptionUtils.sneakyThrow(ExceptionUtils.unwrapCause(e));
        }
    }

    protected Privilege selectPrivilege() {
        if (select == null) {
            select = getPrivilege(Action.SELECT_FROM_TABLE);
        }
        return select;
    }

    protected Privilege insertPrivilege() {
        if (insert == null) {
            insert = getPrivilege(Action.INSERT_INTO_TABLE);
        }
        return insert;
    }

    private Privilege updatePrivilege() {
        if (update == null) {
            update = getPrivilege(Action.UPDATE_TABLE);
        }
        return update;
    }

    protected Privilege deletePrivilege() {
        if (delete == null) {
            delete = getPrivilege(Action.DELETE_FROM_TABLE);
        }
        return delete;
    }

    protected Set<Privilege> upsertPrivilege() {
        if (upsert == null) {
            upsert = Set.of(selectPrivilege(), insertPrivilege(), updatePrivilege());
        }
        return upsert;
    }

    protected Set<Privilege> replacePrivilege() {
        if (replace == null) {
            replace = Set.of(selectPrivilege(), updatePrivilege());
        }
        return replace;
    }

    protected Set<Privilege> getAndDeletePrivilege() {
        if (getAndDelete == null) {
            getAndDelete = Set.of(selectPrivilege(), deletePrivilege());
        }
        return getAndDelete;
    }

    private Privilege getPrivilege(Action action) {
        // The schema is always PUBLIC: for a view named T, selectPrivilege covers
        // SELECT_FROM_TABLE on table T in schema PUBLIC.
        return Privilege.builder()
                .action(action)
                .selector(Selector.table(DEFAULT_SCHEMA_NAME, name))
                .build();
    }
}
