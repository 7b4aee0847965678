/*
 * Holds one metric's name and description as mapped by Gson, with void setters and fluent setters
 * that return this so a caller can chain calls such as new Metric().name(n).desc(d).
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A metric. */
public class Metric {
    @SerializedName("name")
    private String name;

    @SerializedName("desc")
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Metric name(String name) {
        this.name = name;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Metric desc(String desc) {
        this.desc = desc;
        return this;
    }
}
