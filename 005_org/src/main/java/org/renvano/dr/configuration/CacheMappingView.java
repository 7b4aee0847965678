package org.renvano.dr.configuration;

import org.apache.ignite.configuration.NamedListView;

/** Cache mapping view. */
public interface CacheMappingView {
    /** Table name, blank means the cache name. */
    String table();

    /** Field - to - column mapping. */
    NamedListView<CacheValueFieldMappingView> fields();

    /** Key field - to - column mapping. */
    NamedListView<CacheValueFieldMappingView> keyFields();

    /** Value field - to - column mapping. */
    NamedListView<CacheValueFieldMappingView> valueFields();

    /** Transformer factory class name. */
    String transformerFactoryClassName();
}
