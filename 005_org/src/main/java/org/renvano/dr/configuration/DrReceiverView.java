package org.renvano.dr.configuration;

import org.apache.ignite.configuration.NamedListView;

/** DR service configuration view. */
public interface DrReceiverView {
    /**
     * @return Receiving cache node configuration.
     */
    DrReceiverServerView drReceiverConfiguration();

    /**
     * @return Client configuration.
     */
    DrClientView clientConfiguration();

    /**
     * @return {@link CacheMappingView} for each to-be-replicated table.
     */
    NamedListView<? extends CacheMappingView> cacheMapping();

    /**
     * @return Default time zone.
     */
    String timeZone();


}
