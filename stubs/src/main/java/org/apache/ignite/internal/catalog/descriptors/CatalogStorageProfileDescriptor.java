// Stand-in for the host platform's catalog descriptor of a zone's storage profile.
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogStorageProfileDescriptor {
    private final String storageProfile;

    public CatalogStorageProfileDescriptor(String storageProfile) {
        this.storageProfile = storageProfile;
    }

    public String storageProfile() {
        return storageProfile;
    }
}
