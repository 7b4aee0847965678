/*
 * Reports license features that the license does not allow, under the missing-required-features
 * error code. The set-based constructor formats the features into its message, the string
 * constructor takes a ready message, and message() builds text of the same form by plain
 * concatenation.
 */
package org.renvano.internal.license;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.util.CollectionUtils;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Exception signifies missing features required for operations.
 */
public class MissingRequiredFeaturesException extends IgniteInternalException {

    /**
     * Create exception using features set.
     *
     * @param features required features.
     */
    public MissingRequiredFeaturesException(Set<LicenseFeature> features) {
        super(
                RenvanoErrorGroups.License.MISSING_REQUIRED_FEATURES,
                "License violation detected: {} not allowed by the license",
                toString(features)
        );
    }


    public MissingRequiredFeaturesException(String message) {
        super(RenvanoErrorGroups.License.MISSING_REQUIRED_FEATURES, message);
    }

    /** The message of this exception for the given features. */
    public static String message(Set<LicenseFeature> features) {
        return "License violation detected: " + toString(features) + " not allowed by the license";
    }

    /**
     * Picks singular or plural wording: a single feature gives "A is", while {B, A} gives "[A, B]
     * are" and an empty set gives "[] are".
     */
    private static String toString(Set<LicenseFeature> features) {
        if (features.size() == 1) {
            return CollectionUtils.first(features).name() + " is";
        } else {
            // Sorting the names keeps the text the same whatever the set's iteration order.
            return features.stream().map(Enum::name).sorted().collect(Collectors.joining(", ", "[", "]")) + " are";
        }
    }
}
