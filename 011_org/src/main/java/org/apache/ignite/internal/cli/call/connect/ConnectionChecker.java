package org.apache.ignite.internal.cli.call.connect;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManager;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.JdbcUrlFactory;
import org.apache.ignite.internal.cli.core.repl.SessionInfo;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.rest.TokenStore;
import org.apache.ignite.rest.client.api.NodeConfigurationApi;
import org.apache.ignite.rest.client.api.NodeManagementApi;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.NodeState;

/** Checks that a node answers at a URL and finds what the session needs of it. */
@Singleton
public class ConnectionChecker {
    private final JdbcUrlFactory jdbcUrlFactory;

    private final ConfigManagerProvider configManagerProvider;

    private final ApiClientFactory apiClientFactory;

    private final TokenStore tokenStore;

    /** Constructor. */
    public ConnectionChecker(JdbcUrlFactory jdbcUrlFactory, ConfigManagerProvider configManagerProvider, ApiClientFactory apiClientFactory,
            TokenStore tokenStore) {
        this.jdbcUrlFactory = jdbcUrlFactory;
        this.configManagerProvider = configManagerProvider;
        this.apiClientFactory = apiClientFactory;
        this.tokenStore = tokenStore;
    }

    /**
     * Asks the node for its state with the input's credentials (the config's when the input has none).
     *
     * @throws ApiException When the node cannot be reached or refuses the credentials.
     */
    public SessionInfo checkConnection(ConnectCallInput input) throws ApiException {
        ConfigManager config = configManagerProvider.get();
        String username = input.username() != null ? input.username()
                : config.getCurrentProperty(CliConfigKeys.BASIC_AUTHENTICATION_USERNAME.value());
        String password = input.password() != null ? input.password()
                : config.getCurrentProperty(CliConfigKeys.BASIC_AUTHENTICATION_PASSWORD.value());
        tokenStore.remove(input.url());
        ApiClient client = apiClientFactory.getClient(input.url(), username, password);
        String nodeName = null;
        try {
            NodeState state = new NodeManagementApi(client).nodeState();
            nodeName = state == null ? null : state.getName();
        } catch (ApiException e) {
            // A node that does not serve its state route still answers: only no answer or refused credentials fail.
            if (e.getCode() == 0 || e.getCode() == 401 || e.getCode() == 403) {
                throw e;
            }
        }
        String jdbcUrl;
        try {
            jdbcUrl = jdbcUrlFactory.constructJdbcUrl(new NodeConfigurationApi(client).getNodeConfiguration(), input.url());
        } catch (ApiException | RuntimeException e) {
            jdbcUrl = config.getCurrentProperty(CliConfigKeys.JDBC_URL.value());
        }
        return new SessionInfo(input.url(), nodeName, jdbcUrl, username);
    }
}
