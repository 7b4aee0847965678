/*
 * Serializable JSON form of a single catalog storage profile, holding only its profile name, which
 * converts back into catalog StorageProfileParams.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.ignite.internal.catalog.commands.StorageProfileParams;
import org.apache.ignite.internal.catalog.descriptors.CatalogStorageProfileDescriptor;

public class StorageProfileDescriptorView {
    private final String storageProfile;

    @JsonCreator
    public StorageProfileDescriptorView(
            @JsonProperty("storageProfile") String storageProfile
    ) {
        this.storageProfile = storageProfile;
    }

    /**
     * Copies only the profile name from the catalog descriptor.
     */
    StorageProfileDescriptorView(CatalogStorageProfileDescriptor descriptor) {
        this(
                descriptor.storageProfile()
        );
    }

    @JsonProperty("storageProfile")
    public String storageProfile() {
        return storageProfile;
    }

    /**
     * Rebuilds the catalog command parameters from the stored name alone.
     */
    public StorageProfileParams toStorageProfileParams() {
        return StorageProfileParams.builder()
                .storageProfile(storageProfile)
                .build();
    }
}
