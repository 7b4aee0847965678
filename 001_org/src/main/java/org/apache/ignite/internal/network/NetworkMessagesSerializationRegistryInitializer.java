/*
 * Fills a MessageSerializationRegistry with serialization factories for every message type that
 * NetworkMessagesFactory can build. A single NetworkMessagesFactory is created per
 * registerFactories call and passed to each serialization factory's constructor, so all of them
 * share that instance. Each registration files one factory under a pair of short keys. The first
 * key is 1 in every call, and the second key differs from call to call. There is no other state
 * and no branching: the method just makes a fixed sequence of 33 registerFactory calls.
 */
package org.apache.ignite.internal.network;

import org.apache.ignite.internal.network.message.ClassDescriptorListMessageSerializationFactory;
import org.apache.ignite.internal.network.message.ClassDescriptorMessageSerializationFactory;
import org.apache.ignite.internal.network.message.ClusterNodeMessageSerializationFactory;
import org.apache.ignite.internal.network.message.FieldDescriptorMessageSerializationFactory;
import org.apache.ignite.internal.network.message.InvokeRequestSerializationFactory;
import org.apache.ignite.internal.network.message.InvokeResponseSerializationFactory;
import org.apache.ignite.internal.network.message.ScaleCubeMessageSerializationFactory;
import org.apache.ignite.internal.network.message.ThrowableValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.BooleanValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.ByteArrayValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.ByteValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.DecimalValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.DoubleValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.FloatValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.InstantValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.IntValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.LocalDateTimeValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.LocalDateValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.LocalTimeValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.LongValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.NullValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.ShortValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.StringValueMessageSerializationFactory;
import org.apache.ignite.internal.network.message.value.UuidValueMessageSerializationFactory;
import org.apache.ignite.internal.network.recovery.message.AcknowledgementMessageSerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeFinishMessageSerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeRejectedMessageSerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageSerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageV2SerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageV3SerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageSerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageV2SerializationFactory;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageV3SerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistryInitializer;

/**
 * {@link MessageSerializationRegistryInitializer} for network module.
 */
public class NetworkMessagesSerializationRegistryInitializer implements MessageSerializationRegistryInitializer {
    /** {@inheritDoc} */
    @Override
    public void registerFactories(MessageSerializationRegistry registry) {
        // The same instance goes to all 33 constructors below. It holds no state, so sharing it
        // carries no ordering constraint between the factories.
        NetworkMessagesFactory factory = new NetworkMessagesFactory();

        // The (short) casts are needed because Java does not narrow int literals to short when
        // passing method arguments. Without them, a call to a registerFactory taking shorts would
        // not compile.
        registry.registerFactory((short) 1, (short) 2, new ScaleCubeMessageSerializationFactory(factory));
        // The second keys are not in sorted order. Across the whole list they are 0 to 11, 13, 51
        // to 54 and 101 to 116, each used exactly once, so no two calls here share a key pair. A
        // new registration must avoid all of them, which means scanning every line, because the
        // numbers are not sequential in the code.
        registry.registerFactory((short) 1, (short) 11, new ClusterNodeMessageSerializationFactory(factory));
        // Handshake variants keep their keys apart: start messages use 3, 51 and 53 for plain, V2
        // and V3, and start responses use 4, 52 and 54.
        registry.registerFactory((short) 1, (short) 54, new HandshakeStartResponseMessageV3SerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 6, new HandshakeRejectedMessageSerializationFactory(factory));
        // The single-value wrappers fill 101 to 116 with no gaps: for example, boolean 101, byte
        // 102, short 103, int 104, long 105 and decimal 116. The throwable wrapper is the
        // exception, at 13.
        registry.registerFactory((short) 1, (short) 116, new DecimalValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 52, new HandshakeStartResponseMessageV2SerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 112, new LocalDateValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 13, new ThrowableValueMessageSerializationFactory(factory));
        // Invoke request and response take second keys 0 and 1, the two lowest in the list.
        registry.registerFactory((short) 1, (short) 0, new InvokeRequestSerializationFactory(factory));
        // Acknowledgement (7), handshake rejected (6) and handshake finish (5) fill the low range
        // together with the plain start messages at 3 and 4.
        registry.registerFactory((short) 1, (short) 7, new AcknowledgementMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 104, new IntValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 102, new ByteValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 9, new FieldDescriptorMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 1, new InvokeResponseSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 4, new HandshakeStartResponseMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 115, new InstantValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 3, new HandshakeStartMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 101, new BooleanValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 53, new HandshakeStartMessageV3SerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 114, new LocalDateTimeValueMessageSerializationFactory(factory));
        // The descriptor messages take a block of their own: class descriptor 8, field descriptor
        // 9 and class descriptor list 10.
        registry.registerFactory((short) 1, (short) 10, new ClassDescriptorListMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 110, new ByteArrayValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 8, new ClassDescriptorMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 111, new NullValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 113, new LocalTimeValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 106, new FloatValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 107, new DoubleValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 51, new HandshakeStartMessageV2SerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 5, new HandshakeFinishMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 103, new ShortValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 109, new StringValueMessageSerializationFactory(factory));
        registry.registerFactory((short) 1, (short) 108, new UuidValueMessageSerializationFactory(factory));
        // This is the 33rd registration, one for each builder method in NetworkMessagesFactory. A
        // message type given a builder there but not registered here would have no factory in this
        // registry.
        registry.registerFactory((short) 1, (short) 105, new LongValueMessageSerializationFactory(factory));
    }
}
