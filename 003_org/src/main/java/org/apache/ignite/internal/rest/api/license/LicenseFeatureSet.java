/*
 * Wrapper that serializes the features of the current license under a single features property.
 */
package org.apache.ignite.internal.rest.api.license;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Set;

/**
 * Features of the current license.
 */
public class LicenseFeatureSet {
    /** Shown when empty too, as "no features". */
    @JsonProperty
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private final Set<LicenseFeature> features;

    /**
     * The set is kept as given. Because the field is marked Include.ALWAYS, a null or empty set
     * still writes the features property.
     */
    @JsonCreator
    public LicenseFeatureSet(@JsonProperty("features") Set<LicenseFeature> features) {
        this.features = features;
    }

    public Set<LicenseFeature> features() {
        return features;
    }
}
