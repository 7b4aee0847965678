/*
 * Gson-mapped host and port pair with getters, void setters and chaining setters that each return
 * this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** Host and port. */
public class NetworkAddress {
    @SerializedName("host")
    private String host;

    /**
     * This is a boxed Integer, so an absent port stays null instead of 0 and callers must
     * null-check before unboxing.
     */
    @SerializedName("port")
    private Integer port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public NetworkAddress host(String host) {
        this.host = host;
        return this;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public NetworkAddress port(Integer port) {
        this.port = port;
        return this;
    }
}
