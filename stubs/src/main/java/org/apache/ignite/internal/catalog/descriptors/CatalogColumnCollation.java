// Stand-in for the host platform's sort order of an index column.
package org.apache.ignite.internal.catalog.descriptors;

public enum CatalogColumnCollation {
    ASC_NULLS_FIRST,
    ASC_NULLS_LAST,
    DESC_NULLS_FIRST,
    DESC_NULLS_LAST
}
