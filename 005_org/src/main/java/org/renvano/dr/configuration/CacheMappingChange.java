/*
 * Update side of a cache mapping: every setter returns a CacheMappingChange so calls can chain,
 * and each of the three field lists is edited through a callback that receives a named-list
 * change.
 */
package org.renvano.dr.configuration;

import java.util.function.Consumer;

import org.apache.ignite.configuration.NamedListChange;

/** Cache mapping change. */
public interface CacheMappingChange extends CacheMappingView {
    CacheMappingChange changeTable(String table);

    CacheMappingChange changeFields(Consumer<NamedListChange<CacheValueFieldMappingView, CacheValueFieldMappingChange>> fields);

    CacheMappingChange changeKeyFields(Consumer<NamedListChange<CacheValueFieldMappingView, CacheValueFieldMappingChange>> keyFields);

    CacheMappingChange changeValueFields(Consumer<NamedListChange<CacheValueFieldMappingView, CacheValueFieldMappingChange>> valueFields);

    /**
     * Takes the class name as a plain string.
     */
    CacheMappingChange changeTransformerFactoryClassName(String transformerFactoryClassName);
}
