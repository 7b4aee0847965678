/*
 * Holds one immutable pairing of a cache name with the qualified table name its entries go to and
 * the transformer that turns each entry into table rows; instances are built only within this
 * package, by the factory.
 */
package org.renvano.internal.dr.mapping;

import org.apache.ignite.table.QualifiedName;
import org.renvano.dr.conversion.EntryTransformer;

/** Cache mapping. */
public class CacheMapping {
    /** Cache name. */
    private final String cacheName;

    /** Source - cache name, target - table name. */
    private final QualifiedName tableName;

    /** Entry transformer. */
    private final EntryTransformer transformer;

    CacheMapping(String cacheName, QualifiedName tableName, EntryTransformer transformer) {
        this.cacheName = cacheName;
        this.tableName = tableName;
        this.transformer = transformer;
    }

    public String cacheName() {
        return cacheName;
    }

    public QualifiedName tableName() {
        return tableName;
    }

    public EntryTransformer transformer() {
        return transformer;
    }
}
