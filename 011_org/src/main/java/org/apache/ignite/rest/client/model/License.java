/*
 * Gson model of a license as exchanged in JSON: its id, free-form info and limit maps, feature
 * names and signature. Each field has a getter, a setter and a fluent setter returning this, and
 * null fields are not written.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;

/** A license: id, info fields, limits, features and signature. */
public class License {
    @SerializedName("id")
    private String id;

    /**
     * Free-form info values; nested objects read back as maps.
     */
    @SerializedName("infos")
    private Map<String, Object> infos;

    /**
     * Read with Gson's defaults for Object, so numbers come back as Double: a limit of 10 reads as
     * 10.0.
     */
    @SerializedName("limits")
    private Map<String, Object> limits;

    @SerializedName("features")
    private List<String> features;

    /**
     * Kept as the text received; nothing here checks it against the other fields.
     */
    @SerializedName("signature")
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public License id(String id) {
        this.id = id;
        return this;
    }

    public Map<String, Object> getInfos() {
        return infos;
    }

    public void setInfos(Map<String, Object> infos) {
        this.infos = infos;
    }

    public License infos(Map<String, Object> infos) {
        this.infos = infos;
        return this;
    }

    public Map<String, Object> getLimits() {
        return limits;
    }

    public void setLimits(Map<String, Object> limits) {
        this.limits = limits;
    }

    public License limits(Map<String, Object> limits) {
        this.limits = limits;
        return this;
    }

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public License features(List<String> features) {
        this.features = features;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public License signature(String signature) {
        this.signature = signature;
        return this;
    }
}
