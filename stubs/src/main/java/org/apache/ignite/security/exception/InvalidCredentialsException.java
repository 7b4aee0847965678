// Stand-in for the host platform's invalid credentials exception.
package org.apache.ignite.security.exception;

import org.apache.ignite.lang.ErrorGroups.Authentication;
import org.apache.ignite.lang.IgniteException;

public class InvalidCredentialsException extends IgniteException {
    public InvalidCredentialsException(String message) {
        super(Authentication.INVALID_CREDENTIALS_ERR, message);
    }
}
