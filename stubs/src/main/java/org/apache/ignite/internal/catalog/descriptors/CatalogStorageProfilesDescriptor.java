// Stand-in for the host platform's catalog descriptor of a zone's storage profiles.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;

public class CatalogStorageProfilesDescriptor {
    private final List<CatalogStorageProfileDescriptor> profiles;

    public CatalogStorageProfilesDescriptor(List<CatalogStorageProfileDescriptor> profiles) {
        this.profiles = List.copyOf(profiles);
    }

    public List<CatalogStorageProfileDescriptor> profiles() {
        return profiles;
    }

    /** The first profile is the zone's default. */
    public CatalogStorageProfileDescriptor defaultProfile() {
        return profiles.get(0);
    }
}
