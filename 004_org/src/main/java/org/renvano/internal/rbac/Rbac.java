package org.renvano.internal.rbac;

import org.renvano.internal.rbac.authorization.Authorizer;

/**
 * Role-based access control of the node: the authorizer that checks the current user's privileges.
 */
public interface Rbac {
    /** Authorizer of the current user's actions. */
    Authorizer authorizer();
}
