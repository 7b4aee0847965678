package org.renvano.lang;

import org.apache.ignite.error.code.annotations.ErrorCodeGroup;
import org.apache.ignite.lang.ErrorGroup;
import org.apache.ignite.lang.ErrorGroups;

public class RenvanoErrorGroups {
    /**
     * Each group id below is this offset plus a small index, so Rbac gets 1001 and MemoryQuota
     * gets 1011. A new group takes the next free index; reusing an index gives two groups the same
     * id.
     */
    private static final short RENVANO_ERROR_GROUP_OFFSET = 1000;

    /** Initializes nested classes which register new error groups and codes in common error registry. */
    public static synchronized void initialize() {
        // Only declared nested classes are visited, so a new group nested any deeper, or kept
        // outside this class, is never registered here. The raw Class type is taken as it stands.
        for (Class clazz : RenvanoErrorGroups.class.getDeclaredClasses()) {
            try {
                // Creating an instance forces the nested class to initialize, and that runs its
                // static field initializers, which register the group and then each code in source
                // order. A second call creates new instances, but the class initializers do not
                // run again, so nothing is registered twice. Every nested class therefore needs a
                // public no-argument constructor; without one the call fails and the error below
                // is raised.
                clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Any failure, whether a missing constructor, no access to it, or an exception
                // from a registration inside a static initializer, is wrapped and thrown. The
                // classes after the failing one are not visited.
                throw new RuntimeException("Failed to initialize error groups", e);
            }
        }
    }

    /**
     * The group field is declared before the code fields, so the group is registered before any of
     * its codes. Moving it lower would make the code initializers read a null group and fail
     * during class initialization.
     */
    @ErrorCodeGroup
    public static class Rbac {
        /** Rbac error group. */
        public static final ErrorGroup RBAC_ERR_GROUP = ErrorGroups.registerGroup("RBAC", (short) (RENVANO_ERROR_GROUP_OFFSET + 1));

        /**
         * Code numbers are local to the group and are passed as short. Each code field keeps the
         * int returned by registration, which is the value callers compare against.
         */
        public static final int COMMON_RBAC_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * Thrown if the user not found.
         */
        public static final int USER_NOT_FOUND_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * Thrown if the user assignment is wrong.
         */
        public static final int USER_VALIDATION_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 3);

        /**
         * Thrown if the user is already exists.
         */
        public static final int USER_ALREADY_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 4);

        /**
         * Thrown if cannot update user for some reason.
         */
        public static final int USER_UPDATE_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 5);

        /**
         * Thrown if the user assignment already exists.
         */
        public static final int USER_ASSIGNMENT_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 6);

        /**
         * Thrown if the role not found.
         */
        public static final int ROLE_NOT_FOUND_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 7);

        /**
         * Thrown if the role is already exists.
         */
        public static final int ROLE_ALREADY_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 8);

        /**
         * Thrown if the role assignment is wrong.
         */
        public static final int ROLE_VALIDATION_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 9);

        /**
         * Thrown if the role assignment is not found.
         */
        public static final int ROLE_ASSIGNMENT_NOT_FOUND_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 10);

        /**
         * Thrown if the role assignment is exists.
         */
        public static final int ROLE_ASSIGNMENT_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 11);

        /**
         * Thrown if the granted role is tried to remove.
         */
        public static final int ROLE_GRANTED_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 12);

        /**
         * Thrown if the privilege is already granted.
         */
        public static final int PRIVILEGE_ALREADY_GRANTED_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 13);

        /**
         * Thrown in case of illegal privilege.
         */
        public static final int ILLEGAL_PRIVILEGE_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 14);

        /**
         * Thrown in case of illegal privilege selector.
         */
        public static final int ILLEGAL_PRIVILEGE_SELECTOR_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 15);

        /**
         * Thrown in case of authorization failed.
         */
        public static final int AUTHORIZATION_FAILED_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 16);

        /**
         * Thrown in case of modification/deletion try of a system user.
         */
        public static final int SYSTEM_USER_MODIFICATION_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 17);
    }

    /**
     * Group id 1002 (offset 1000 + 2), registered under the name "SECURITY".
     */
    @ErrorCodeGroup
    public static class Security {
        /** Security error group. */
        public static final ErrorGroup SECURITY_ERR_GROUP = ErrorGroups.registerGroup("SECURITY", (short) (RENVANO_ERROR_GROUP_OFFSET + 2));

        /**
         * Common security error.
         */
        public static final int COMMON_SECURITY_ERR = SECURITY_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * Security context is not set.
         */
        public static final int SECURITY_CONTEXT_NOT_SET_ERR = SECURITY_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * Group id 1003 (offset 1000 + 3). Codes 1 to 4 follow the same order rule as in Rbac.
     */
    @ErrorCodeGroup
    public static class Ldap {
        /** LDAP group. */
        public static final ErrorGroup LDAP_ERR_GROUP = ErrorGroups.registerGroup("LDAP", (short) (RENVANO_ERROR_GROUP_OFFSET + 3));

        /**
         * Common LDAP error.
         */
        public static final int COMMON_LDAP_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * LDAP client initialization error.
         */
        public static final int LDAP_CLIENT_INIT_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * LDAP search request error.
         */
        public static final int LDAP_SEARCH_REQUEST_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 3);

        /**
         * LDAP user not found.
         */
        public static final int LDAP_USER_NOT_FOUND_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 4);
    }

    /**
     * Group id 1004 (offset 1000 + 4). The registered name "NODEKEYMGMT" differs from the class
     * name, and the group is known by that name, not by the class name.
     */
    @ErrorCodeGroup
    public static class NodeKeyManagement {
        /** Node key manager group. */
        public static final ErrorGroup NODE_KEY_MANAGEMENT_ERR_GROUP = ErrorGroups.registerGroup("NODEKEYMGMT", (short) (RENVANO_ERROR_GROUP_OFFSET + 4));

        /**
         * Key decoding error.
         */
        public static final int KEY_DECODING_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * Key is expired.
         */
        public static final int KEY_EXPIRED_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * Generation key error.
         */
        public static final int KEY_GENERATION_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 3);

        /**
         * Key saving/loading error.
         */
        public static final int KEY_STORE_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 4);

        /**
         * Key serialization/deserialization error.
         */
        public static final int KEY_SER_DE_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 5);

        /**
         * Key is wrong.
         */
        public static final int KEY_VALIDATION_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 6);
    }

    /**
     * Group id 1005 (offset 1000 + 5).
     */
    @ErrorCodeGroup
    public static class Jwt {
        /**
         * JWT group.
         */
        public static final ErrorGroup JWT_ERR_GROUP = ErrorGroups.registerGroup("JWT", (short) (RENVANO_ERROR_GROUP_OFFSET + 5));

        /**
         * JWT validation error.
         */
        public static final int JWT_VALIDATION_ERR = JWT_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * JWT token serialization/deserialization error.
         */
        public static final int JWT_SER_DE_ERR = JWT_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * Group id 1006 (offset 1000 + 6). SNAPSHOT_ERR, code 1, has no narrower meaning than the
     * group itself.
     */
    @ErrorCodeGroup
    public static class Snapshots {
        /** Snapshots error group. */
        public static final ErrorGroup SNAPSHOTS_ERR_GROUP = ErrorGroups.registerGroup("SNAPSHOTS",
                (short) (RENVANO_ERROR_GROUP_OFFSET + 6));

        /** Snapshot error. */
        public static final int SNAPSHOT_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * Snapshot operation has been canceled.
         */
        public static final int SNAPSHOT_CANCELED_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * Snapshot operation has failed because of illegal arguments.
         */
        public static final int SNAPSHOT_ILLEGAL_ARGUMENT_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 3);
    }

    /**
     * Group id 1007 (offset 1000 + 7). The codes run from 1 to 10 with no gaps, so the next new
     * code here is 11.
     */
    @ErrorCodeGroup
    public static class DataCenterReplication {
        /** DCR error group. */
        public static final ErrorGroup DCR_ERR_GROUP = ErrorGroups.registerGroup(
                "DCR", (short) (RENVANO_ERROR_GROUP_OFFSET + 7));

        /**
         * Common DCR error.
         */
        public static final int DCR_ERR = DCR_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * Replication saving error.
         */
        public static final int REPLICATION_CREATE_ERR = DCR_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * Replication startup error.
         */
        public static final int REPLICATION_STARTUP_ERR = DCR_ERR_GROUP.registerErrorCode((short) 3);

        /**
         * Replication not removed, it is running.
         */
        public static final int RUNNING_REPLICATION_REMOVE_ERR = DCR_ERR_GROUP.registerErrorCode((short) 4);

        /**
         * Replication not started, incompatible schemas.
         */
        public static final int INCOMPATIBLE_SCHEMAS_ERR = DCR_ERR_GROUP.registerErrorCode((short) 5);

        /**
         * Replication stopping error.
         */
        public static final int REPLICATION_STOP_ERR = DCR_ERR_GROUP.registerErrorCode((short) 6);

        /**
         * Source table not exists.
         */
        public static final int SOURCE_TABLE_NOT_EXIST_ERR = DCR_ERR_GROUP.registerErrorCode((short) 7);

        /**
         * Replication has not been started: already exists replication for the same table.
         */
        public static final int REPLICATION_STARTUP_SAME_TABLE_ERR = DCR_ERR_GROUP.registerErrorCode((short) 8);

        /**
         * Replication doesn't exist.
         */
        public static final int REPLICATION_NOT_FOUND_ERR = DCR_ERR_GROUP.registerErrorCode((short) 9);

        /**
         * Replication already exists.
         */
        public static final int REPLICATION_ALREADY_EXISTS_ERR = DCR_ERR_GROUP.registerErrorCode((short) 10);
    }

    /**
     * Group id 1008 (offset 1000 + 8). This group has no general code 1 for common errors; code 1
     * is already taken by a specific case.
     */
    @ErrorCodeGroup
    public static class Encryption {
        /** Encryption error group. */
        public static final ErrorGroup ENCRYPTION_ERR_GROUP = ErrorGroups.registerGroup(
                "ENCRYPTION", (short) (RENVANO_ERROR_GROUP_OFFSET + 8));

        /**
         * Key provider not found.
         */
        public static final int KEY_PROVIDER_NOT_FOUND_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * Invalid key provider configuration.
         */
        public static final int INVALID_KEY_PROVIDER_CONFIGURATION_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * Cannot initialize key provider.
         */
        public static final int CANNOT_INIT_KEY_PROVIDER_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 3);

        /**
         * Data encryption key not found for the table.
         */
        public static final int DATA_ENCRYPTION_KEY_NOT_FOUND_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 4);
    }

    /**
     * Group id 1009 (offset 1000 + 9). Unlike the other groups, the code fields here carry no _ERR
     * suffix, but they are registered in the same way.
     */
    @ErrorCodeGroup
    public static class License {
        /** License error group. */
        public static final ErrorGroup LICENSE_ERR_GROUP = ErrorGroups.registerGroup("LICENSE",
                (short) (RENVANO_ERROR_GROUP_OFFSET + 9));

        /** Common license error. */
        public static final int COMMON_LICENSE_ERR = LICENSE_ERR_GROUP.registerErrorCode((short) 1);

        /**
         * The license is missing from the node configuration.
         */
        public static final int MISSING_LICENSE = LICENSE_ERR_GROUP.registerErrorCode((short) 2);

        /**
         * Invalid license signature.
         */
        public static final int INVALID_SIGNATURE = LICENSE_ERR_GROUP.registerErrorCode((short) 3);

        /**
         * Some required features are disabled.
         */
        public static final int MISSING_REQUIRED_FEATURES = LICENSE_ERR_GROUP.registerErrorCode((short) 4);

        /**
         * Invalid blocked licenses list.
         */
        public static final int INVALID_BLOCKED_LICENSES_LIST = LICENSE_ERR_GROUP.registerErrorCode((short) 5);
    }

    /**
     * Group id 1010 (offset 1000 + 10), registered under the name "CACHESTORE".
     */
    @ErrorCodeGroup
    public static class CacheStore {
        /** Cache store error group. */
        public static final ErrorGroup CACHE_STORE_ERR_GROUP = ErrorGroups.registerGroup(
                "CACHESTORE",
                (short) (RENVANO_ERROR_GROUP_OFFSET + 10)
        );

        /** Cache store configuration error. */
        public static final int CACHE_STORE_CONFIG_ERR = CACHE_STORE_ERR_GROUP.registerErrorCode((short) 1);

        /** Cache store access error. */
        public static final int CACHE_STORE_ACCESS_ERR = CACHE_STORE_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * Group id 1011 (offset 1000 + 11), registered as "MEMQUOTA". The field holding the group is
     * named MEMORY_QUOTA rather than following the *_ERR_GROUP pattern, so references to it must
     * use that name.
     */
    @ErrorCodeGroup
    public static class MemoryQuota {
        /** Memory quota error group. */
        public static final ErrorGroup MEMORY_QUOTA = ErrorGroups.registerGroup("MEMQUOTA",
                (short) (RENVANO_ERROR_GROUP_OFFSET + 11));

        /** Operation requires usage of disk, but spilling is disabled or unavailable. */
        public static final int SPILLING_ERR = MEMORY_QUOTA.registerErrorCode((short) 1);

        /** Disk quota is breached. */
        public static final int DISK_QUOTA_EXCEEDED_ERR = MEMORY_QUOTA.registerErrorCode((short) 2);

        /** Statement memory quota is breached. */
        public static final int STATEMENT_MEMORY_QUOTA_EXCEEDED_ERR = MEMORY_QUOTA.registerErrorCode((short) 3);

        /** SQL engine is out of memory. */
        public static final int SQL_OUT_OF_MEMORY_ERR = MEMORY_QUOTA.registerErrorCode((short) 4);
    }
}
