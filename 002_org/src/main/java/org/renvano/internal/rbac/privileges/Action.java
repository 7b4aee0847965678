package org.renvano.internal.rbac.privileges;

/**
 * Enum containing possible actions for security model.
 *
 * <p>Actions applicable to {@link ObjectType#CLUSTER} are configured as {@link #singleton() singleton}, i.e. they don't relate to
 * exact object in scope of {@link ObjectType} but set attributes for the cluster by itself. Actions applicable to other types of object
 * correspond to the actual action performed with the object.
 *
 * <p>Each action must have exactly one applicable object type.
 *
 * @see ObjectType
 */
public enum Action {
    READ_CLUSTER_CONFIG(ObjectType.CLUSTER),
    WRITE_CLUSTER_CONFIG(ObjectType.CLUSTER),
    WRITE_SECURITY_CONFIG(ObjectType.CLUSTER),

    READ_NODE_CONFIG(ObjectType.CLUSTER),
    WRITE_NODE_CONFIG(ObjectType.CLUSTER),

    DEPLOY_UNIT(ObjectType.CLUSTER),
    UNDEPLOY_UNIT(ObjectType.CLUSTER),
    READ_UNIT(ObjectType.CLUSTER),

    /**
     * Unlike the other job actions, this one targets DEPLOYMENT_UNIT, so singleton() returns false
     * for it.
     */
    EXEC_JOB(ObjectType.DEPLOYMENT_UNIT),
    GET_JOB_STATE(ObjectType.CLUSTER, true),
    KILL_JOB(ObjectType.CLUSTER, true),
    CHANGE_JOB_PRIORITY(ObjectType.CLUSTER, true),

    KILL_TRANSACTION(ObjectType.CLUSTER),
    GET_TRANSACTION_STATE(ObjectType.CLUSTER),

    KILL_QUERY(ObjectType.CLUSTER, true),
    GET_SQL_QUERY_STATE(ObjectType.CLUSTER),
    EXECUTE_SQL(ObjectType.CLUSTER),

    ENABLE_METRICS(ObjectType.CLUSTER),
    DISABLE_METRICS(ObjectType.CLUSTER),
    LIST_METRICS(ObjectType.CLUSTER),
    READ_METRICS(ObjectType.CLUSTER),

    EDIT_USER(ObjectType.CLUSTER, true),
    READ_USER(ObjectType.CLUSTER, true),
    CREATE_USER(ObjectType.CLUSTER),
    DROP_USER(ObjectType.CLUSTER),
    CREATE_ROLE(ObjectType.CLUSTER),
    READ_ROLE(ObjectType.CLUSTER),
    DROP_ROLE(ObjectType.CLUSTER),
    GRANT_ROLE(ObjectType.CLUSTER),
    REVOKE_ROLE(ObjectType.CLUSTER),
    GRANT_PRIVILEGE(ObjectType.CLUSTER),
    REVOKE_PRIVILEGE(ObjectType.CLUSTER),

    CREATE_DISTRIBUTION_ZONE(ObjectType.CLUSTER),
    ALTER_DISTRIBUTION_ZONE(ObjectType.CLUSTER),
    DROP_DISTRIBUTION_ZONE(ObjectType.CLUSTER),

    RESET_DISTRIBUTION_STATE(ObjectType.CLUSTER),
    RESTART_PARTITIONS(ObjectType.CLUSTER),
    RESET_PARTITIONS(ObjectType.CLUSTER),
    RESET_CLUSTER(ObjectType.CLUSTER),
    MIGRATE_CLUSTER(ObjectType.CLUSTER),

    // schema DDL
    CREATE_SCHEMA(ObjectType.SCHEMA),
    DROP_SCHEMA(ObjectType.SCHEMA),
    READ_SCHEMA(ObjectType.SCHEMA),

    // table DDL
    CREATE_TABLE(ObjectType.TABLE),
    SELECT_FROM_TABLE(ObjectType.TABLE),
    ALTER_TABLE(ObjectType.TABLE),
    DROP_TABLE(ObjectType.TABLE),

    // table KV
    INSERT_INTO_TABLE(ObjectType.TABLE),
    UPDATE_TABLE(ObjectType.TABLE),
    DELETE_FROM_TABLE(ObjectType.TABLE),

    CREATE_VIEW(ObjectType.VIEW),
    SELECT_FROM_VIEW(ObjectType.VIEW),
    ALTER_VIEW(ObjectType.VIEW),
    DROP_VIEW(ObjectType.VIEW),

    /**
     * Index actions use TABLE as their object type, so they are not singletons.
     */
    CREATE_INDEX(ObjectType.TABLE),
    DROP_INDEX(ObjectType.TABLE),
    USE_INDEX(ObjectType.TABLE),

    CREATE_SNAPSHOT(ObjectType.CLUSTER),
    RESTORE_SNAPSHOT(ObjectType.CLUSTER),
    DELETE_SNAPSHOT(ObjectType.CLUSTER),
    CHECK_SNAPSHOT(ObjectType.CLUSTER),

    RESTORE_PITR(ObjectType.CLUSTER),
    CHECK_PITR(ObjectType.CLUSTER),

    // Sequences
    CREATE_SEQUENCE(ObjectType.SEQUENCE),
    ALTER_SEQUENCE(ObjectType.SEQUENCE),
    USE_SEQUENCE(ObjectType.SEQUENCE),
    DROP_SEQUENCE(ObjectType.SEQUENCE),
    MANAGE_STATISTICS(ObjectType.TABLE),
    REFRESH_TABLE_STATISTICS(ObjectType.TABLE),
    REFRESH_ALL_STATISTICS(ObjectType.CLUSTER),

    REVOKE_TOKEN(ObjectType.CLUSTER, true),

    ROLLING_UPGRADE(ObjectType.CLUSTER),

    RENAME_CLUSTER(ObjectType.CLUSTER),

    MANAGE_LICENSE(ObjectType.CLUSTER),

    MANAGE_CDC(ObjectType.CLUSTER),

    MANAGE_DCR(ObjectType.CLUSTER),

    /**
     * Unlike the other MANAGE_ actions, this one targets TABLE and is not a singleton.
     */
    MANAGE_RLS(ObjectType.TABLE),

    COPY_FROM_FILE(ObjectType.CLUSTER),

    COPY_TO_FILE(ObjectType.CLUSTER);


    /**
     * Each action has exactly one object type, fixed at construction.
     */
    private final ObjectType applicableObjectType;
    /**
     * Only entries built with the two-argument constructor and true report true. Every action
     * built with the one-argument constructor reports false.
     */
    private final boolean allowSelfAction;

    Action(ObjectType applicableObjectType) {
        this.applicableObjectType = applicableObjectType;
        this.allowSelfAction = false;
    }

    Action(ObjectType applicableObjectType, boolean allowSelfAction) {
        this.applicableObjectType = applicableObjectType;
        this.allowSelfAction = allowSelfAction;
    }

    /** Returns the object type to which the action is applicable. */
    public ObjectType applicableObjectType() {
        return applicableObjectType;
    }

    /** Returns true if the action applicable to {@link ObjectType#CLUSTER}, otherwise false. */
    public boolean singleton() {
        // singleton() is derived only from the object type, so moving an action to or from CLUSTER
        // changes whether it is a singleton. There is no separate flag for it.
        return applicableObjectType == ObjectType.CLUSTER;
    }

    /// Indicates whether this action is allowed as a self action.
    public boolean allowSelfAction() {
        return allowSelfAction;
    }
}
