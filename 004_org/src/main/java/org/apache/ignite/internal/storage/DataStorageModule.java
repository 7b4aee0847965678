package org.apache.ignite.internal.storage;

import java.nio.file.Path;

import org.apache.ignite.internal.components.LogSyncer;
import org.apache.ignite.internal.components.LongJvmPauseDetector;
import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.failure.FailureManager;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.storage.engine.StorageEngine;
import org.apache.ignite.internal.vault.VaultManager;
import org.renvano.internal.encryption.EncryptionManager;
import org.jetbrains.annotations.Nullable;

/**
 * Data storage module interface.
 */
public interface DataStorageModule {
    /** Distinctive feature of the storage engine. Configuration name in most cases. */
    String name();

    /**
     * Creates a storage engine instance.
     *
     * @param igniteInstanceName Instance name of Ignite node.
     * @param registry           Configuration registry.
     * @param storagePath        Storage path.
     * @param longJvmPauseDetector Long JVM's pause detector.
     * @param failureManager Failure processor that is used to handle critical errors.
     * @param vaultManager Vault manager.
     * @param encryptionManager Encryption manager.
     * @param logSyncer Logs syncer to use in components that must control data durability by themselves.
     * @param clock Hybrid clock.
     * @return Storage engine instance.
     * @throws StorageException If there is an error when creating the storage engine.
     */
    StorageEngine createEngine(
            String igniteInstanceName,
            ConfigurationRegistry registry,
            Path storagePath,
            @Nullable LongJvmPauseDetector longJvmPauseDetector,
            FailureManager failureManager,
            VaultManager vaultManager,
            EncryptionManager encryptionManager,
            LogSyncer logSyncer,
            HybridClock clock
    ) throws StorageException;
}
