// Stand-in for the host platform's primary key of a table being created.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;

public interface TablePrimaryKey {
    List<String> columns();
}
