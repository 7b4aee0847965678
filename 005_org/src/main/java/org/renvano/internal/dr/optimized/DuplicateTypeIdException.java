/*
 * Checked I/O failure raised when a second class name maps to a type ID that is already taken. The
 * message holds the platform ID, the type ID and both class names.
 */
package org.renvano.internal.dr.optimized;

import java.io.IOException;

/**
 * Two class names resolve to one type ID.
 */
public class DuplicateTypeIdException extends IOException {
    private static final long serialVersionUID = 0L;

    public DuplicateTypeIdException(byte platformId, int typeId, String oldClsName, String newClsName) {
        super("Duplicate ID [platformId=" + platformId + ", typeId=" + typeId + ", oldCls=" + oldClsName + ", newCls=" + newClsName + "]");
    }
}
