// Stand-in for the host platform's unsupported authentication type exception.
package org.apache.ignite.security.exception;

import org.apache.ignite.lang.ErrorGroups.Authentication;
import org.apache.ignite.lang.IgniteException;

public class UnsupportedAuthenticationTypeException extends IgniteException {
    public UnsupportedAuthenticationTypeException(String message) {
        super(Authentication.INVALID_CREDENTIALS_ERR, message);
    }
}
