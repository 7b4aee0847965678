// Stand-in for the host platform's builder of the CREATE ZONE catalog command (CreateZoneCommand.Builder here).
package org.apache.ignite.internal.catalog.commands;

public interface CreateZoneCommandBuilder {
}
