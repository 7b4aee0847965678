/*
 * Writable side of a privilege entry: sets its action name and raw selector.
 */
package org.renvano.internal.rbac.configuration;

public interface PrivilegeChange extends PrivilegeView {
    PrivilegeChange changeAction(String action);

    PrivilegeChange changeOn(String on);
}
