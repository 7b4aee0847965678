/*
 * Decides by the context's roles. Any built-in role passes at once. Otherwise the privileges of
 * all its roles come from the role store, and each required privilege must be matched by a held
 * one through covers, or be a self action on the user's own name.
 */
package org.renvano.internal.rbac.authorization;

import java.util.Set;
import org.renvano.internal.rbac.configuration.BuiltInRoles;
import org.renvano.internal.rbac.privileges.ObjectType;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Authorizer over the roles of the role store. Built-in roles hold every privilege; a held privilege on an object also covers
 * the objects it contains; a self action on the user's own name needs no grant.
 */
public class AuthorizerImpl implements Authorizer {
    private final RoleStore roleStore;

    public AuthorizerImpl(RoleStore roleStore) {
        this.roleStore = roleStore;
    }

    @Override
    public void authorize(SecurityContext context, Set<Privilege> privileges) {
        if (context.roles().stream().anyMatch(BuiltInRoles::isBuiltIn)) {
            return;
        }

        Set<Privilege> held = roleStore.getPrivileges(context.roles());

        for (Privilege required : privileges) {
            // Throws on the first required privilege left uncovered, and an empty required set
            // passes. A self action passes even when the user holds no privileges.
            if (!isSelfAction(context, required) && held.stream().noneMatch(h -> covers(h, required))) {
                throw new AuthorizationException("User " + context.username() + " has no privilege " + required.format());
            }
        }
    }

    private static boolean isSelfAction(SecurityContext context, Privilege required) {
        Selector selector = required.selector();
        return required.action().allowSelfAction() && selector.objectType() == ObjectType.USER
                && selector.objectName().equalsIgnoreCase(context.username());
    }

    /**
     * The actions must be equal, with no alias expansion. A held CLUSTER privilege covers any
     * object. A held privilege on schema S covers any required selector whose schemaName() is S,
     * such as a table in S.
     */
    private static boolean covers(Privilege held, Privilege required) {
        if (held.action() != required.action()) {
            return false;
        }
        Selector h = held.selector();
        Selector r = required.selector();
        return h.equals(r)
                || h.objectType() == ObjectType.CLUSTER
                || h.objectType() == ObjectType.SCHEMA && h.schemaName().equals(r.schemaName());
    }
}
