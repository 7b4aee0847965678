/*
 * Immutable license feature with value equality over its id and name, so a Set of them, as in
 * LicenseFeatureSet, holds each pair once. Jackson reads and writes the two annotated fields, and
 * the Builder offers another way to create one in code.
 */
package org.apache.ignite.internal.rest.api.license;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * A license feature: its id (the constant name) and its name.
 */
public class LicenseFeature {
    @JsonProperty
    private final String id;

    @JsonProperty
    private final String name;

    @JsonCreator
    public LicenseFeature(@JsonProperty("id") String id, @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Two features are equal only when both id and name match, which agrees with hashCode
        // hashing the same two fields.
        return o instanceof LicenseFeature && id.equals(((LicenseFeature) o).id) && name.equals(((LicenseFeature) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    /** Builder of a {@link LicenseFeature}. */
    public static class Builder {
        private String id;

        private String name;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Passes on whatever was set, so a field that was never set is null in the built feature.
         */
        public LicenseFeature build() {
            return new LicenseFeature(id, name);
        }
    }
}
