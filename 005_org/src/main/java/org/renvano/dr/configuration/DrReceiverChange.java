/*
 * Mutable form of DrReceiverView: each no-argument change method returns an editor for the server
 * settings, the client settings or the cache mapping list, while each Consumer overload returns
 * DrReceiverChange so edits can be chained.
 */
package org.renvano.dr.configuration;

import java.util.function.Consumer;

import org.apache.ignite.configuration.NamedListChange;

/**
 * Data Replication service configuration.
 */
public interface DrReceiverChange extends DrReceiverView {
    DrReceiverServerChange changeDrReceiverConfiguration();

    DrReceiverChange changeDrReceiverConfiguration(
            Consumer<DrReceiverServerChange> change
    );

    DrClientChange changeClientConfiguration();

    DrReceiverChange changeClientConfiguration(
            Consumer<DrClientChange> change
    );


    NamedListChange<CacheMappingView, CacheMappingChange> changeCacheMapping();

    DrReceiverChange changeCacheMapping(
            Consumer<NamedListChange<CacheMappingView, CacheMappingChange>> value
    );

    /**
     * Sets the value that the schema checks with TimeZoneValidator.
     */
    DrReceiverChange changeTimeZone(String timeZone);
}
