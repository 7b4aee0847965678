/*
 * Checks the active key provider setting of an encryption configuration. The check runs only when
 * the new owner view has encryption enabled. The value must then be non-blank and, after
 * normalization, must match one of the configured provider names. Each failed rule adds one issue
 * under the current key, and disabled encryption accepts any value.
 */
package org.renvano.internal.encryption.validator;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.util.StringUtils;
import org.renvano.internal.encryption.configuration.EncryptionView;
import org.renvano.internal.encryption.utils.KeyProviderValidationUtils;

/**
 * Implementation of {@link ActiveProviderValidator}.
 */
public class ActiveProviderValidatorImpl implements Validator<ActiveProviderValidator, String> {
    /** Instance. */
    public static final ActiveProviderValidatorImpl INSTANCE = new ActiveProviderValidatorImpl();

    @Override
    public void validate(ActiveProviderValidator annotation, ValidationContext<String> ctx) {
        // The new owner must be an EncryptionView; any other owner type fails the cast with a
        // ClassCastException.
        EncryptionView encryptionView = (EncryptionView) ctx.getNewOwner();

        boolean enabled = encryptionView.enabled();

        if (enabled) {
            String activeProvider = ctx.getNewValue();

            // The blank check comes first, so a null or blank value is never passed to the name
            // normalizer.
            if (StringUtils.nullOrBlank(activeProvider)) {
                String message = "Active provider value must not be blank.";
                ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));
            } else {
                // Both the configured names and the value go through the same normalizer, so two
                // names match whenever they normalize to the same string; a duplicate name
                // collapses into one set entry.
                Set<String> keyProviders = encryptionView.providers().stream()
                        .map(view -> KeyProviderValidationUtils.normalizeProviderName(view.name()))
                        .collect(Collectors.toSet());

                if (!keyProviders.contains(KeyProviderValidationUtils.normalizeProviderName(activeProvider))) {
                    String message = "Provider \"" + activeProvider + "\" is not present in the provider configuration";
                    ctx.addIssue(new ValidationIssue(ctx.currentKey(), message));
                }

            }
        }
    }
}
