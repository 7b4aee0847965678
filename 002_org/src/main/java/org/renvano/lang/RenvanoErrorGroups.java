/*
 * Registers the component error groups and their numbered error codes with the shared ErrorGroups
 * registry. Each nested class does this in its static initializer. It first registers its group
 * through registerGgErrorGroup, which files every group under the facility "GG" and shifts the
 * caller's small group id by 1000. It then registers its codes on that group and keeps the
 * returned int values as constants. initialize forces that static initialization for every nested
 * class at once through reflection; without it, a group is registered only when its class is first
 * touched.
 */
package org.renvano.lang;

import org.apache.ignite.error.code.annotations.ErrorCodeGroup;
import org.apache.ignite.lang.ErrorGroup;
import org.apache.ignite.lang.ErrorGroups;

/**
 * Renvano component error groups.
 * Renvano error group ids are registered with the {@link #RENVANO_ERROR_GROUP_OFFSET} offset and must stay below
 * {@link #MAX_TWO_BYTES_MSG_VALUE} after the offset is applied.
 * For example, for errors of Renvano RBAC component ERROR_GROUP_ID value is 1, thus it will be set in the error group as 1001 (RBAC_ERR_GROUP).
 *
 * @see ErrorGroups
 */
public class RenvanoErrorGroups {
    /**
     * Added to each component's group id, so these groups take ids from 1001 upward; for example,
     * the Ldap id 3 becomes 1003 and the Structures id 19 becomes 1019.
     */
    private static final int RENVANO_ERROR_GROUP_OFFSET = 1000;

    /**
     * Max two byte msg value of RenvaNoErrorGroups - it's max number by ErrorGroup pattern
     */
    public static final short MAX_TWO_BYTES_MSG_VALUE = 16382;

    /**
     * Initializes Renvano error groups and error code fields.
     * Each nested group class is instantiated so that its static error group and error codes get registered.
     */
    public static synchronized void initialize() {
        // getDeclaredClasses returns every nested class declared in this class, so a newly added
        // group class is picked up here without changing this method.
        Class<?>[] classes = RenvanoErrorGroups.class.getDeclaredClasses();
        for (Class<?> clazz : classes) {
            try {
                // Creating an instance forces the class's static initializer to run, and that
                // initializer registers the group and its codes; the instance itself is thrown
                // away. This relies on a no-argument constructor, which each nested class has
                // implicitly because none declares a constructor. A class that is already
                // initialized runs no initializer again, so calling this method twice registers
                // nothing twice.
                clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Reflection failures stop the loop at the first failing class and are rethrown
                // unchecked; classes handled earlier in the loop stay registered.
                throw new RuntimeException("Failed to initialize error groups", e);
            }
        }
    }

    /**
     * Registers one group under the shared "GG" facility with id RENVANO_ERROR_GROUP_OFFSET +
     * errorGroupId. The only callers are the static group fields of the nested classes, each of
     * which passes a distinct id from 1 to 19.
     */
    private static ErrorGroup registerGgErrorGroup(String groupName, int errorGroupId) {
        // Allowed ids run from 1 to 15381, because 16382 - 1000 = 15382 is excluded; the largest
        // id, 15381, yields 16381. These checks run only when the JVM has assertions enabled.
        assert errorGroupId > 0;
        assert errorGroupId < MAX_TWO_BYTES_MSG_VALUE - RENVANO_ERROR_GROUP_OFFSET;
        String ggFacility = "GG";
        // The sum is cast to short for the registry. Within the asserted range it is at most
        // 16381, so it never wraps; for example, the Rbac id gives 1000 + 1 = 1001.
        return ErrorGroups.registerGroup(ggFacility, groupName, (short) (RENVANO_ERROR_GROUP_OFFSET + errorGroupId));
    }

    /**
     * RBAC component error group. ERROR_GROUP_ID value is 1.
     */
    @ErrorCodeGroup
    public static class Rbac {
        /**
         * Must stay above the code fields. Static initializers run top to bottom, so a code
         * declared first would call registerErrorCode on a group that is still null. Registered as
         * group 1001. This field is public, while the group fields of the other classes are
         * package-private.
         */
        public static final ErrorGroup RBAC_ERR_GROUP = registerGgErrorGroup("RBAC", 1);

        /**
         * registerErrorCode returns the int code for this group and the given short value, and
         * that code is kept as the constant. In this class the values 1 to 16 each appear once and
         * in declaration order, so the next new RBAC code would take 17.
         */
        public static final int COMMON_RBAC_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 1);

        public static final int USER_NOT_FOUND_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 2);

        public static final int USER_VALIDATION_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 3);

        public static final int USER_ALREADY_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 4);

        public static final int USER_UPDATE_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 5);

        public static final int USER_ASSIGNMENT_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 6);

        public static final int ROLE_NOT_FOUND_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 7);

        public static final int ROLE_ALREADY_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 8);

        public static final int ROLE_VALIDATION_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 9);

        public static final int ROLE_ASSIGNMENT_NOT_FOUND_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 10);

        public static final int ROLE_ASSIGNMENT_EXISTS_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 11);

        public static final int ROLE_GRANTED_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 12);

        public static final int ILLEGAL_PRIVILEGE_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 13);

        public static final int ILLEGAL_PRIVILEGE_SELECTOR_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 14);

        public static final int AUTHORIZATION_FAILED_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 15);

        public static final int SYSTEM_USER_MODIFICATION_ERR = RBAC_ERR_GROUP.registerErrorCode((short) 16);
    }

    /**
     * Security component error group. ERROR_GROUP_ID value is 2.
     */
    @ErrorCodeGroup
    public static class Security {
        /**
         * Registered as group 1002. The field is package-private, so code outside org.renvano.lang
         * reaches this group only through the int code constants below it.
         */
        static final ErrorGroup SECURITY_ERR_GROUP = registerGgErrorGroup("SECURITY", 2);

        /**
         * Values 1 to 4 follow in declaration order.
         */
        public static final int COMMON_SECURITY_ERR = SECURITY_ERR_GROUP.registerErrorCode((short) 1);

        public static final int SECURITY_CONTEXT_NOT_SET_ERR = SECURITY_ERR_GROUP.registerErrorCode((short) 2);

        public static final int FAIL_TO_GET_JOB_OWNER_ERR = SECURITY_ERR_GROUP.registerErrorCode((short) 3);

        public static final int ROW_SECURITY_VIOLATION_ERR = SECURITY_ERR_GROUP.registerErrorCode((short) 4);
    }

    /**
     * Ldap component error group. ERROR_GROUP_ID value is 3.
     */
    @ErrorCodeGroup
    public static class Ldap {
        /**
         * Registered as group 1003 under the name "LDAP"; its four codes use values 1 to 4.
         */
        static final ErrorGroup LDAP_ERR_GROUP = registerGgErrorGroup("LDAP", 3);

        public static final int COMMON_LDAP_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 1);

        public static final int LDAP_CLIENT_INIT_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 2);

        public static final int LDAP_SEARCH_REQUEST_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 3);

        public static final int LDAP_USER_NOT_FOUND_ERR = LDAP_ERR_GROUP.registerErrorCode((short) 4);

    }

    /**
     * Key management component error group. ERROR_GROUP_ID is 4.
     */
    @ErrorCodeGroup
    public static class NodeKeyManagement {
        /**
         * Registered as group 1004 under "NODEKEYMGMT". The codes below use the consecutive values
         * 1 to 6, so a new key management code would take 7.
         */
        static final ErrorGroup NODE_KEY_MANAGEMENT_ERR_GROUP = registerGgErrorGroup("NODEKEYMGMT", 4);

        public static final int KEY_DECODING_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 1);
        public static final int KEY_EXPIRED_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 2);
        public static final int KEY_GENERATION_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 3);
        public static final int KEY_STORE_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 4);
        public static final int KEY_SER_DE_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 5);
        public static final int KEY_VALIDATION_ERR = NODE_KEY_MANAGEMENT_ERR_GROUP.registerErrorCode((short) 6);
    }

    /**
     * JWT component error group. ERROR_GROUP_ID is 5.
     */
    @ErrorCodeGroup
    public static class Jwt {
        /**
         * Registered as group 1005; only the values 1 and 2 are used.
         */
        static final ErrorGroup JWT_ERR_GROUP = registerGgErrorGroup("JWT", 5);

        public static final int JWT_VALIDATION_ERR = JWT_ERR_GROUP.registerErrorCode((short) 1);
        public static final int JWT_SER_DE_ERR = JWT_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * Snapshots component error group. ERROR_GROUP_ID is 6.
     */
    @ErrorCodeGroup
    public static class Snapshots {
        /**
         * Registered as group 1006. The thirteen codes below use 1 to 13 in declaration order, so
         * the next free value is 14.
         */
        static final ErrorGroup SNAPSHOTS_ERR_GROUP = registerGgErrorGroup("SNAPSHOTS", 6);

        public static final int SNAPSHOT_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 1);
        public static final int SNAPSHOT_CANCELED_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 2);
        public static final int SNAPSHOT_ILLEGAL_ARGUMENT_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 3);
        public static final int SNAPSHOT_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 4);
        public static final int SNAPSHOT_META_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 5);
        public static final int SNAPSHOT_OPERATION_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 6);
        public static final int SNAPSHOT_TABLES_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 7);
        public static final int SNAPSHOT_URI_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 8);
        public static final int SNAPSHOT_ENCRYPTION_PROVIDER_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 9);
        public static final int SNAPSHOT_REPLICA_TIMEOUT_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 10);
        public static final int SNAPSHOT_STRUCTURES_NOT_FOUND_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 11);
        public static final int SNAPSHOT_PARTITION_DISTRIBUTION_CHANGED_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 12);
        public static final int SNAPSHOT_CORRUPTED_ERR = SNAPSHOTS_ERR_GROUP.registerErrorCode((short) 13);
    }

    /**
     * Data Center Replication component error group. ERROR_GROUP_ID is 7.
     */
    @ErrorCodeGroup
    public static class DataCenterReplication {
        /**
         * Registered as group 1007 under "DCR". Like the other groups, it must be declared before
         * the codes that call registerErrorCode on it.
         */
        static final ErrorGroup DCR_ERR_GROUP = registerGgErrorGroup("DCR", 7);

        /**
         * Values run from 1 to 14 without gaps, in the same order as the declarations.
         */
        public static final int DCR_ERR = DCR_ERR_GROUP.registerErrorCode((short) 1);
        public static final int REPLICATION_CREATE_ERR = DCR_ERR_GROUP.registerErrorCode((short) 2);
        public static final int REPLICATION_STARTUP_ERR = DCR_ERR_GROUP.registerErrorCode((short) 3);
        public static final int RUNNING_REPLICATION_REMOVE_ERR = DCR_ERR_GROUP.registerErrorCode((short) 4);
        public static final int INCOMPATIBLE_SCHEMAS_ERR = DCR_ERR_GROUP.registerErrorCode((short) 5);
        public static final int REPLICATION_STOP_ERR = DCR_ERR_GROUP.registerErrorCode((short) 6);
        public static final int SOURCE_TABLE_NOT_EXIST_ERR = DCR_ERR_GROUP.registerErrorCode((short) 7);
        public static final int REPLICATION_STARTUP_SAME_TABLE_ERR = DCR_ERR_GROUP.registerErrorCode((short) 8);
        public static final int REPLICATION_NOT_FOUND_ERR = DCR_ERR_GROUP.registerErrorCode((short) 9);
        public static final int REPLICATION_ALREADY_EXISTS_ERR = DCR_ERR_GROUP.registerErrorCode((short) 10);
        public static final int SOURCE_TABLES_NOT_DEFINED_ERR = DCR_ERR_GROUP.registerErrorCode((short) 11);
        public static final int REPLICATION_TO_SELF_ERR = DCR_ERR_GROUP.registerErrorCode((short) 12);
        public static final int REPLICATION_ALREADY_STOPPED_ERR = DCR_ERR_GROUP.registerErrorCode((short) 13);
        public static final int SOURCE_CLUSTER_ADDRESS_FORBIDDEN_ERR = DCR_ERR_GROUP.registerErrorCode((short) 14);
    }

    /**
     * Encryption component error group. ERROR_GROUP_ID is 8.
     */
    @ErrorCodeGroup
    public static class Encryption {
        /**
         * Registered as group 1008. Codes 5 to 7 follow the four general key provider codes and
         * use the same group, not a separate one.
         */
        static final ErrorGroup ENCRYPTION_ERR_GROUP = registerGgErrorGroup("ENCRYPTION", 8);

        public static final int KEY_PROVIDER_NOT_FOUND_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 1);
        public static final int INVALID_KEY_PROVIDER_CONFIGURATION_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 2);
        public static final int CANNOT_INIT_KEY_PROVIDER_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 3);
        public static final int DATA_ENCRYPTION_KEY_NOT_FOUND_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 4);
        public static final int AWS_KMS_COMMON_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 5);
        public static final int AWS_KMS_KEY_NOT_FOUND_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 6);
        public static final int AWS_KMS_KEY_DISABLED_ERR = ENCRYPTION_ERR_GROUP.registerErrorCode((short) 7);
    }

    /**
     * License component error group. ERROR_GROUP_ID is 9.
     */
    @ErrorCodeGroup
    public static class License {
        /**
         * Registered as group 1009. The constants here, like all the others, hold the int codes
         * returned by registerErrorCode, although some of their names lack the _ERR suffix.
         */
        static final ErrorGroup LICENSE_ERR_GROUP = registerGgErrorGroup("LICENSE", 9);

        public static final int COMMON_LICENSE_ERR = LICENSE_ERR_GROUP.registerErrorCode((short) 1);
        public static final int MISSING_LICENSE = LICENSE_ERR_GROUP.registerErrorCode((short) 2);
        public static final int INVALID_SIGNATURE = LICENSE_ERR_GROUP.registerErrorCode((short) 3);
        public static final int MISSING_REQUIRED_FEATURES = LICENSE_ERR_GROUP.registerErrorCode((short) 4);
        public static final int INVALID_BLOCKED_LICENSES_LIST = LICENSE_ERR_GROUP.registerErrorCode((short) 5);
    }

    /**
     * Cache Store error group. ERROR_GROUP_ID is 10.
     */
    @ErrorCodeGroup
    public static class CacheStore {
        /**
         * Registered as group 1010 under "CACHESTORE"; it has two codes, 1 and 2.
         */
        static final ErrorGroup CACHE_STORE_ERR_GROUP = registerGgErrorGroup("CACHESTORE", 10);

        public static final int CACHE_STORE_CONFIG_ERR = CACHE_STORE_ERR_GROUP.registerErrorCode((short) 1);
        public static final int CACHE_STORE_ACCESS_ERR = CACHE_STORE_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * SQL Memory Quota component error group. ERROR_GROUP_ID is 11.
     */
    @ErrorCodeGroup
    public static class MemoryQuota {
        /**
         * Registered as group 1011 under "MEMQUOTA". The codes below call registerErrorCode on
         * this field, so it has to be initialized first.
         */
        static final ErrorGroup MEMORY_QUOTA = registerGgErrorGroup("MEMQUOTA", 11);

        public static final int SPILLING_ERR = MEMORY_QUOTA.registerErrorCode((short) 1);
        public static final int DISK_QUOTA_EXCEEDED_ERR = MEMORY_QUOTA.registerErrorCode((short) 2);
        public static final int STATEMENT_MEMORY_QUOTA_EXCEEDED_ERR = MEMORY_QUOTA.registerErrorCode((short) 3);
        public static final int SQL_OUT_OF_MEMORY_ERR = MEMORY_QUOTA.registerErrorCode((short) 4);
    }

    /**
     * Point-in-Time Recovery component error group. ERROR_GROUP_ID is 12.
     */
    @ErrorCodeGroup
    public static class PointInTimeRecovery {
        /**
         * Registered as group 1012; PITR_ERR takes value 1 and PITR_CANCELED_ERR takes value 2.
         */
        static final ErrorGroup PITR_ERR_GROUP = registerGgErrorGroup("PITR", 12);

        public static final int PITR_ERR = PITR_ERR_GROUP.registerErrorCode((short) 1);
        public static final int PITR_CANCELED_ERR = PITR_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * Cache component error group. ERROR_GROUP_ID is 13.
     */
    @ErrorCodeGroup
    public static class Cache {
        /**
         * Registered as group 1013, holding a single code with value 1.
         */
        static final ErrorGroup CACHE_ERR_GROUP = registerGgErrorGroup("CACHE", 13);

        public static final int TX_INCOMPATIBLE_OPERATION_ERR = CACHE_ERR_GROUP.registerErrorCode((short) 1);
    }

    /**
     * Secondary Storage component error group. ERROR_GROUP_ID is 14.
     */
    @ErrorCodeGroup
    public static class SecondaryStorage {
        /**
         * Registered as group 1014 under "SECONDARY_STORAGE". Its six codes take the values 1 to 6
         * in order.
         */
        static final ErrorGroup SECONDARY_STORAGE_ERR_GROUP = registerGgErrorGroup("SECONDARY_STORAGE", 14);

        public static final int SECONDARY_STORAGE_REPLICATION_FAILURE_ERR = SECONDARY_STORAGE_ERR_GROUP.registerErrorCode((short) 1);
        public static final int SECONDARY_STORAGE_REPLICATION_MANAGER_STARTUP_ERR = SECONDARY_STORAGE_ERR_GROUP.registerErrorCode((short) 2);
        public static final int SECONDARY_STORAGE_BRIDGE_STARTUP_ERR = SECONDARY_STORAGE_ERR_GROUP.registerErrorCode((short) 3);
        public static final int SECONDARY_STORAGE_NOT_INITIALIZED_ERR = SECONDARY_STORAGE_ERR_GROUP.registerErrorCode((short) 4);
        public static final int SECONDARY_STORAGE_WRITE_ERR = SECONDARY_STORAGE_ERR_GROUP.registerErrorCode((short) 5);
        public static final int SECONDARY_STORAGE_READ_ERR = SECONDARY_STORAGE_ERR_GROUP.registerErrorCode((short) 6);
    }

    /**
     * Continuous Query component error group. ERROR_GROUP_ID is 15.
     */
    @ErrorCodeGroup
    public static class ContinuousQuery {
        /**
         * Registered as group 1015 under "CONTINUOUSQUERY"; it has two codes.
         */
        static final ErrorGroup CONTINUOUS_QUERY_ERR_GROUP = registerGgErrorGroup("CONTINUOUSQUERY", 15);

        public static final int WATERMARK_TOO_OLD_ERR = CONTINUOUS_QUERY_ERR_GROUP.registerErrorCode((short) 1);
        public static final int WATERMARK_TOO_OLD_TABLE_DOES_NOT_EXIST_ERR = CONTINUOUS_QUERY_ERR_GROUP.registerErrorCode((short) 2);
    }

    /**
     * Change Data Capture component error group. ERROR_GROUP_ID is 16.
     */
    @ErrorCodeGroup
    public static class Cdc {
        /**
         * Registered as group 1016 under "CDC".
         */
        static final ErrorGroup CDC_ERR_GROUP = registerGgErrorGroup("CDC", 16);

        /**
         * The constants are arranged by topic, not by value. The short value passed in, not the
         * position of a line, decides each code. Taken together, the values cover 1 to 16 exactly
         * once, so the next free value is 17 and not one after the last line.
         */
        public static final int COMMON_CDC_ERR = CDC_ERR_GROUP.registerErrorCode((short) 1);
        public static final int CDC_INTERNAL_ERR = CDC_ERR_GROUP.registerErrorCode((short) 2);
        public static final int CDC_VALIDATION_ERR = CDC_ERR_GROUP.registerErrorCode((short) 3);
        public static final int CDC_SINK_INIT_ERR = CDC_ERR_GROUP.registerErrorCode((short) 4);
        public static final int CDC_SINK_ALREADY_EXISTS_ERR = CDC_ERR_GROUP.registerErrorCode((short) 7);
        public static final int CDC_SINK_NOT_FOUND_ERR = CDC_ERR_GROUP.registerErrorCode((short) 10);

        /**
         * The replication codes take values 5, 6, 12 and 11, which sit between the values used by
         * the sink and source codes.
         */
        public static final int CDC_REPLICATION_START_ERR = CDC_ERR_GROUP.registerErrorCode((short) 5);
        public static final int CDC_REPLICATION_STOP_ERR = CDC_ERR_GROUP.registerErrorCode((short) 6);
        public static final int CDC_REPLICATION_ALREADY_EXISTS_ERR = CDC_ERR_GROUP.registerErrorCode((short) 12);
        public static final int CDC_REPLICATION_NOT_FOUND_ERR = CDC_ERR_GROUP.registerErrorCode((short) 11);

        /**
         * The source codes use 8 and 9, and then 14 to 16; value 13 goes to CDC_DISABLED_ERR,
         * which is declared between them.
         */
        public static final int CDC_SOURCE_ALREADY_EXISTS_ERR = CDC_ERR_GROUP.registerErrorCode((short) 8);
        public static final int CDC_SOURCE_NOT_FOUND_ERR = CDC_ERR_GROUP.registerErrorCode((short) 9);
        public static final int CDC_DISABLED_ERR = CDC_ERR_GROUP.registerErrorCode((short) 13);
        public static final int CDC_SOURCE_START_ERR = CDC_ERR_GROUP.registerErrorCode((short) 14);
        public static final int CDC_SOURCE_WATERMARK_EXPIRED_ERR = CDC_ERR_GROUP.registerErrorCode((short) 15);
        public static final int CDC_SOURCE_ERR = CDC_ERR_GROUP.registerErrorCode((short) 16);
    }

    /**
     * Rolling upgrade component error group. ERROR_GROUP_ID is 17.
     */
    @ErrorCodeGroup
    public static class RollingUpgrade {
        /**
         * Registered as group 1017 under "UPGRADE". Codes 1 to 5 follow in declaration order.
         */
        static final ErrorGroup UPGRADE_ERR_GROUP = registerGgErrorGroup("UPGRADE", 17);

        public static final int COMMIT_UPGRADE_ERR = UPGRADE_ERR_GROUP.registerErrorCode((short) 1);
        public static final int VERSION_FORMAT_ERR = UPGRADE_ERR_GROUP.registerErrorCode((short) 2);
        public static final int CANCEL_UPGRADE_ERR = UPGRADE_ERR_GROUP.registerErrorCode((short) 3);
        public static final int DOWNGRADE_NOT_ALLOWED_ERR = UPGRADE_ERR_GROUP.registerErrorCode((short) 4);
        public static final int UPGRADE_ALREADY_IN_PROGRESS_ERR = UPGRADE_ERR_GROUP.registerErrorCode((short) 5);
    }

    /**
     * RenvaNo Machine Learning component error group. ERROR_GROUP_ID is 18.
     */
    @ErrorCodeGroup
    public static class Ml {
        /**
         * Registered as group 1018; its codes use values 1 to 5.
         */
        static final ErrorGroup ML_ERR_GROUP = registerGgErrorGroup("ML", 18);

        public static final int ML_INFERENCE_ERR = ML_ERR_GROUP.registerErrorCode((short) 1);
        public static final int ML_INITIALIZATION_ERR = ML_ERR_GROUP.registerErrorCode((short) 2);
        public static final int ML_MODEL_NOT_FOUND_ERR = ML_ERR_GROUP.registerErrorCode((short) 3);
        public static final int ML_TRANSLATOR_NOT_FOUND_ERR = ML_ERR_GROUP.registerErrorCode((short) 4);
        public static final int ML_DEPLOYMENT_UNIT_INFO_ERR = ML_ERR_GROUP.registerErrorCode((short) 5);
    }

    /**
     * RenvaNo SQL Structures error group. ERROR_GROUP_ID is 19.
     */
    @ErrorCodeGroup
    public static class Structures {
        /**
         * Registered as group 1019, the highest id used here, so a new nested group class would
         * take id 20, which becomes group 1020.
         */
        static final ErrorGroup STRUCTURES_ERR_GROUP = registerGgErrorGroup("STRUCTURES", 19);

        public static final int COMMON_STRUCTURES_ERR = STRUCTURES_ERR_GROUP.registerErrorCode((short) 1);
        public static final int MAP_TYPE_MISMATCH_ERR = STRUCTURES_ERR_GROUP.registerErrorCode((short) 2);
    }
}
