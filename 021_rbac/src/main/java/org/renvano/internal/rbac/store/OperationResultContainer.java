/*
 * Pairs an OperationResult with a detail value. For example, PrivilegeGrantsImpl returns
 * ROLE_NOT_FOUND with an AssignmentOperationResult naming the missing roles, or SUCCESS with an
 * empty one.
 */
package org.renvano.internal.rbac.store;

/**
 * Outcome of a store write together with its details.
 */
public final class OperationResultContainer<T> {
    private final OperationResult result;

    private final T value;

    public OperationResultContainer(OperationResult result, T value) {
        this.result = result;
        this.value = value;
    }

    public OperationResult result() {
        return result;
    }

    public T value() {
        return value;
    }

    @Override
    public String toString() {
        return "OperationResultContainer{result=" + result + ", value=" + value + '}';
    }
}
