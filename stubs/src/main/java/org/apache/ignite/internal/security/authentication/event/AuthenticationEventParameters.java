// Stand-in for the host platform's authentication event parameters.
package org.apache.ignite.internal.security.authentication.event;

/** Parameters of an authentication event. */
public abstract class AuthenticationEventParameters {
}
