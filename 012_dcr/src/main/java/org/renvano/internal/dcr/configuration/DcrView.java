package org.renvano.internal.dcr.configuration;

/**
 * Configuration of the cluster for DCR.
 */
public interface DcrView {
    /**
     * Gets the allow-list of source cluster addresses used for client cluster validation.
     *
     * @return Whitelist.
     */
    String[] sourceClusterAddressAllowList();
}
