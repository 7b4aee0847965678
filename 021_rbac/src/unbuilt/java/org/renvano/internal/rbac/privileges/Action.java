/*
 * Action lists every operation that can be granted. Each constant is tied to the object type its
 * privilege selector must match, as checked by Privilege.Builder. A second flag decides whether
 * the action may also be granted on a USER selector. Actions tied to CLUSTER count as singleton
 * and reject any raw selector string.
 */
package org.renvano.internal.rbac.privileges;

import static org.renvano.internal.rbac.privileges.ObjectType.CLUSTER;
import static org.renvano.internal.rbac.privileges.ObjectType.DEPLOYMENT_UNIT;
import static org.renvano.internal.rbac.privileges.ObjectType.SCHEMA;
import static org.renvano.internal.rbac.privileges.ObjectType.SEQUENCE;
import static org.renvano.internal.rbac.privileges.ObjectType.TABLE;
import static org.renvano.internal.rbac.privileges.ObjectType.VIEW;

public enum Action {
    // Administrative privileges
    READ_CLUSTER_CONFIG(CLUSTER),
    WRITE_CLUSTER_CONFIG(CLUSTER),
    WRITE_SECURITY_CONFIG(CLUSTER),
    READ_NODE_CONFIG(CLUSTER),
    WRITE_NODE_CONFIG(CLUSTER),
    DEPLOY_UNIT(CLUSTER),
    UNDEPLOY_UNIT(CLUSTER),
    READ_UNIT(CLUSTER),

    /**
     * EXEC_JOB is the only action on DEPLOYMENT_UNIT, so its raw selector string is kept whole as
     * the unit id.
     */
    EXEC_JOB(DEPLOYMENT_UNIT),
    /**
     * The true flag lets Privilege.Builder accept a USER selector here as well, e.g. KILL_JOB on
     * Selector.user("u1"), in addition to the cluster selector.
     */
    GET_JOB_STATE(CLUSTER, true),
    KILL_JOB(CLUSTER, true),
    CHANGE_JOB_PRIORITY(CLUSTER, true),
    KILL_TRANSACTION(CLUSTER),
    GET_TRANSACTION_STATE(CLUSTER),
    KILL_QUERY(CLUSTER),
    GET_SQL_QUERY_STATE(CLUSTER),
    EXECUTE_SQL(CLUSTER),

    ENABLE_METRICS(CLUSTER),
    DISABLE_METRICS(CLUSTER),
    LIST_METRICS(CLUSTER),
    READ_METRICS(CLUSTER),

    // User management
    EDIT_USER(CLUSTER, true),
    READ_USER(CLUSTER, true),
    CREATE_USER(CLUSTER),
    DROP_USER(CLUSTER),
    CREATE_ROLE(CLUSTER),
    READ_ROLE(CLUSTER),
    DROP_ROLE(CLUSTER),
    GRANT_ROLE(CLUSTER),
    REVOKE_ROLE(CLUSTER),
    GRANT_PRIVILEGE(CLUSTER),
    REVOKE_PRIVILEGE(CLUSTER),
    CREATE_DISTRIBUTION_ZONE(CLUSTER),
    ALTER_DISTRIBUTION_ZONE(CLUSTER),
    DROP_DISTRIBUTION_ZONE(CLUSTER),
    RESET_DISTRIBUTION_STATE(CLUSTER),
    RESTART_PARTITIONS(CLUSTER),
    RESET_PARTITIONS(CLUSTER),

    // Schema and table
    CREATE_SCHEMA(SCHEMA),
    DROP_SCHEMA(SCHEMA),
    READ_SCHEMA(SCHEMA),

    CREATE_TABLE(TABLE),
    SELECT_FROM_TABLE(TABLE),
    ALTER_TABLE(TABLE),
    DROP_TABLE(TABLE),
    INSERT_INTO_TABLE(TABLE),
    UPDATE_TABLE(TABLE),
    DELETE_FROM_TABLE(TABLE),

    CREATE_VIEW(VIEW),
    SELECT_FROM_VIEW(VIEW),
    ALTER_VIEW(VIEW),
    DROP_VIEW(VIEW),

    /**
     * Index actions are tied to TABLE, so they take table selectors, or a schema selector when the
     * raw string has one part.
     */
    CREATE_INDEX(TABLE),
    DROP_INDEX(TABLE),
    USE_INDEX(TABLE),

    // Backup operations
    CREATE_SNAPSHOT(CLUSTER),
    RESTORE_SNAPSHOT(CLUSTER),
    DELETE_SNAPSHOT(CLUSTER),
    CHECK_SNAPSHOT(CLUSTER),
    RESTORE_PITR(CLUSTER),
    CHECK_PITR(CLUSTER),

    /**
     * Sequence actions parse raw strings like table actions: one part gives a schema selector and
     * two parts give a sequence selector.
     */
    CREATE_SEQUENCE(SEQUENCE),
    ALTER_SEQUENCE(SEQUENCE),
    USE_SEQUENCE(SEQUENCE),
    DROP_SEQUENCE(SEQUENCE),
    MANAGE_STATISTICS(TABLE),
    REFRESH_TABLE_STATISTICS(TABLE),
    REFRESH_ALL_STATISTICS(CLUSTER),

    // Token
    REVOKE_TOKEN(CLUSTER, true),

    ROLLING_UPGRADE(CLUSTER),
    RENAME_CLUSTER(CLUSTER),
    MANAGE_LICENSE(CLUSTER),
    MANAGE_CDC(CLUSTER),
    MANAGE_DCR(CLUSTER),
    /**
     * Tied to TABLE, unlike the other MANAGE_ actions, which are cluster-wide.
     */
    MANAGE_RLS(TABLE),
    COPY_FROM_FILE(CLUSTER),
    COPY_TO_FILE(CLUSTER);

    private final ObjectType applicableObjectType;

    private final boolean allowSelfAction;

    Action(ObjectType applicableObjectType) {
        this.applicableObjectType = applicableObjectType;
        // Actions built with one argument never accept a USER selector in Privilege validation.
        allowSelfAction = false;
    }

    Action(ObjectType applicableObjectType, boolean allowSelfAction) {
        this.applicableObjectType = applicableObjectType;
        this.allowSelfAction = allowSelfAction;
    }

    public ObjectType applicableObjectType() {
        return applicableObjectType;
    }

    public boolean singleton() {
        // True exactly for CLUSTER actions. These have nothing to select, and Privilege.Builder
        // rejects them if a raw selector string is given.
        return applicableObjectType == CLUSTER;
    }

    public boolean allowSelfAction() {
        return allowSelfAction;
    }
}
