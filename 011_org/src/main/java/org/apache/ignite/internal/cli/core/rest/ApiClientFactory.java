package org.apache.ignite.internal.cli.core.rest;

import jakarta.inject.Singleton;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManager;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.event.Event;
import org.apache.ignite.internal.cli.event.EventListener;
import org.apache.ignite.rest.client.invoker.ApiClient;

/** Makes REST clients for node URLs, with the authentication of the config (or a token the node gave). */
@Singleton
public class ApiClientFactory implements EventListener {
    private final ConfigManagerProvider configManagerProvider;

    private final TokenStore tokenStore;

    private final Map<String, ApiClient> clients = new ConcurrentHashMap<>();

    public ApiClientFactory(ConfigManagerProvider configManagerProvider, TokenStore tokenStore) {
        this.configManagerProvider = configManagerProvider;
        this.tokenStore = tokenStore;
    }

    /** Client for the URL, authenticated as the config says. */
    public ApiClient getClient(String url) {
        ConfigManager config = configManagerProvider.get();
        return getClient(url, config.getCurrentProperty(CliConfigKeys.BASIC_AUTHENTICATION_USERNAME.value()),
                config.getCurrentProperty(CliConfigKeys.BASIC_AUTHENTICATION_PASSWORD.value()));
    }

    /** Client for the URL with the given basic authentication (none when the username is null). */
    public ApiClient getClient(String url, String username, String password) {
        ApiClient client = clients.computeIfAbsent(url + '\n' + username + '\n' + password, k -> {
            ApiClient c = new ApiClient();
            c.setBasePath(url);
            if (username != null && !username.isEmpty()) {
                c.setUsername(username);
                c.setPassword(password);
            }
            return c;
        });
        String token = tokenStore.get(url);
        client.setBearerToken(token);
        return client;
    }

    @Override
    public void onEvent(Event event) {
        clients.clear();
    }
}
