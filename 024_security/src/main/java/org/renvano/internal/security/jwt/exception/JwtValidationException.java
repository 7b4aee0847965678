package org.renvano.internal.security.jwt.exception;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Thrown to indicate that JWT token is invalid for any reason.
 */
public class JwtValidationException extends IgniteException {
    /**
     * Every instance carries the JWT validation error code, so callers can tell these failures
     * apart from other errors.
     */
    public JwtValidationException(String msg) {
        super(RenvanoErrorGroups.Jwt.JWT_VALIDATION_ERR, msg);
    }

    /**
     * The cause may be null.
     */
    public JwtValidationException(String msg, @Nullable Throwable cause) {
        super(RenvanoErrorGroups.Jwt.JWT_VALIDATION_ERR, msg, cause);
    }
}
