/*
 * Thrown when a data encryption key lookup finds no match; the message carries the requested key
 * id under the DATA_ENCRYPTION_KEY_NOT_FOUND_ERR code.
 */
package org.renvano.internal.encryption;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** No data encryption key of the given id. */
public class DataEncryptionKeyNotFoundException extends IgniteException {
    public DataEncryptionKeyNotFoundException(int keyId) {
        super(RenvanoErrorGroups.Encryption.DATA_ENCRYPTION_KEY_NOT_FOUND_ERR, "Data encryption key not found [keyId=" + keyId + ']');
    }
}
