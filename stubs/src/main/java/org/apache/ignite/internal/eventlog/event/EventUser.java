// Stand-in for the host platform's event log user.
package org.apache.ignite.internal.eventlog.event;

/** Who caused an event: a user name and the authentication provider. */
public class EventUser {
    private static final EventUser SYSTEM = new EventUser("SYSTEM", "SYSTEM");

    private final String username;

    private final String authenticationProvider;

    public EventUser(String username, String authenticationProvider) {
        this.username = username;
        this.authenticationProvider = authenticationProvider;
    }

    public static EventUser system() {
        return SYSTEM;
    }

    public String username() {
        return username;
    }

    public String authenticationProvider() {
        return authenticationProvider;
    }

    @Override
    public String toString() {
        return username + '@' + authenticationProvider;
    }
}
