/*
 * Read-only view of a privilege entry: its action name and raw selector.
 */
package org.renvano.internal.rbac.configuration;

public interface PrivilegeView {
    String action();

    String on();
}
