/*
 * Starts a JwtTokenManager with fixed token and key TTLs, its own node key manager and
 * metastorage, and an authorizer that grants nothing. Each test then issues tokens and checks
 * validation, revocation of a single token or of all of a user's tokens, and rejection of altered,
 * foreign or malformed tokens. Revocation is called inside a security context or under bypass,
 * because the authorizer checks who asks.
 */
package org.renvano.internal.security.jwt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.Set;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.security.authentication.UserDetails;
import org.apache.ignite.internal.security.authentication.event.AuthenticationEvent;
import org.apache.ignite.internal.security.authentication.event.AuthenticationEventParameters;
import org.apache.ignite.internal.security.jwt.configuration.JwtConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renvano.internal.rbac.authorization.AuthorizerImpl;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.rbac.roles.RoleStore;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.security.jwt.exception.JwtValidationException;
import org.renvano.internal.security.key.NodeKeyManager;

class JwtTokenManagerTest {
    /**
     * Only ttl and keyTtl are overridden, each returning a constant value of 60 000 and 3 600 000
     * respectively.
     */
    private static final JwtConfiguration CONFIG = new JwtConfiguration() {
        @Override
        public org.apache.ignite.configuration.ConfigurationValue<Long> ttl() {
            return constant(60_000L);
        }

        @Override
        public org.apache.ignite.configuration.ConfigurationValue<Long> keyTtl() {
            return constant(3_600_000L);
        }
    };

    /** A configuration value that stays the same (a configuration leaf is read only through value() here). */
    @SuppressWarnings("unchecked")
    private static <T> org.apache.ignite.configuration.ConfigurationValue<T> constant(T value) {
        // The proxy returns the same value for every method called on it, whatever its arguments.
        return (org.apache.ignite.configuration.ConfigurationValue<T>) Proxy.newProxyInstance(JwtTokenManagerTest.class.getClassLoader(),
                new Class<?>[]{org.apache.ignite.configuration.ConfigurationValue.class}, (proxy, method, args) -> value);
    }

    /** No role holds any privilege. */
    private static final RoleStore NO_PRIVILEGES = (RoleStore) Proxy.newProxyInstance(RoleStore.class.getClassLoader(),
            new Class<?>[]{RoleStore.class}, (proxy, method, args) -> Set.of());

    /**
     * Created and started before each test and stopped after it, so no token or revocation carries
     * over between tests.
     */
    private JwtTokenManager manager;

    @BeforeEach
    void start() {
        manager = new JwtTokenManager(() -> "cluster", () -> "node1", CONFIG, new NodeKeyManager("node1", () -> 3_600_000L),
                new MetaStorageManagerImpl(), new AuthorizerImpl(NO_PRIVILEGES),
                new AbstractEventProducer<AuthenticationEvent, AuthenticationEventParameters>() {});
        // Started and joined before the test issues any token.
        manager.startAsync(new ComponentContext()).join();
    }

    @AfterEach
    void stop() {
        manager.stopAsync(new ComponentContext()).join();
    }

    @Test
    void issuedTokenValidatesUntilRevoked() {
        // The user details are carried by the token and read back unchanged by
        // validateAndExtractDetails.
        String token = manager.issueToken(new UserDetails("alice", "basic", Set.of("reader")));
        UserDetails details = manager.validateAndExtractDetails(token);
        assertEquals("alice", details.username());
        assertEquals(Set.of("reader"), details.roles());

        SecurityContext bob = new SecurityContext("bob", Set.of());
        // bob has no privileges and is not the token's owner, so the revoke fails inside the
        // future with AuthorizationException. The following line confirms the token is still
        // valid.
        assertInstanceOf(AuthorizationException.class, assertThrows(Exception.class,
                () -> RenvaNoSecurity.getWith(bob, () -> manager.revokeToken(token)).join()).getCause());
        manager.validateAndExtractDetails(token);

        // alice has no privileges either, but revoking her own token is allowed, and afterwards
        // the token no longer validates.
        RenvaNoSecurity.getWith(new SecurityContext("alice", Set.of()), () -> manager.revokeToken(token)).join();
        assertThrows(JwtValidationException.class, () -> manager.validateAndExtractDetails(token));
    }

    @Test
    void revokeAllRejectsEarlierTokensOfTheUser() throws Exception {
        String old = manager.issueToken(new UserDetails("alice", "basic", Set.of()));
        String other = manager.issueToken(new UserDetails("bob", "basic", Set.of()));
        // Waits over a second between issuing and revoking, so the revoke-all moment is later than
        // the issue times even if they are kept to whole seconds.
        Thread.sleep(1100);
        // Run under bypass so the call is not refused by an authorizer that grants nothing. Only
        // alice's earlier tokens are affected; bob's stays valid.
        RenvaNoSecurity.bypass(() -> manager.revokeAllTokens("alice")).join();
        assertThrows(JwtValidationException.class, () -> manager.validateAndExtractDetails(old));
        manager.validateAndExtractDetails(other);
    }

    @Test
    void forgedOrForeignTokensAreRejected() {
        String token = manager.issueToken(new UserDetails("alice", "basic", Set.of()));
        String[] parts = token.split("\\.");
        // Keeps header and payload and reverses the third dot-separated part, so the token keeps
        // its shape but its last segment no longer matches.
        String forged = parts[0] + "." + parts[1] + "." + new StringBuilder(parts[2]).reverse();
        assertThrows(JwtValidationException.class, () -> manager.validateAndExtractDetails(forged));

        // A second manager with its own key manager and metastorage, the same cluster and node
        // names, never started, issues this token. The first manager rejects it, so matching names
        // alone do not make a token valid.
        String foreign = new JwtTokenManager(() -> "cluster", () -> "node1", CONFIG, new NodeKeyManager("node1", () -> 3_600_000L),
                new MetaStorageManagerImpl(), new AuthorizerImpl(NO_PRIVILEGES), null)
                .issueToken(new UserDetails("alice", "basic", Set.of()));
        assertThrows(JwtValidationException.class, () -> manager.validateAndExtractDetails(foreign));
        // A string without the dot-separated parts is rejected with the same
        // JwtValidationException, not another error.
        assertThrows(JwtValidationException.class, () -> manager.validateAndExtractDetails("not-a-token"));
    }
}
