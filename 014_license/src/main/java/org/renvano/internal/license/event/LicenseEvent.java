package org.renvano.internal.license.event;

/**
 * Events of the license manager.
 */
public enum LicenseEvent {
    /** A verified license became the current one. */
    LICENSE_APPLIED
}
