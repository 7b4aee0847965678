/*
 * Holds the SSL settings sent for the source cluster: an on/off flag plus key store and trust
 * store paths and passwords, all as plain strings mapped by Gson. Each field has a getter, a void
 * setter and a fluent setter that returns this, so instances can be built by chaining.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** SSL settings for the source cluster. */
public class SslConfig {
    /**
     * This is a boxed Boolean, so it is null when unset, and because Gson omits null fields by
     * default, the key is left out of the JSON rather than sent as false.
     */
    @SerializedName("enabled")
    private Boolean enabled;

    @SerializedName("keyStorePath")
    private String keyStorePath;

    /**
     * Kept as a plain String, and the class has no toString override, so the default
     * Object.toString never shows it.
     */
    @SerializedName("keyStorePassword")
    private String keyStorePassword;

    /**
     * Paired with trustStorePassword in the same way as the key store fields.
     */
    @SerializedName("trustStorePath")
    private String trustStorePath;

    @SerializedName("trustStorePassword")
    private String trustStorePassword;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public SslConfig enabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public SslConfig keyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
        return this;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public SslConfig keyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
        return this;
    }

    public String getTrustStorePath() {
        return trustStorePath;
    }

    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    public SslConfig trustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
        return this;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

    public SslConfig trustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
        return this;
    }
}
