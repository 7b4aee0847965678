/*
 * Issues, validates and revokes JWTs signed with RSA-256 node keys. issueToken signs with the
 * local node's private key and puts the signing node name and key id into the token, so that
 * validation can fetch the matching public key through the NodeKeyManager. Validation decodes the
 * token, checks the required claims, verifies the signature and expiry, and then looks the token
 * up in the BlockList; every failure surfaces as JwtValidationException. Revocation is gated by
 * the Authorizer and written through the BlockList. startAsync loads the block list and makes user
 * removal events revoke all of that user's tokens.
 */
package org.renvano.internal.security.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.event.EventProducer;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.security.authentication.UserDetails;
import org.apache.ignite.internal.security.authentication.event.AuthenticationEvent;
import org.apache.ignite.internal.security.authentication.event.AuthenticationEventParameters;
import org.apache.ignite.internal.security.authentication.event.UserEventParameters;
import org.apache.ignite.internal.security.jwt.configuration.JwtConfiguration;
import org.apache.ignite.internal.util.ClusterNameProvider;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.NodeNameProvider;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.jwt.exception.JwtValidationException;
import org.renvano.internal.security.key.IgnitePrivateKey;
import org.renvano.internal.security.key.IgnitePublicKey;
import org.renvano.internal.security.key.NodeKeyManager;
import org.renvano.internal.security.key.exception.KeyExpiredException;

/**
 * Implementation of {@link TokenManager} using JWT tokens.
 */
public class JwtTokenManager implements TokenManager {
    /**
     * Claims that every accepted token must carry. issueToken writes all five: gic holds the
     * cluster name, gin the node name, sub the username, gur the roles and kid the signing key id.
     */
    private static final String[] REQUIRED_CLAIMS = {"gic", "gin", "sub", "gur", "kid"};
    private final ClusterNameProvider clusterNameProvider;
    private final NodeNameProvider nodeNameProvider;
    private final JwtConfiguration jwtConfiguration;
    private final NodeKeyManager keyManager;
    private final BlockList blockList;
    private final Authorizer authorizer;
    private final EventProducer<AuthenticationEvent, AuthenticationEventParameters> authEventProducer;
    /**
     * Kept in a field so that stopAsync removes the same listener instance that startAsync
     * registered.
     */
    private final EventListener<UserEventParameters> userRemovedListener = (eventParameters) -> {
        return onUserRemoved(eventParameters);
    };

    public JwtTokenManager(ClusterNameProvider clusterNameProvider, NodeNameProvider nodeNameProvider, JwtConfiguration jwtConfiguration, NodeKeyManager keyManager, MetaStorageManager metaStorageManager, Authorizer authorizer, EventProducer<AuthenticationEvent, AuthenticationEventParameters> authEventProducer) {
        this.clusterNameProvider = clusterNameProvider;
        this.nodeNameProvider = nodeNameProvider;
        this.jwtConfiguration = jwtConfiguration;
        this.keyManager = keyManager;
        this.authorizer = authorizer;
        // The block list is created here, but it reads stored revocations only when startAsync
        // calls start.
        this.blockList = new BlockList(metaStorageManager, jwtConfiguration, nodeNameProvider.getName());
        this.authEventProducer = authEventProducer;
    }

    @Override
    public String issueToken(UserDetails userDetails) {
        Instant issuedAt = Instant.now();
        IgnitePrivateKey<RSAPrivateKey> privateKey = this.keyManager.getLocalPrivateKey();
        // Only the private key is supplied, because this algorithm is used only for signing.
        Algorithm algorithm = Algorithm.RSA256(null, privateKey.key());
        // Expiry is issuedAt plus the configured ttl in milliseconds. With a ttl of 3600000, a
        // token issued at 10:00:00 expires at 11:00:00. The roles are stored as a list claim.
        JWTCreator.Builder builderWithClaim = JWT.create().withSubject(userDetails.username()).withIssuedAt(issuedAt).withExpiresAt(issuedAt.plusMillis(jwtConfiguration.ttl().value().longValue())).withClaim("gur", new ArrayList(userDetails.roles()));
        String clusterName = clusterNameProvider.getName();
        JWTCreator.Builder builderWithClusterName = builderWithClaim.withClaim("gic", clusterName);
        String nodeName = nodeNameProvider.getName();
        // The node name in gin tells a verifier whose keys to search, and kid picks one key among
        // that node's keys.
        return builderWithClusterName.withClaim("gin", nodeName).withClaim("kid", Integer.valueOf(privateKey.metadata().id())).sign(algorithm);
    }

    @Override
    public UserDetails validateAndExtractDetails(String token) {
        // Throws JwtValidationException for a malformed, incomplete, badly signed or expired token
        // before revocation is consulted.
        DecodedJWT jwt = parseToken(token);
        // Revocation is checked both by the raw token string and by subject plus issue time, which
        // covers single-token and per-user revocation.
        if (isRevoked(token, jwt.getSubject(), jwt.getIssuedAtAsInstant())) {
            throw new JwtValidationException("Failed to validate JWT token: token is revoked");
        }
        List<String> roles = jwt.getClaim("gur").asList(String.class);
        // Roles are rebuilt as a set from the gur list claim, so duplicate role names collapse
        // into one.
        return new UserDetails(jwt.getSubject(), "Unknown", new HashSet(roles));
    }

    /**
     * Claims are checked before the signature, so a token lacking kid or gin fails with a
     * missing-claim message instead of a failed key lookup. Each decoding, key or expiry error is
     * wrapped in JwtValidationException with a message naming its cause.
     */
    private DecodedJWT parseToken(String token) {
        try {
            DecodedJWT decodedJwt = JWT.decode(token);
            verifyClaims(decodedJwt);
            verifySignature(decodedJwt);
            return decodedJwt;
        } catch (JwtValidationException e) {
            throw e;
        } catch (JWTDecodeException e) {
            throw new JwtValidationException("Failed to decode JWT token", e);
        } catch (SignatureVerificationException e) {
            throw new JwtValidationException("Failed to verify JWT token signature", e);
        } catch (KeyExpiredException e) {
            throw new JwtValidationException("Failed to validate JWT token: key is expired", e);
        } catch (TokenExpiredException e) {
            throw new JwtValidationException("Failed to validate JWT token: token is expired on " + e.getExpiredOn(), e);
        } catch (Exception e) {
            throw new JwtValidationException("Failed to validate JWT token: " + e.getMessage(), e);
        }
    }

    private static void verifyClaims(DecodedJWT decodedJwt) {
        for (String claim : REQUIRED_CLAIMS) {
            if (decodedJwt.getClaim(claim).isMissing()) {
                throw new JwtValidationException("Failed to validate JWT token: claim " + claim + " is missing");
            }
        }
    }

    private void verifySignature(DecodedJWT decodedJwt) {
        // issueToken writes the key id as an integer, and asInt reads it back. A non-numeric kid
        // fails here, and parseToken turns that failure into a validation error.
        int id = decodedJwt.getClaim("kid").asInt();
        String nodeName = decodedJwt.getClaim("gin").asString();
        IgnitePublicKey<RSAPublicKey> publicKey = this.keyManager.getPublicKey(nodeName, id);
        Algorithm algorithm = Algorithm.RSA256(publicKey.key(), null);
        // The verifier built with library defaults checks the signature and also time claims such
        // as exp. An expired token raises TokenExpiredException, which parseToken reports with its
        // expiry time.
        JWTVerifier verifier = JWT.require(algorithm).build();
        verifier.verify(decodedJwt);
    }

    private boolean isRevoked(String token, String username, Instant issuedAt) {
        return this.blockList.isTokenRevoked(token, username, issuedAt);
    }

    @Override
    public CompletableFuture<Void> revokeToken(String token) {
        // The token must pass full validation before it can be revoked. Its subject then decides
        // which user's REVOKE_TOKEN privilege is required.
        DecodedJWT decodedJwt = parseToken(token);
        String username = decodedJwt.getSubject();
        Privilege privilege = Privilege.builder().action(Action.REVOKE_TOKEN).selector(Selector.user(username)).build();
        // The block list is written only after authorization succeeds. The entry is kept until the
        // token's own expiry, after which the verifier rejects the token anyway.
        return this.authorizer.authorizeThenCompose(privilege, () -> {
            return this.blockList.revokeToken(decodedJwt.getToken(), decodedJwt.getExpiresAtAsInstant());
        });
    }

    @Override
    public CompletableFuture<Void> revokeAllTokens(String username) {
        // The privilege targets the given username, so revoking another user's tokens needs a
        // privilege that covers that user.
        Privilege privilege = Privilege.builder().action(Action.REVOKE_TOKEN).selector(Selector.user(username)).build();
        return this.authorizer.authorizeThenCompose(privilege, () -> {
            // Sets the user's cutoff to now, so tokens issued before this call are rejected while
            // tokens issued later stay valid.
            return this.blockList.revokeTokensIssuedBefore(username, Instant.now());
        });
    }

    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        this.blockList.start();
        // From here on, removing a user revokes every token issued to that user before the
        // removal.
        this.authEventProducer.listen(AuthenticationEvent.USER_REMOVED, this.userRemovedListener);
        return CompletableFutures.nullCompletedFuture();
    }

    private CompletableFuture<Boolean> onUserRemoved(UserEventParameters parameters) {
        // revokeAllTokens runs inside RenvaNoSecurity.bypass, and its completion is mapped to
        // false, the value this listener returns to the event producer.
        return ((CompletableFuture) RenvaNoSecurity.bypass(() -> {
            return revokeAllTokens(parameters.username());
        })).thenApply(v -> {
            return false;
        });
    }

    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // Stops the cleanup executor, then removes the listener so that further user removals no
        // longer reach the block list.
        this.blockList.stop();
        this.authEventProducer.removeListener(AuthenticationEvent.USER_REMOVED, this.userRemovedListener);
        return CompletableFutures.nullCompletedFuture();
    }
}
