// Stand-in for the host platform's basic user configuration view.
package org.apache.ignite.internal.security.authentication.basic;

public interface BasicUserView {
    String username();

    String displayName();

    String password();

    String passwordEncoding();

    String[] roles();
}
