package org.apache.ignite.internal.cli.call.cliconfig.profile;

import java.util.Collection;

/**
 * Holds the profile names and the current profile name for listing output.
 */
public class ProfileList {
    private final Collection<String> profileNames;
    private final String currentProfileName;

    /**
     * Constructs the object.
     *
     * @param profileNames       collection of profile names
     * @param currentProfileName current profile name
     */
    public ProfileList(Collection<String> profileNames, String currentProfileName) {
        // The collection is stored as given, not copied, so later changes to it show through the
        // getter.
        this.profileNames = profileNames;
        this.currentProfileName = currentProfileName;
    }

    public Collection<String> getProfileNames() {
        return profileNames;
    }

    public String getCurrentProfileName() {
        return currentProfileName;
    }
}
