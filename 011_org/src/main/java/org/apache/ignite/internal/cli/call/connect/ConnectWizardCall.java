/*
 * Wraps ConnectCall with one interactive retry. When a connection without an explicit username
 * fails with HTTP 401, it asks for a username and password, connects again with them, and after a
 * successful retry offers to save both in the CLI config. Any other result of the first attempt is
 * returned unchanged. The retry's output is returned whether it succeeds or fails, so the user is
 * asked for credentials at most once per call.
 */
package org.apache.ignite.internal.cli.call.connect;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManager;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.flow.question.QuestionAsker;
import org.apache.ignite.internal.cli.core.rest.TokenStore;
import org.apache.ignite.rest.client.invoker.ApiException;

/**
 * Connects, and when the node asks for credentials that were not given, asks the user for them, connects with
 * them and offers to keep them in the config.
 */
@Singleton
public class ConnectWizardCall implements Call<ConnectCallInput, String> {
    private final ConnectCall connectCall;

    private final ConnectionChecker connectionChecker;

    private final ConnectSuccessCall connectSuccessCall;

    private final ConfigManagerProvider configManagerProvider;

    private final TokenStore tokenStore;

    /** Constructor. */
    public ConnectWizardCall(ConnectCall connectCall, ConnectionChecker connectionChecker, ConnectSuccessCall connectSuccessCall,
            ConfigManagerProvider configManagerProvider, TokenStore tokenStore) {
        this.connectCall = connectCall;
        this.connectionChecker = connectionChecker;
        this.connectSuccessCall = connectSuccessCall;
        this.configManagerProvider = configManagerProvider;
        this.tokenStore = tokenStore;
    }

    @Override
    public CallOutput<String> execute(ConnectCallInput input) {
        CallOutput<String> output = connectCall.execute(input);
        // The first result is returned as is when it succeeded, when the input carried a username,
        // or when the failure is not a 401; for example, an input with only a URL that the node
        // answers with 401 is the one case that goes on to the prompts.
        if (!output.hasError() || input.username() != null || !unauthorized(output.errorCause())) {
            return output;
        }
        String username = QuestionAsker.ask("Enter username: ");
        // When the username prompt yields null, the password is not asked for, and a null from
        // either prompt ends the wizard with the first attempt's failure.
        String password = username == null ? null : QuestionAsker.ask("Enter user password: ");
        if (username == null || password == null) {
            return output;
        }
        CallOutput<String> retry = connectCall.execute(new ConnectCallInput(input.url(), username, password));
        // The save question is asked only after a successful retry, and the username and password
        // go under the basic-authentication keys of the CLI config.
        if (!retry.hasError() && QuestionAsker.askYesNo("Remember current credentials?")) {
            ConfigManager config = configManagerProvider.get();
            config.setProperty(CliConfigKeys.BASIC_AUTHENTICATION_USERNAME.value(), username);
            config.setProperty(CliConfigKeys.BASIC_AUTHENTICATION_PASSWORD.value(), password);
        }
        return retry;
    }

    /**
     * True only for an IgniteCliApiException whose cause is an ApiException with code 401; a 403
     * or any other code never leads to a prompt.
     */
    private static boolean unauthorized(Throwable e) {
        return e instanceof IgniteCliApiException && e.getCause() instanceof ApiException
                && ((ApiException) e.getCause()).getCode() == 401;
    }
}
