// Stand-in for the host platform's basic (configured users) authenticator.
package org.apache.ignite.internal.security.authentication.basic;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import org.apache.ignite.internal.security.authentication.AuthenticationRequest;
import org.apache.ignite.internal.security.authentication.Authenticator;
import org.apache.ignite.internal.security.authentication.UserDetails;
import org.apache.ignite.internal.security.authentication.UsernamePasswordRequest;
import org.apache.ignite.security.exception.InvalidCredentialsException;
import org.apache.ignite.security.exception.UnsupportedAuthenticationTypeException;
import org.renvano.internal.rbac.password.PasswordEncoderRegistry;
import org.renvano.internal.rbac.password.PasswordEncoding;

/** Authenticates the users of a basic provider by their passwords, in the users' password encodings. */
public class BasicAuthenticator implements Authenticator {
    private final String providerName;

    private final List<BasicUser> users;

    private final PasswordEncoderRegistry encoders;

    public BasicAuthenticator(String providerName, List<BasicUser> users, Executor executor) {
        this.providerName = providerName;
        this.users = users;
        this.encoders = PasswordEncoderRegistry.createDefaultRegistry(executor);
    }

    @Override
    public CompletableFuture<UserDetails> authenticateAsync(AuthenticationRequest<?, ?> authenticationRequest) {
        if (!(authenticationRequest instanceof UsernamePasswordRequest)) {
            throw new UnsupportedAuthenticationTypeException("Unsupported authentication type: "
                    + authenticationRequest.getClass().getName());
        }

        String username = (String) authenticationRequest.getIdentity();
        String password = (String) authenticationRequest.getSecret();

        for (BasicUser user : users) {
            if (user.username().equals(username)) {
                if (!encoders.passwordEncoder(PasswordEncoding.valueOf(user.passwordEncoding().toUpperCase()))
                        .matches(password, user.password())) {
                    break;
                }

                return CompletableFuture.completedFuture(new UserDetails(username, providerName, Set.of(user.roles())));
            }
        }

        return CompletableFuture.failedFuture(new InvalidCredentialsException("Invalid credentials"));
    }
}
