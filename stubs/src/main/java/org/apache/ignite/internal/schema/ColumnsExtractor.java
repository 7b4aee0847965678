// Stand-in for the host platform's extractor of the index columns of a row.
package org.apache.ignite.internal.schema;

public interface ColumnsExtractor {
}
