// Stand-in for the host platform's client connector: the node's tables in an embedded H2 database, served to thin clients over H2's TCP server.
package org.apache.ignite.internal.client.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.util.CompletableFutures;
import org.h2.tools.Server;

public class ClientHandlerModule implements IgniteComponent {
    /** Name of the database, as the thin client stand-in reaches it. */
    private static final String DATABASE = System.getProperty("ignite.client.database", "mem:ignite");

    /** H2 constant that holds the cluster name for clients. */
    public static final String CLUSTER_NAME_CONSTANT = "PUBLIC.\"_CLUSTER_NAME\"";

    private final int port;

    private final String clusterName;

    /** Keeps the in-memory database alive while the node runs. */
    private Connection database;

    private Server server;

    public ClientHandlerModule(int port, String clusterName) {
        this.port = port;
        this.clusterName = clusterName;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        try {
            database = DriverManager.getConnection("jdbc:h2:" + DATABASE, "sa", "");
            try (PreparedStatement ps = database.prepareStatement("CREATE CONSTANT IF NOT EXISTS " + CLUSTER_NAME_CONSTANT + " VALUE ?")) {
                ps.setString(1, clusterName);
                ps.executeUpdate();
            }
            server = Server.createTcpServer("-tcpPort", String.valueOf(port), "-tcpDaemon").start();
        } catch (SQLException e) {
            return CompletableFuture.failedFuture(e);
        }

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        if (server != null) {
            server.stop();
        }

        try {
            if (database != null) {
                database.close();
            }
        } catch (SQLException e) {
            return CompletableFuture.failedFuture(e);
        }

        return CompletableFutures.nullCompletedFuture();
    }
}
