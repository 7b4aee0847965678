// Stand-in for the host platform's storage profile parameters of a zone.
package org.apache.ignite.internal.catalog.commands;

public class StorageProfileParams {
    private final String storageProfile;

    private StorageProfileParams(String storageProfile) {
        this.storageProfile = storageProfile;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String storageProfile() {
        return storageProfile;
    }

    /** Builder. */
    public static class Builder {
        private String storageProfile;

        public Builder storageProfile(String storageProfile) {
            this.storageProfile = storageProfile;
            return this;
        }

        public StorageProfileParams build() {
            return new StorageProfileParams(storageProfile);
        }
    }
}
