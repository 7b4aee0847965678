/*
 * Starts nodes with and without a security setup and checks RBAC at two levels. Over HTTP, the
 * security routes and an LDAP provider are refused by the licence. The users, role assignment and
 * token controllers are taken from the node's REST context and called directly, passing the
 * licence filter. startWithUsers seeds a cluster.conf with two roles and a basic provider holding
 * two users before each of those starts. Each test stops the node in finally.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.micronaut.inject.qualifiers.Qualifiers;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.rest.api.rbac.assignmens.RoleAssignment;
import org.apache.ignite.internal.rest.api.rbac.user.UserDto;
import org.apache.ignite.internal.security.authentication.UserDetails;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.rbac.assignments.exception.RoleAssignmentNotFoundException;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;
import org.renvano.internal.rest.authentication.AuthenticationController;
import org.renvano.internal.rest.rbac.assignments.RoleAssignmentController;
import org.renvano.internal.rest.rbac.user.UserManagementController;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.security.jwt.TokenManager;
import org.renvano.internal.security.jwt.exception.JwtValidationException;

/**
 * RBAC as the start builds it: the security routes answer with the SECURITY licence refusal; an LDAP provider is refused.
 * Behind the licence filter, the controllers that the start wires serve users, role assignments and token revocation.
 */
class RbacRoutesTest {
    /**
     * Minimal node config; tests that need a seeded cluster.conf replace "= work" with the quoted
     * absolute path of their own work directory.
     */
    private static final String CONFIG = "node { name = n1, workDir = work, restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }";

    /**
     * Two roles, reader (READ_SCHEMA on PUBLIC) and configurator (WRITE_CLUSTER_CONFIG), and a
     * basic provider basic1 in which alice holds reader and bob holds no role.
     */
    private static final String USERS = "ignite.security { authorization.roles.reader.privileges.p1 { action = READ_SCHEMA, on = PUBLIC }\n"
            + "authorization.roles.configurator.privileges.p1 { action = WRITE_CLUSTER_CONFIG }\n"
            + "authentication.providers.basic1 { type = basic, users.alice { roles = [reader] }, users.bob {} } }";

    @Test
    void roleAndPrivilegeRoutesAreRefusedByTheLicence(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("node.conf");
        Files.writeString(config, CONFIG);

        NodeStart node = new NodeStart(config);
        node.start();

        try {
            HttpClient http = HttpClient.newHttpClient();
            String url = "http://localhost:" + node.restPort() + "/management/v1/rbac";

            // One listing of roles, one of users and one privilege grant on the pg route; each
            // must be answered with 503 and the SECURITY licence message.
            for (HttpRequest request : new HttpRequest[] {
                    HttpRequest.newBuilder(URI.create(url + "/roles")).build(),
                    HttpRequest.newBuilder(URI.create(url + "/users")).build(),
                    HttpRequest.newBuilder(URI.create(url + "/pg/grant")).header("Content-Type", "application/json")
                            .POST(BodyPublishers.ofString("{\"roleNames\":[\"r\"],\"privileges\":[{\"action\":\"SELECT_FROM_TABLE\"}]}"))
                            .build()}) {
                HttpResponse<String> res = http.send(request, BodyHandlers.ofString());

                assertEquals(503, res.statusCode());
                assertTrue(res.body().contains("SECURITY is not allowed by the license"), res.body());
            }
        } finally {
            node.stop();
        }
    }

    @Test
    void ldapProviderIsRefusedByTheLicence(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("node.conf");
        // The work directory is an absolute quoted path so that the cluster.conf written below is
        // the one the node reads.
        Files.writeString(config, CONFIG.replace("= work", "= \"" + dir.resolve("w") + "\""));
        Files.createDirectories(dir.resolve("w"));
        Files.writeString(dir.resolve("w/cluster.conf"),
                "ignite.security.authentication.providers.ldap1 { type = ldap, url = \"ldap://localhost:1\" }");

        NodeStart node = new NodeStart(config);

        try {
            // The start itself throws, and its message names both features the LDAP provider
            // needs, LDAP and SECURITY.
            Exception e = assertThrows(Exception.class, node::start);
            assertTrue(String.valueOf(e.getMessage()).contains("[LDAP, SECURITY] are not allowed by the license"), String.valueOf(e));
        } finally {
            // stop is called even though the start failed, so whatever was started before the
            // failure is released.
            node.stop();
        }
    }

    @Test
    void usersAreListedShownAndEdited(@TempDir Path dir) throws Exception {
        NodeStart node = startWithUsers(dir);

        try {
            // The controller bean is fetched from the node's REST context and called directly, not
            // over HTTP.
            UserManagementController users = node.rest.getBean(UserManagementController.class);

            // A null role filter lists both users. The filter "READER" matches the role reader, so
            // the role match ignores case.
            assertEquals(Set.of("alice", "bob"), names(users.users(null)));
            assertEquals(Set.of("alice"), names(users.users("READER")));

            // Sets alice's display name and password; her roles are given as null.
            users.update("alice", new UserDto("alice", "Alice", "secret", null)).join();

            UserDto alice = users.user("alice").join();
            // The roles stay {reader}, so a null roles field in the update leaves them unchanged.
            assertEquals(List.of("alice", "Alice", Set.of("reader")), List.of(alice.username(), alice.displayName(), alice.roles()));
            // The password is not returned when a user is read back.
            assertNull(alice.password());
        } finally {
            node.stop();
        }
    }

    @Test
    void rolesAreAssignedAndRevoked(@TempDir Path dir) throws Exception {
        NodeStart node = startWithUsers(dir);

        try {
            RoleAssignmentController assignments = node.rest.getBean(RoleAssignmentController.class);
            UserManagementController users = node.rest.getBean(UserManagementController.class);

            // After reader is assigned to bob, both users hold the role.
            assignments.assign(new RoleAssignment(Set.of("reader"), Set.of("bob"))).join();
            assertEquals(Set.of("alice", "bob"), names(users.users("reader")));

            // Revoking "READER" from both users empties the role, so role names match here
            // regardless of case too.
            assignments.revoke(new RoleAssignment(Set.of("READER"), Set.of("alice", "bob"))).join();
            assertEquals(Set.of(), names(users.users("reader")));

            // An unknown role fails the future with RoleAssignmentNotFoundException, and the
            // message lists the missing role.
            CompletionException e = assertThrows(CompletionException.class,
                    () -> assignments.assign(new RoleAssignment(Set.of("writer"), Set.of("bob"))).join());
            assertInstanceOf(RoleAssignmentNotFoundException.class, e.getCause());
            assertEquals("Roles not found: writer", e.getCause().getMessage());

            // An unknown user fails with a message listing the missing user.
            e = assertThrows(CompletionException.class, () -> assignments.revoke(new RoleAssignment(Set.of("reader"), Set.of("carol"))).join());
            assertEquals("Users not found: carol", e.getCause().getMessage());
        } finally {
            node.stop();
        }
    }

    @Test
    void tokensOfUserAreRevoked(@TempDir Path dir) throws Exception {
        NodeStart node = startWithUsers(dir);

        try {
            TokenManager tokens = node.rest.getBean(TokenManager.class);
            // A token issued for alice validates and yields her username.
            String token = tokens.issueToken(new UserDetails("alice", "basic1", Set.of("reader")));
            assertEquals("alice", tokens.validateAndExtractDetails(token).username());

            // Revoking by username makes alice's existing token fail validation afterwards.
            node.rest.getBean(AuthenticationController.class).revokeTokensByUsername("alice").join();

            assertThrows(JwtValidationException.class, () -> tokens.validateAndExtractDetails(token));
        } finally {
            node.stop();
        }
    }

    /** The configuration presentations check the caller's privileges; an update of the security settings needs its own one too. */
    @Test
    @SuppressWarnings("unchecked")
    void configurationNeedsPrivileges(@TempDir Path dir) throws Exception {
        NodeStart node = startWithUsers(dir);

        try {
            // The node and cluster configuration presentations are looked up by their bean names.
            ConfigurationPresentation<String> nodeCfg = node.rest.getBean(ConfigurationPresentation.class,
                    Qualifiers.byName("nodeCfgPresentation"));
            ConfigurationPresentation<String> clusterCfg = node.rest.getBean(ConfigurationPresentation.class,
                    Qualifiers.byName("clusterCfgPresentation"));
            // Security contexts built by hand: alice with reader only, bob with configurator only.
            SecurityContext reader = new SecurityContext("alice", Set.of("reader"));
            SecurityContext configurator = new SecurityContext("bob", Set.of("configurator"));
            String update = "ignite.system.properties.p.propertyValue = v";

            // Reading the node configuration without READ_NODE_CONFIG throws
            // AuthorizationException directly from the call, not through a future.
            AuthorizationException e = assertThrows(AuthorizationException.class,
                    () -> RenvaNoSecurity.getWith(reader, () -> nodeCfg.representByPath("ignite")));
            assertTrue(e.getMessage().contains("READ_NODE_CONFIG"), e.getMessage());

            // A cluster update without WRITE_CLUSTER_CONFIG fails the returned future; the cause
            // names the missing privilege.
            CompletionException ce = assertThrows(CompletionException.class,
                    () -> RenvaNoSecurity.getWith(reader, () -> clusterCfg.update(update)).join());
            assertTrue(ce.getCause().getMessage().contains("WRITE_CLUSTER_CONFIG"), ce.getCause().getMessage());

            // The configurator can change an ordinary system property.
            RenvaNoSecurity.getWith(configurator, () -> clusterCfg.update(update)).join();
            // Turning security off is refused even for the configurator: it also needs
            // WRITE_SECURITY_CONFIG.
            ce = assertThrows(CompletionException.class,
                    () -> RenvaNoSecurity.getWith(configurator, () -> clusterCfg.update("ignite.security.enabled = false")).join());
            assertInstanceOf(AuthorizationException.class, ce.getCause());
            assertTrue(ce.getCause().getMessage().contains("WRITE_SECURITY_CONFIG"), ce.getCause().getMessage());
        } finally {
            node.stop();
        }
    }

    /**
     * Seeds w/cluster.conf with USERS before the start, so the node starts with those roles and
     * users; the caller must stop it.
     */
    private static NodeStart startWithUsers(Path dir) throws Exception {
        Files.createDirectories(dir.resolve("w"));
        Files.writeString(dir.resolve("w/cluster.conf"), USERS);
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), CONFIG.replace("= work", "= \"" + dir.resolve("w") + "\"")));
        node.start();
        return node;
    }

    /**
     * Waits for the listing and collects the usernames into a set, so the assertions do not depend
     * on order.
     */
    private static Set<String> names(CompletableFuture<Iterable<UserDto>> users) {
        return StreamSupport.stream(users.join().spliterator(), false).map(UserDto::username).collect(Collectors.toSet());
    }
}
