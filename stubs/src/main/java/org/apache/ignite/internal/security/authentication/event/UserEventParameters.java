// Stand-in for the host platform's user event parameters.
package org.apache.ignite.internal.security.authentication.event;

/** A user of a provider. */
public class UserEventParameters extends AuthenticationEventParameters {
    private final String providerName;

    private final String username;

    public UserEventParameters(String providerName, String username) {
        this.providerName = providerName;
        this.username = username;
    }

    public String providerName() {
        return providerName;
    }

    public String username() {
        return username;
    }
}
