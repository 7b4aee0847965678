// Stand-in for the host platform's error group registry and common error codes.
package org.apache.ignite.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ErrorGroups {
    private static final Map<Short, ErrorGroup> GROUPS = new ConcurrentHashMap<>();

    public static synchronized ErrorGroup registerGroup(String errorPrefix, String groupName, short groupCode) {
        ErrorGroup existing = GROUPS.get(groupCode);
        if (existing != null) {
            throw new IllegalArgumentException("Error group already registered [groupName=" + groupName
                    + ", groupCode=" + groupCode + ", existing=" + existing.name() + "]");
        }
        ErrorGroup group = new ErrorGroup(errorPrefix, groupName, groupCode);
        GROUPS.put(groupCode, group);
        return group;
    }

    public static short extractGroupCode(int code) {
        return (short) (code >>> 16);
    }

    public static ErrorGroup errorGroupByCode(int code) {
        return GROUPS.get(extractGroupCode(code));
    }

    public static class Common {
        public static final ErrorGroup COMMON_ERR_GROUP = registerGroup("IGN", "CMN", (short) 1);
        public static final int NODE_STOPPING_ERR = COMMON_ERR_GROUP.registerErrorCode((short) 1);
        public static final int COMPONENT_NOT_STARTED_ERR = COMMON_ERR_GROUP.registerErrorCode((short) 2);
        public static final int ILLEGAL_ARGUMENT_ERR = COMMON_ERR_GROUP.registerErrorCode((short) 3);
        public static final int INTERNAL_ERR = COMMON_ERR_GROUP.registerErrorCode((short) 0xFFFF);
    }

    public static class Table {
        public static final ErrorGroup TABLE_ERR_GROUP = registerGroup("IGN", "TBL", (short) 2);
        public static final int TABLE_NOT_FOUND_ERR = TABLE_ERR_GROUP.registerErrorCode((short) 2);
    }

    public static class Client {
        public static final ErrorGroup CLIENT_ERR_GROUP = registerGroup("IGN", "CLIENT", (short) 3);
        public static final int HANDSHAKE_HEADER_ERR = CLIENT_ERR_GROUP.registerErrorCode((short) 7);
        public static final int CLIENT_SSL_CONFIGURATION_ERR = CLIENT_ERR_GROUP.registerErrorCode((short) 9);
        public static final int CONFIGURATION_ERR = CLIENT_ERR_GROUP.registerErrorCode((short) 6);
    }

    public static class Sql {
        public static final ErrorGroup SQL_ERR_GROUP = registerGroup("IGN", "SQL", (short) 4);
        public static final int STMT_VALIDATION_ERR = SQL_ERR_GROUP.registerErrorCode((short) 4);
        public static final int RUNTIME_ERR = SQL_ERR_GROUP.registerErrorCode((short) 5);
    }

    public static class Transactions {
        public static final ErrorGroup TX_ERR_GROUP = registerGroup("IGN", "TX", (short) 7);
        public static final int TX_READ_ONLY_TOO_OLD_ERR = TX_ERR_GROUP.registerErrorCode((short) 9);
    }

    public static class Replicator {
        public static final ErrorGroup REPLICATOR_ERR_GROUP = registerGroup("IGN", "REP", (short) 8);
        public static final int REPLICA_TIMEOUT_ERR = REPLICATOR_ERR_GROUP.registerErrorCode((short) 3);
        public static final int REPLICA_UNAVAILABLE_ERR = REPLICATOR_ERR_GROUP.registerErrorCode((short) 4);
        public static final int REPLICA_ABSENT_ERR = REPLICATOR_ERR_GROUP.registerErrorCode((short) 5);
        public static final int REPLICA_STOPPING_ERR = REPLICATOR_ERR_GROUP.registerErrorCode((short) 6);
        public static final int GROUP_OVERLOADED_ERR = REPLICATOR_ERR_GROUP.registerErrorCode((short) 7);
        public static final int GROUP_UNAVAILABLE_ERR = REPLICATOR_ERR_GROUP.registerErrorCode((short) 8);
    }

    public static class Authentication {
        public static final ErrorGroup AUTHENTICATION_ERR_GROUP = registerGroup("IGN", "AUTHENTICATION", (short) 15);
        public static final int BASIC_PROVIDER_ERR = AUTHENTICATION_ERR_GROUP.registerErrorCode((short) 2);
        public static final int INVALID_CREDENTIALS_ERR = AUTHENTICATION_ERR_GROUP.registerErrorCode((short) 3);
    }

    public static class CodeDeployment {
        public static final ErrorGroup CODE_DEPLOYMENT_ERR_GROUP = registerGroup("IGN", "CODEDEPLOY", (short) 13);
        public static final int UNIT_NON_UNIQUE_FILENAMES_ERR = CODE_DEPLOYMENT_ERR_GROUP.registerErrorCode((short) 6);
    }

    public static class Embedded {
        public static final ErrorGroup EMBEDDED_ERR_GROUP = registerGroup("IGN", "EMBEDDED", (short) 21);
        public static final int CLUSTER_INIT_FAILED_ERR = EMBEDDED_ERR_GROUP.registerErrorCode((short) 1);
        public static final int NODE_START_ERR = EMBEDDED_ERR_GROUP.registerErrorCode((short) 2);
    }

    /** Registers a group of the host's own error prefix. */
    public static ErrorGroup registerGroup(String groupName, short groupCode) {
        return registerGroup("IGN", groupName, groupCode);
    }
}
