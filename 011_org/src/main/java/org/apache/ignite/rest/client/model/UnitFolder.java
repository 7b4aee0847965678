/*
 * Root of a unit version's content tree, holding a name, a size and top-level UnitEntry children
 * that nest further through their own children lists. It has no type field.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The content of a unit's version on a node. */
public class UnitFolder {
    @SerializedName("name")
    private String name;

    /**
     * A boxed Long, so it stays null when unset or absent from the JSON rather than reading as
     * zero.
     */
    @SerializedName("size")
    private Long size;

    /**
     * Same element type as UnitEntry.children, so one routine can walk the root's children and
     * every deeper level alike.
     */
    @SerializedName("children")
    private List<UnitEntry> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UnitFolder name(String name) {
        this.name = name;
        return this;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public UnitFolder size(Long size) {
        this.size = size;
        return this;
    }

    public List<UnitEntry> getChildren() {
        return children;
    }

    public void setChildren(List<UnitEntry> children) {
        this.children = children;
    }

    public UnitFolder children(List<UnitEntry> children) {
        this.children = children;
        return this;
    }
}
