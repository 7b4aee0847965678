package org.renvano.internal.rbac.users;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;

/** Exception that can be thrown if {@code BasicAuthenticationProviderConfiguration} not found. */
public class BasicProviderNotFoundException extends IgniteInternalException {
    public BasicProviderNotFoundException() {
        // Callers that only read treat this as "no basic users" instead of failing, so keep it a
        // distinct exception type.
        super(ErrorGroups.Authentication.BASIC_PROVIDER_ERR, "Basic authentication provider is not found");
    }
}
