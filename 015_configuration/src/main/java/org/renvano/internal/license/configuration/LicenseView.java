/*
 * Read-only view of the license settings, giving their content string.
 */
package org.renvano.internal.license.configuration;

public interface LicenseView {
    String content();
}
