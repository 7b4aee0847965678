package org.apache.ignite.internal.cli.core;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import jakarta.inject.Singleton;
import java.net.MalformedURLException;
import java.net.URL;

/** Makes the JDBC URL of a node from its configuration: the node's host and its client connector port. */
@Singleton
public class JdbcUrlFactory {
    /** The JDBC URL, or null when the configuration has no client port. */
    public String constructJdbcUrl(String configuration, String nodeUrl) {
        try {
            Config config = ConfigFactory.parseString(configuration);
            String path = config.hasPath("ignite.clientConnector.port") ? "ignite.clientConnector.port" : "clientConnector.port";
            if (!config.hasPath(path)) {
                return null;
            }
            return "jdbc:ignite:thin://" + new URL(nodeUrl).getHost() + ":" + config.getInt(path);
        } catch (MalformedURLException | RuntimeException e) {
            return null;
        }
    }
}
