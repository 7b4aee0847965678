/*
 * Signals duplicate file names in a deployment, carrying the code deployment group's non-unique
 * filenames error code.
 */
package org.apache.ignite.internal.rest.deployment;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;

public class DuplicateFilenamesException extends IgniteException {
    DuplicateFilenamesException(String message) {
        super(ErrorGroups.CodeDeployment.UNIT_NON_UNIQUE_FILENAMES_ERR, message);
    }
}
