// Stand-in for the host platform's registration hook of a message group's serialization factories.
package org.apache.ignite.internal.network.serialization;

public interface MessageSerializationRegistryInitializer {
    void registerFactories(MessageSerializationRegistry registry);
}
