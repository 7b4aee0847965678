/*
 * Holds the node's key providers, built from the encryption configuration, and uses them to wrap
 * and unwrap data encryption keys. startAsync and the configuration listener both go through
 * update, which replaces the provider map, the active name and the enabled flag. encryptDataKey
 * prefixes each wrapped key with the provider name and key identifier. decryptDataKey reads these
 * back to pick the provider and key, whichever provider is active now. When a configuration change
 * moves the active provider, listeners get KEY_ENCRYPTION_KEY_UPDATED.
 */
package org.renvano.internal.encryption;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.configuration.EncryptionConfiguration;
import org.renvano.internal.encryption.configuration.EncryptionView;
import org.renvano.internal.encryption.event.EncryptionEvent;
import org.renvano.internal.encryption.event.EncryptionEventParameters;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.provider.KeyProvider;
import org.renvano.internal.encryption.provider.KeyProviderFactory;
import org.renvano.internal.encryption.provider.configuration.KeyProviderView;
import org.renvano.internal.encryption.utils.KeyProviderValidationUtils;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * Encryption manager over the node's encryption configuration: it creates the key providers on start and again when the
 * configuration changes, and tells its listeners when the active provider changed.
 */
public class EncryptionManagerImpl extends AbstractEventProducer<EncryptionEvent, EncryptionEventParameters>
        implements EncryptionManager, IgniteComponent {
    private final EncryptionConfiguration configuration;

    private volatile boolean enabled;

    /** Normalized name of the active provider. */
    private volatile String activeProvider = "";

    /** Providers by normalized name. */
    private volatile Map<String, KeyProvider> providers = Map.of();

    /**
     * Reads the active name before update so it can compare; if only provider settings change and
     * the normalized active name stays the same, no event fires.
     */
    private final ConfigurationListener<EncryptionView> listener = ctx -> {
        String oldActive = activeProvider;

        update(ctx.newValue());

        return oldActive.equals(activeProvider) ? null : fireEvent(EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED,
                new EncryptionEventParameters(EncryptionEvent.KEY_ENCRYPTION_KEY_UPDATED));
    };

    public EncryptionManagerImpl(EncryptionConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // Loaded before the listener is added, so the first change notification compares against
        // the configured active provider.
        update(configuration.value());

        configuration.listen(listener);

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        configuration.stopListen(listener);

        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Builds the whole new map before the single assignment, so readers of the volatile field see
     * either the old map or the complete new one. If a provider fails to build, the exception
     * leaves all three fields as they were. Providers are keyed by their own identifier; two with
     * the same identifier leave only the later one.
     */
    private void update(EncryptionView view) {
        Map<String, KeyProvider> newProviders = new HashMap<>();

        for (KeyProviderView providerView : view.providers()) {
            KeyProvider provider = KeyProviderFactory.createFromConfiguration(providerView);

            newProviders.put(provider.getProviderIdentifier(), provider);
        }

        providers = newProviders;
        activeProvider = KeyProviderValidationUtils.normalizeProviderName(view.activeProvider());
        enabled = view.enabled();
    }

    @Override
    public boolean encryptionEnabled() {
        return enabled;
    }

    @Override
    public boolean hasProvider(String providerName) {
        return providers.containsKey(KeyProviderValidationUtils.normalizeProviderName(providerName));
    }

    @Override
    public byte[] encryptDataKey(DataEncryptionKey key, @Nullable String providerName) {
        // A null name means the active provider; the lookup normalizes either name and throws
        // KEY_PROVIDER_NOT_FOUND_ERR when none matches.
        KeyProvider provider = provider(providerName == null ? activeProvider : providerName);

        byte[] name = provider.getProviderIdentifier().getBytes(StandardCharsets.UTF_8);
        byte[] keyId = provider.getActiveKeyIdentifier().getBytes(StandardCharsets.UTF_8);
        byte[] wrapped = provider.encryptKey(key);

        // The layout is name length, name, key id length, key id, then the wrapped bytes with no
        // length, since they run to the end. Provider "p1", key id "k" and 40 wrapped bytes give 4
        // + 2 + 4 + 1 + 40 = 51 bytes.
        return ByteBuffer.allocate(Integer.BYTES * 2 + name.length + keyId.length + wrapped.length)
                .putInt(name.length).put(name)
                .putInt(keyId.length).put(keyId)
                .put(wrapped)
                .array();
    }

    @Override
    public DataEncryptionKey decryptDataKey(byte[] wrappedKey) {
        ByteBuffer buf = ByteBuffer.wrap(wrappedKey);

        byte[] name = new byte[buf.getInt()];
        buf.get(name);
        byte[] keyId = new byte[buf.getInt()];
        buf.get(keyId);
        byte[] wrapped = new byte[buf.remaining()];
        buf.get(wrapped);

        // The provider and key are those recorded at wrap time, so this still works after the
        // active provider changes, as long as that provider is still configured.
        return provider(new String(name, StandardCharsets.UTF_8)).decryptKey(wrapped, new String(keyId, StandardCharsets.UTF_8));
    }

    private KeyProvider provider(String providerName) {
        KeyProvider provider = providers.get(KeyProviderValidationUtils.normalizeProviderName(providerName));

        if (provider == null) {
            throw new IgniteException(RenvanoErrorGroups.Encryption.KEY_PROVIDER_NOT_FOUND_ERR,
                    "Key provider not found [name=" + providerName + ']');
        }

        return provider;
    }
}
