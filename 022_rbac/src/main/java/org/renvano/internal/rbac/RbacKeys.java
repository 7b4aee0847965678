/*
 * Builds and parses the metastorage keys under which RBAC records are stored. Each of five
 * singleton key kinds holds one prefix, and callers reach them through the static accessors. A
 * plain name becomes a key by prepending that prefix and encoding it as UTF-8, and a stored key
 * goes back to the name by removing the prefix.
 */
package org.renvano.internal.rbac;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.ByteArray;

/**
 * Contains metastorage keys used to store RBAC data.
 */
public class RbacKeys {
    /**
     * Each key object holds only a final prefix, so one shared instance per kind serves every
     * caller.
     */
    private static final RoleKey ROLE_KEY = new RoleKey();
    private static final UserKey USER_KEY = new UserKey();
    private static final RoleToUserKey ROLE_TO_USER_KEY = new RoleToUserKey();
    private static final UserToRoleKey USER_TO_ROLE_KEY = new UserToRoleKey();
    private static final RoleToPrivilegesKey ROLE_TO_PRIVILEGES_KEY = new RoleToPrivilegesKey();

    public static RoleKey role() {
        return ROLE_KEY;
    }

    public static UserKey user() {
        return USER_KEY;
    }

    public static RoleToUserKey roleToUser() {
        return ROLE_TO_USER_KEY;
    }

    public static UserToRoleKey userToRole() {
        return USER_TO_ROLE_KEY;
    }

    public static RoleToPrivilegesKey roleToPrivileges() {
        return ROLE_TO_PRIVILEGES_KEY;
    }

    /**
     * The private constructor leaves the static field as the only instance of each key kind.
     */
    public static final class RoleKey extends MetastoreStringKey {
        private RoleKey() {
            super(RbacStoragePrefixes.ROLES_PREFIX);
        }
    }

    public static final class UserKey extends MetastoreStringKey {
        private UserKey() {
            super(RbacStoragePrefixes.USERS_PREFIX);
        }
    }

    public static final class RoleToUserKey extends MetastoreStringKey {
        private RoleToUserKey() {
            super(RbacStoragePrefixes.ROLES_TO_USERS_PREFIX);
        }
    }

    public static final class UserToRoleKey extends MetastoreStringKey {
        private UserToRoleKey() {
            super(RbacStoragePrefixes.USERS_TO_ROLES_PREFIX);
        }
    }

    public static final class RoleToPrivilegesKey extends MetastoreStringKey {
        private RoleToPrivilegesKey() {
            super(RbacStoragePrefixes.ROLES_TO_PRIVILEGES_PREFIX);
        }
    }

    private static class MetastoreStringKey {
        private final String prefix;

        private MetastoreStringKey(String prefix) {
            this.prefix = prefix;
        }

        /**
         * For example, the role key turns "admin" into "gg.rbac.r.admin".
         */
        String withPrefix(String stringKey) {
            return prefix + stringKey;
        }

        byte[] toBytes(String stringKey) {
            return withPrefix(stringKey).getBytes(StandardCharsets.UTF_8);
        }

        public ByteArray toByteArray(String stringKey) {
            return new ByteArray(toBytes(stringKey));
        }

        /**
         * The list follows the set's iteration order, and an empty set gives an empty list.
         */
        public List<ByteArray> toByteArrays(Set<String> stringKeys) {
            return stringKeys.stream().map(this::toByteArray).collect(Collectors.toList());
        }

        public String fromBytes(ByteArray byteArray) {
            // Decodes every byte and drops prefix.length() characters without checking that the
            // key begins with this prefix. The prefixes are ASCII, so their character count equals
            // their byte count: with "gg.rbac.ur." (11 characters), "gg.rbac.ur.alice" gives
            // "alice".
            return new String(byteArray.bytes(), StandardCharsets.UTF_8).substring(prefix.length());
        }
    }
}
