package org.renvano.internal.license.event;

/**
 * Parameters of a {@link LicenseEvent}.
 */
public class LicenseEventParameters {
}
