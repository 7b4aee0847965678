/*
 * The read view of a secret phrase provider: phrase, salt and cipher.
 */
package org.renvano.internal.encryption.provider.secret;

import org.renvano.internal.encryption.provider.configuration.KeyProviderView;

public interface SecretPhraseKeyProviderView extends KeyProviderView {
    String secretPhrase();

    String salt();

    String cipher();
}
