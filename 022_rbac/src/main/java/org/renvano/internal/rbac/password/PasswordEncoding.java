package org.renvano.internal.rbac.password;

/**
 * How a stored password is encoded.
 */
public enum PasswordEncoding {
    PLAIN,
    PBKDF2;

    /** The encoding that PLAIN passwords are turned into before they are stored. */
    public static PasswordEncoding getDefault() {
        return PBKDF2;
    }
}
