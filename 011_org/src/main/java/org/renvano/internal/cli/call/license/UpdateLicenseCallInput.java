/*
 * Immutable pair of a node URL and the license string sent by UpdateLicenseCall. Instances come
 * only from the nested builder, whose build() passes both values through without checks, so an
 * unset value arrives as null.
 */
package org.renvano.internal.cli.call.license;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** License text to apply, and the node to send it to. */
public class UpdateLicenseCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Holds the string that UpdateLicenseCall passes to applyNewLicenseRaw as is.
     */
    private final String licenseFile;

    private UpdateLicenseCallInput(String clusterUrl, String licenseFile) {
        this.clusterUrl = clusterUrl;
        this.licenseFile = licenseFile;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String licenseFile() {
        return licenseFile;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String licenseFile;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder licenseFile(String licenseFile) {
            this.licenseFile = licenseFile;
            return this;
        }

        /**
         * Each call makes a new input from the builder's current values.
         */
        public UpdateLicenseCallInput build() {
            return new UpdateLicenseCallInput(clusterUrl, licenseFile);
        }
    }
}
