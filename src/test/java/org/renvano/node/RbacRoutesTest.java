package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RBAC as the start builds it: the security routes answer with the SECURITY licence refusal; an LDAP provider is refused. */
class RbacRoutesTest {
    private static final String CONFIG = "node { name = n1, workDir = work, restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }";

    @Test
    void roleAndPrivilegeRoutesAreRefusedByTheLicence(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("node.conf");
        Files.writeString(config, CONFIG);

        NodeStart node = new NodeStart(config);
        node.start();

        try {
            HttpClient http = HttpClient.newHttpClient();
            String url = "http://localhost:" + node.restPort() + "/management/v1/rbac";

            for (HttpRequest request : new HttpRequest[] {
                    HttpRequest.newBuilder(URI.create(url + "/roles")).build(),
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
        Files.writeString(config, CONFIG.replace("= work", "= \"" + dir.resolve("w") + "\""));
        Files.createDirectories(dir.resolve("w"));
        Files.writeString(dir.resolve("w/cluster.conf"),
                "ignite.security.authentication.providers.ldap1 { type = ldap, url = \"ldap://localhost:1\" }");

        NodeStart node = new NodeStart(config);

        try {
            Exception e = assertThrows(Exception.class, node::start);
            assertTrue(String.valueOf(e.getMessage()).contains("[LDAP, SECURITY] are not allowed by the license"), String.valueOf(e));
        } finally {
            node.stop();
        }
    }
}
