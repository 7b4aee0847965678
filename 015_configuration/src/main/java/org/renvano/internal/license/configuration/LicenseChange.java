/*
 * Mutable side of the license settings, used to set its content.
 */
package org.renvano.internal.license.configuration;

public interface LicenseChange extends LicenseView {
    /**
     * Returns a LicenseChange, so further edits can be chained.
     */
    LicenseChange changeContent(String val);
}
