package org.renvano.internal.license.provider;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import org.apache.ignite.internal.lang.IgniteSystemProperties;

/**
 * Addresses of the GCE metadata server. Its host comes from the {@code GCE_METADATA_HOST} setting (property or
 * environment variable), which points at this machine unless set otherwise.
 */
public class GcpMetadataUrlProvider {
    /** Setting with the metadata server's host (and port). */
    public static final String METADATA_HOST_PROPERTY = "GCE_METADATA_HOST";

    private GcpMetadataUrlProvider() {
    }

    /** The instance's licenses, as a JSON list of {@link GcpLicense}. */
    public static String getProductCodeAttributeUrl() {
        String host = IgniteSystemProperties.getString(METADATA_HOST_PROPERTY);

        return "http://" + (host == null ? "127.0.0.1" : host) + "/computeMetadata/v1/instance/licenses/?recursive=true";
    }

    /** A license of the instance, as the metadata server lists it. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GcpLicense {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
