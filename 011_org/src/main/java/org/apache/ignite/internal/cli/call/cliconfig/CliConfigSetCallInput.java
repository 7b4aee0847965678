/*
 * Carries the key-value pairs that CliConfigSetCall writes and the target profile name, where null
 * means the current profile.
 */
package org.apache.ignite.internal.cli.call.cliconfig;

import java.util.Map;
import org.apache.ignite.internal.cli.core.call.CallInput;

/** Properties to set, and the profile (the current one when null). */
public class CliConfigSetCallInput implements CallInput {
    /**
     * Kept exactly as passed in, without copying, so later changes to the caller's map are seen by
     * the call.
     */
    private final Map<String, String> parameters;

    private final String profileName;

    public CliConfigSetCallInput(Map<String, String> parameters, String profileName) {
        this.parameters = parameters;
        this.profileName = profileName;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getProfileName() {
        return profileName;
    }
}
