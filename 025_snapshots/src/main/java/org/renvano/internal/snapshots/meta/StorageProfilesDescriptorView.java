/*
 * JSON form of a zone's storage profiles: the list of profiles plus the default one, each kept as
 * a StorageProfileDescriptorView holding just a profile name.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.descriptors.CatalogStorageProfilesDescriptor;

public class StorageProfilesDescriptorView {
    private final List<StorageProfileDescriptorView> storageProfiles;
    private final StorageProfileDescriptorView defaultStorageProfile;

    @JsonCreator
    public StorageProfilesDescriptorView(
            @JsonProperty("storageProfiles") List<StorageProfileDescriptorView> storageProfiles,
            @JsonProperty("defaultStorageProfile") StorageProfileDescriptorView defaultStorageProfile
    ) {
        this.storageProfiles = storageProfiles;
        this.defaultStorageProfile = defaultStorageProfile;
    }

    /**
     * Each catalog profile becomes its own view in the catalog's order; the default profile is
     * rebuilt from its name through the JSON constructor, so it is a separate object from the
     * matching list entry, carrying only the name.
     */
    StorageProfilesDescriptorView(CatalogStorageProfilesDescriptor catalogStorageProfilesDescriptor) {
        this(
                catalogStorageProfilesDescriptor.profiles()
                        .stream()
                        .map(StorageProfileDescriptorView::new)
                        .collect(Collectors.toList()),
                new StorageProfileDescriptorView(catalogStorageProfilesDescriptor.defaultProfile().storageProfile())
        );
    }

    @JsonProperty("storageProfiles")
    public List<StorageProfileDescriptorView> storageProfiles() {
        return storageProfiles;
    }

    @JsonProperty("defaultStorageProfile")
    public StorageProfileDescriptorView defaultStorageProfile() {
        return defaultStorageProfile;
    }
}
