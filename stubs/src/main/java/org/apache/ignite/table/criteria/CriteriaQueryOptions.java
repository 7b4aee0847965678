// Stand-in for the host platform's options of a criteria query (the node's views take none).
package org.apache.ignite.table.criteria;

public class CriteriaQueryOptions {
}
