/*
 * Upgrade error raised when a requested version is not greater than the current one. It carries
 * the DOWNGRADE_NOT_ALLOWED_ERR code and a message naming both versions.
 */
package org.renvano.internal.upgrade.exception;

import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.renvano.lang.RenvanoErrorGroups;

public class DowngradeNotAllowedException extends UpgradeException {

    private static final long serialVersionUID = -7841025437298611258L;

    public DowngradeNotAllowedException(IgniteProductVersion currentVersion, IgniteProductVersion requestedVersion) {
        // Both versions appear in the message through their string forms.
        super(RenvanoErrorGroups.RollingUpgrade.DOWNGRADE_NOT_ALLOWED_ERR, "Downgrade is not allowed: requested version " + requestedVersion + " must be greater than current version " + currentVersion);
    }
}
