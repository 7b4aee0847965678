// Stand-in for the host platform's query criteria of a table view.
package org.apache.ignite.table.criteria;

public interface Criteria {
}
