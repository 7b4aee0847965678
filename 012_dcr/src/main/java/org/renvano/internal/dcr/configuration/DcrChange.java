package org.renvano.internal.dcr.configuration;

/**
 * Changes container for {@link DcrConfiguration}.
 */
public interface DcrChange extends DcrView {
    /**
     * Sub-property to change {@link DcrView#sourceClusterAddressAllowList()}.
     */
    DcrChange changeSourceClusterAddressAllowList(String... whitelist);
}
