// Stand-in for the host platform's error of a catalog command that does not fit the catalog.
package org.apache.ignite.internal.catalog;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.lang.ErrorGroups;

public class CatalogValidationException extends IgniteInternalException {
    public CatalogValidationException(String message) {
        super(ErrorGroups.Common.ILLEGAL_ARGUMENT_ERR, message);
    }
}
