// Stand-in for the host platform's basic user configuration change.
package org.apache.ignite.internal.security.authentication.basic;

public interface BasicUserChange extends BasicUserView {
    BasicUserChange changeDisplayName(String displayName);

    BasicUserChange changePassword(String password);

    BasicUserChange changePasswordEncoding(String passwordEncoding);

    BasicUserChange changeRoles(String... roles);
}
