package org.renvano.internal.rbac.store;

/**
 * Outcome of a store write.
 */
public enum OperationResult {
    SUCCESS,
    USER_EXISTS,
    USER_NOT_FOUND,
    ROLE_EXISTS,
    ROLE_NOT_FOUND,
    ROLE_GRANTED
}
