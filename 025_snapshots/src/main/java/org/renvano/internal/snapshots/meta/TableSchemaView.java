/*
 * Groups one table's descriptor with its primary key index, secondary indexes and row policies, as
 * one entry of the snapshot meta. Jackson uses the four-argument constructor; the three-argument
 * one serves callers that have no policies.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * A table with its primary key index, secondary indexes and policies, as stored in the snapshot meta.
 */
public class TableSchemaView {
    private final TableDescriptorView tableDescriptor;

    /**
     * Typed by the abstract index view, so its JSON carries indexType and may hold a hash or a
     * sorted index.
     */
    private final IndexDescriptorView pkIndexDescriptor;

    private final List<IndexDescriptorView> secondaryIndexDescriptors;

    private final List<TablePolicyDescriptorView> policyDescriptors;

    public TableSchemaView(
            TableDescriptorView tableDescriptor,
            IndexDescriptorView pkIndexDescriptor,
            List<IndexDescriptorView> secondaryIndexDescriptors
    ) {
        // Passes an immutable empty policy list, so policyDescriptors() never returns null.
        this(tableDescriptor, pkIndexDescriptor, secondaryIndexDescriptors, List.of());
    }

    @JsonCreator
    public TableSchemaView(
            @JsonProperty("tableDescriptor") TableDescriptorView tableDescriptor,
            @JsonProperty("pkIndexDescriptor") IndexDescriptorView pkIndexDescriptor,
            @JsonProperty("secondaryIndexDescriptors") List<IndexDescriptorView> secondaryIndexDescriptors,
            @JsonProperty("policyDescriptors") List<TablePolicyDescriptorView> policyDescriptors
    ) {
        this.tableDescriptor = tableDescriptor;
        this.pkIndexDescriptor = pkIndexDescriptor;
        this.secondaryIndexDescriptors = secondaryIndexDescriptors;
        // Jackson passes null when the JSON lacks policyDescriptors; the empty list keeps readers
        // free of null checks. The other properties get no such default and stay null when absent.
        this.policyDescriptors = policyDescriptors == null ? List.of() : policyDescriptors;
    }

    @JsonProperty("tableDescriptor")
    public TableDescriptorView tableDescriptor() {
        return tableDescriptor;
    }

    @JsonProperty("pkIndexDescriptor")
    public IndexDescriptorView pkIndexDescriptor() {
        return pkIndexDescriptor;
    }

    @JsonProperty("secondaryIndexDescriptors")
    public List<IndexDescriptorView> secondaryIndexDescriptors() {
        return secondaryIndexDescriptors;
    }

    @JsonProperty("policyDescriptors")
    public List<TablePolicyDescriptorView> policyDescriptors() {
        return policyDescriptors;
    }
}
