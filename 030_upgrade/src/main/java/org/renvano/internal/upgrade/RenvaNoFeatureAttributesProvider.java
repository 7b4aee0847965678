/*
 * Publishes one node attribute, "renvano.features", holding all features this build knows, encoded
 * by RenvaNoFeature.encode, for FeatureCheckerImpl to read.
 */
package org.renvano.internal.upgrade;

import java.util.Map;

import org.apache.ignite.internal.cluster.management.NodeAttributesProvider;

public class RenvaNoFeatureAttributesProvider implements NodeAttributesProvider {
    
    @Override
    public Map<String, String> nodeAttributes() {
        return Map.of("renvano.features", RenvaNoFeature.encode(RenvaNoFeature.allFeatures()));
    }
}
