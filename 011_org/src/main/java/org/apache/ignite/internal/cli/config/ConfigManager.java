package org.apache.ignite.internal.cli.config;

import java.util.Collection;

/** The command line's config with profiles, one of them current. */
public interface ConfigManager {
    Profile getCurrentProfile();

    /** The profile of the name, or the current one when the name is null. */
    Profile getProfile(String profileName);

    Profile createProfile(String profileName);

    void setCurrentProfile(String profileName);

    Collection<String> getProfileNames();

    /** Property of the profile (the current one when the name is null). */
    default String getProperty(String key, String profileName) {
        return getProfile(profileName).getProperty(key);
    }

    default String getCurrentProperty(String key) {
        return getCurrentProfile().getProperty(key);
    }

    default void setProperty(String key, String value) {
        getCurrentProfile().setProperty(key, value);
    }
}
