// Stand-in for the host platform's builder of the CREATE TABLE catalog command (CreateTableCommand.Builder here).
package org.apache.ignite.internal.catalog.commands;

public interface CreateTableCommandBuilder {
}
