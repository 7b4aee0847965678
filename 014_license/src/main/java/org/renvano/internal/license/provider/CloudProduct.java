package org.renvano.internal.license.provider;

import java.util.List;

/**
 * An entry of a cloud mapping file: a marketplace product code and the license features it buys.
 */
public class CloudProduct {
    private String productCode;

    private List<String> featureSet = List.of();

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public List<String> getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(List<String> featureSet) {
        this.featureSet = featureSet;
    }
}
