/*
 * One node in a tree describing a unit's contents, with a name, size, type string and child
 * entries of the same class, so the tree can nest to any depth. Each field has a getter, a plain
 * setter and a fluent setter returning this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A file or folder of a unit. */
public class UnitEntry {
    @SerializedName("name")
    private String name;

    @SerializedName("size")
    private Long size;

    /**
     * A free string rather than an enum; nothing here limits its values or ties it to whether
     * children is set.
     */
    @SerializedName("type")
    private String type;

    /**
     * Recursive list of UnitEntry; with no initializer it is null until set, so code walking the
     * tree must handle both null and empty lists.
     */
    @SerializedName("children")
    private List<UnitEntry> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UnitEntry name(String name) {
        this.name = name;
        return this;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public UnitEntry size(Long size) {
        this.size = size;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UnitEntry type(String type) {
        this.type = type;
        return this;
    }

    public List<UnitEntry> getChildren() {
        return children;
    }

    public void setChildren(List<UnitEntry> children) {
        this.children = children;
    }

    public UnitEntry children(List<UnitEntry> children) {
        this.children = children;
        return this;
    }
}
