/*
 * Carries one CDC replication through the REST API in both directions. Jackson builds it from JSON
 * property names through the annotated constructor, and the JsonGetter methods name the properties
 * when it is written out. Name, sink name, source name and mode are plain fields, while execution
 * nodes, status and error context may be null. Server code can assemble one through the mutable
 * Builder and then call build.
 */
package org.apache.ignite.internal.rest.api.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** CDC replication. */
@Schema(description = "CDC replication.")
public class Replication {
    private final String name;
    private final String sinkName;
    private final String sourceName;
    private final ReplicationMode mode;
    /**
     * Holds the list that was passed in rather than a copy, so later changes to that list show
     * through.
     */
    private final @Nullable List<String> executionNodes;
    private final @Nullable CdcReplicationStatus status;
    private final @Nullable String errorContext;

    /**
     * Jackson matches each argument to its JSON property by name; no values are checked here.
     */
    @JsonCreator
    public Replication(
            @JsonProperty("name") String name,
            @JsonProperty("sinkName") String sinkName,
            @JsonProperty("sourceName") String sourceName,
            @JsonProperty("mode") ReplicationMode mode,
            @JsonProperty("executionNodes") @Nullable List<String> executionNodes,
            @JsonProperty("status") @Nullable CdcReplicationStatus status,
            @JsonProperty("errorContext") @Nullable String errorContext
    ) {
        this.name = name;
        this.sinkName = sinkName;
        this.sourceName = sourceName;
        this.mode = mode;
        this.executionNodes = executionNodes;
        this.status = status;
        this.errorContext = errorContext;
    }

    @JsonGetter("name")
    public String name() {
        return name;
    }

    @JsonGetter("sinkName")
    public String sinkName() {
        return sinkName;
    }

    @JsonGetter("sourceName")
    public String sourceName() {
        return sourceName;
    }

    @JsonGetter("mode")
    public ReplicationMode mode() {
        return mode;
    }

    /**
     * May return null, so callers check it before iterating.
     */
    @JsonGetter("executionNodes")
    public @Nullable List<String> executionNodes() {
        return executionNodes;
    }

    @JsonGetter("status")
    public @Nullable CdcReplicationStatus status() {
        return status;
    }

    @JsonGetter("errorContext")
    public @Nullable String errorContext() {
        return errorContext;
    }

    /**
     * Each call returns a fresh Builder with every field null.
     */
    public static Builder builder() {
        return new Builder();
    }

    /** Builder. */
    public static class Builder {
        private String name;
        private String sinkName;
        private String sourceName;
        private ReplicationMode mode;
        /**
         * Unlike the class fields, the builder fields carry no nullability marks, yet any field
         * left unset reaches the constructor as null.
         */
        private List<String> executionNodes;
        private CdcReplicationStatus status;
        private String errorContext;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder sinkName(String sinkName) {
            this.sinkName = sinkName;
            return this;
        }

        public Builder sourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder mode(ReplicationMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder executionNodes(List<String> executionNodes) {
            this.executionNodes = executionNodes;
            return this;
        }

        public Builder status(CdcReplicationStatus status) {
            this.status = status;
            return this;
        }

        public Builder errorContext(String errorContext) {
            this.errorContext = errorContext;
            return this;
        }

        /**
         * Builds from the current values without checks, so a missing name or mode is accepted,
         * and the builder can be reused after build.
         */
        public Replication build() {
            return new Replication(name, sinkName, sourceName, mode, executionNodes, status, errorContext);
        }
    }
}
