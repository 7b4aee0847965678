/*
 * Base error type for the upgrade module, adding only its own type to IgniteException. Callers
 * pass an error code and a message, and optionally a cause.
 */
package org.renvano.internal.upgrade.exception;

import org.apache.ignite.lang.IgniteException;

public class UpgradeException extends IgniteException {

    private static final long serialVersionUID = -3942180554720565958L;

    public UpgradeException(int code, String message) {
        super(code, message);
    }

    public UpgradeException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
