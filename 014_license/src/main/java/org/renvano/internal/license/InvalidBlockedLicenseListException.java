/*
 * Internal exception that carries the license error code for a blocked licenses list that is not
 * valid, created with or without an underlying cause. Both constructors are package-private, so
 * only code in this package can create it.
 */
package org.renvano.internal.license;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Is thrown when it is not possible to fetch/parse/verify blocked licenses list.
 */
public class InvalidBlockedLicenseListException extends IgniteInternalException {
    InvalidBlockedLicenseListException(String message) {
        super(RenvanoErrorGroups.License.INVALID_BLOCKED_LICENSES_LIST, message);
    }

    InvalidBlockedLicenseListException(String message, @Nullable Throwable cause) {
        super(RenvanoErrorGroups.License.INVALID_BLOCKED_LICENSES_LIST, message, cause);
    }
}
