package org.apache.ignite.internal.rest.api.deployment;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

/** An entry of a unit's file structure: a file or a folder. */
@Schema(description = "Unit content entry.")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = UnitEntry.UnitFile.class, name = "file"),
        @JsonSubTypes.Type(value = UnitEntry.UnitFolder.class, name = "folder")})
public interface UnitEntry {
    String name();

    long size();

    /** A file of a unit. */
    record UnitFile(String name, long size) implements UnitEntry {
    }

    /** A folder of a unit with its entries; its size is theirs. */
    record UnitFolder(String name, List<UnitEntry> children, long size) implements UnitEntry {
    }
}
