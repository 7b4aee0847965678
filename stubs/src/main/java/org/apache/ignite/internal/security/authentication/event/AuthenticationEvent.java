// Stand-in for the host platform's authentication events.
package org.apache.ignite.internal.security.authentication.event;

/** Authentication configuration events. */
public enum AuthenticationEvent {
    USER_REMOVED
}
