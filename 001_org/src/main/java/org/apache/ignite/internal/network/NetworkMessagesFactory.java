/*
 * Supplies builders for the network module's messages: handshake and recovery messages, invoke
 * requests and responses, cluster-node and class or field descriptor messages, and single-value
 * wrappers for primitives, strings, UUIDs, decimals, byte arrays, dates, times, instants,
 * throwables and null. The class has no fields, so any instance behaves like any other. Each
 * method simply forwards to the static builder() of the matching Impl class. The serialization
 * registry initializer creates one instance and hands it to every serialization factory it
 * registers. Because of that, each builder method here has a matching registration there.
 */
package org.apache.ignite.internal.network;

import org.apache.ignite.internal.network.message.ClassDescriptorListMessageBuilder;
import org.apache.ignite.internal.network.message.ClassDescriptorListMessageImpl;
import org.apache.ignite.internal.network.message.ClassDescriptorMessageBuilder;
import org.apache.ignite.internal.network.message.ClassDescriptorMessageImpl;
import org.apache.ignite.internal.network.message.ClusterNodeMessageBuilder;
import org.apache.ignite.internal.network.message.ClusterNodeMessageImpl;
import org.apache.ignite.internal.network.message.FieldDescriptorMessageBuilder;
import org.apache.ignite.internal.network.message.FieldDescriptorMessageImpl;
import org.apache.ignite.internal.network.message.InvokeRequestBuilder;
import org.apache.ignite.internal.network.message.InvokeRequestImpl;
import org.apache.ignite.internal.network.message.InvokeResponseBuilder;
import org.apache.ignite.internal.network.message.InvokeResponseImpl;
import org.apache.ignite.internal.network.message.ScaleCubeMessageBuilder;
import org.apache.ignite.internal.network.message.ScaleCubeMessageImpl;
import org.apache.ignite.internal.network.message.ThrowableValueMessageBuilder;
import org.apache.ignite.internal.network.message.ThrowableValueMessageImpl;
import org.apache.ignite.internal.network.message.value.BooleanValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.BooleanValueMessageImpl;
import org.apache.ignite.internal.network.message.value.ByteArrayValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.ByteArrayValueMessageImpl;
import org.apache.ignite.internal.network.message.value.ByteValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.ByteValueMessageImpl;
import org.apache.ignite.internal.network.message.value.DecimalValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.DecimalValueMessageImpl;
import org.apache.ignite.internal.network.message.value.DoubleValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.DoubleValueMessageImpl;
import org.apache.ignite.internal.network.message.value.FloatValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.FloatValueMessageImpl;
import org.apache.ignite.internal.network.message.value.InstantValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.InstantValueMessageImpl;
import org.apache.ignite.internal.network.message.value.IntValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.IntValueMessageImpl;
import org.apache.ignite.internal.network.message.value.LocalDateTimeValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.LocalDateTimeValueMessageImpl;
import org.apache.ignite.internal.network.message.value.LocalDateValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.LocalDateValueMessageImpl;
import org.apache.ignite.internal.network.message.value.LocalTimeValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.LocalTimeValueMessageImpl;
import org.apache.ignite.internal.network.message.value.LongValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.LongValueMessageImpl;
import org.apache.ignite.internal.network.message.value.NullValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.NullValueMessageImpl;
import org.apache.ignite.internal.network.message.value.ShortValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.ShortValueMessageImpl;
import org.apache.ignite.internal.network.message.value.StringValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.StringValueMessageImpl;
import org.apache.ignite.internal.network.message.value.UuidValueMessageBuilder;
import org.apache.ignite.internal.network.message.value.UuidValueMessageImpl;
import org.apache.ignite.internal.network.recovery.message.AcknowledgementMessageBuilder;
import org.apache.ignite.internal.network.recovery.message.AcknowledgementMessageImpl;
import org.apache.ignite.internal.network.recovery.message.HandshakeFinishMessageBuilder;
import org.apache.ignite.internal.network.recovery.message.HandshakeFinishMessageImpl;
import org.apache.ignite.internal.network.recovery.message.HandshakeRejectedMessageBuilder;
import org.apache.ignite.internal.network.recovery.message.HandshakeRejectedMessageImpl;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageBuilder;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageImpl;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageV2Builder;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageV2Impl;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageV3Builder;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartMessageV3Impl;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageBuilder;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageImpl;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageV2Builder;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageV2Impl;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageV3Builder;
import org.apache.ignite.internal.network.recovery.message.HandshakeStartResponseMessageV3Impl;

/**
 * Message factory for network module.
 */
public class NetworkMessagesFactory {
    /**
     * Every method below has the same shape: it takes no arguments, reads no state and returns
     * what the Impl class's static builder() returns. Any required-field checks or defaults
     * therefore live in the builder, not here, and the methods can be called in any order.
     */
    public ScaleCubeMessageBuilder scaleCubeMessage() {
        return ScaleCubeMessageImpl.builder();
    }

    /**
     * This builder's messages are registered in the initializer under the pair (1, 11), beside
     * ScaleCubeMessage at (1, 2).
     */
    public ClusterNodeMessageBuilder clusterNodeMessage() {
        return ClusterNodeMessageImpl.builder();
    }

    /**
     * Handshake start-response messages come in three forms, plain, V2 and V3, each with its own
     * builder method and Impl class. Picking a method fixes which concrete message type is built,
     * so a caller must choose the variant it means to send.
     */
    public HandshakeStartResponseMessageV3Builder handshakeStartResponseMessageV3() {
        return HandshakeStartResponseMessageV3Impl.builder();
    }

    /**
     * The rejection message is a separate type from the three start-response variants, with its
     * own Impl class and its own registration.
     */
    public HandshakeRejectedMessageBuilder handshakeRejectedMessage() {
        return HandshakeRejectedMessageImpl.builder();
    }

    /**
     * The value-wrapper builders, this one included, are all registered in the initializer with
     * second keys from 101 to 116.
     */
    public DecimalValueMessageBuilder decimalValueMessage() {
        return DecimalValueMessageImpl.builder();
    }

    public HandshakeStartResponseMessageV2Builder handshakeStartResponseMessageV2() {
        return HandshakeStartResponseMessageV2Impl.builder();
    }

    public LocalDateValueMessageBuilder localDateValueMessage() {
        return LocalDateValueMessageImpl.builder();
    }

    /**
     * Builds the value-wrapper message for a throwable; unlike the other wrappers, it is
     * registered at (1, 13) and not in the 101 to 116 range.
     */
    public ThrowableValueMessageBuilder throwableValueMessage() {
        return ThrowableValueMessageImpl.builder();
    }

    /**
     * The request builder here and invokeResponse() below build the two halves of the invoke
     * exchange; they are registered at (1, 0) and (1, 1).
     */
    public InvokeRequestBuilder invokeRequest() {
        return InvokeRequestImpl.builder();
    }

    /**
     * The acknowledgement builder belongs to the recovery message package, like the handshake
     * builders.
     */
    public AcknowledgementMessageBuilder acknowledgementMessage() {
        return AcknowledgementMessageImpl.builder();
    }

    public IntValueMessageBuilder intValueMessage() {
        return IntValueMessageImpl.builder();
    }

    public ByteValueMessageBuilder byteValueMessage() {
        return ByteValueMessageImpl.builder();
    }

    /**
     * The field descriptor builder and the two class descriptor builders below share the keys 8 to
     * 10 in the initializer.
     */
    public FieldDescriptorMessageBuilder fieldDescriptorMessage() {
        return FieldDescriptorMessageImpl.builder();
    }

    public InvokeResponseBuilder invokeResponse() {
        return InvokeResponseImpl.builder();
    }

    /**
     * This is the plain, unnumbered start-response variant, next to the V2 and V3 methods
     * elsewhere in this class.
     */
    public HandshakeStartResponseMessageBuilder handshakeStartResponseMessage() {
        return HandshakeStartResponseMessageImpl.builder();
    }

    public InstantValueMessageBuilder instantValueMessage() {
        return InstantValueMessageImpl.builder();
    }

    /**
     * Start messages mirror the responses in having plain, V2 and V3 builders; the plain one is
     * registered at (1, 3).
     */
    public HandshakeStartMessageBuilder handshakeStartMessage() {
        return HandshakeStartMessageImpl.builder();
    }

    public BooleanValueMessageBuilder booleanValueMessage() {
        return BooleanValueMessageImpl.builder();
    }

    public HandshakeStartMessageV3Builder handshakeStartMessageV3() {
        return HandshakeStartMessageV3Impl.builder();
    }

    public LocalDateTimeValueMessageBuilder localDateTimeValueMessage() {
        return LocalDateTimeValueMessageImpl.builder();
    }

    /**
     * The list form and classDescriptorMessage() are different message types, each with its own
     * builder and Impl class.
     */
    public ClassDescriptorListMessageBuilder classDescriptorListMessage() {
        return ClassDescriptorListMessageImpl.builder();
    }

    public ByteArrayValueMessageBuilder byteArrayValueMessage() {
        return ByteArrayValueMessageImpl.builder();
    }

    public ClassDescriptorMessageBuilder classDescriptorMessage() {
        return ClassDescriptorMessageImpl.builder();
    }

    /**
     * Builds the wrapper used for a null value; it has its own registered type, (1, 111).
     */
    public NullValueMessageBuilder nullValueMessage() {
        return NullValueMessageImpl.builder();
    }

    public LocalTimeValueMessageBuilder localTimeValueMessage() {
        return LocalTimeValueMessageImpl.builder();
    }

    public FloatValueMessageBuilder floatValueMessage() {
        return FloatValueMessageImpl.builder();
    }

    public DoubleValueMessageBuilder doubleValueMessage() {
        return DoubleValueMessageImpl.builder();
    }

    /**
     * The V2 start builder sits apart from the plain and V3 ones in this class, but all three
     * build distinct types.
     */
    public HandshakeStartMessageV2Builder handshakeStartMessageV2() {
        return HandshakeStartMessageV2Impl.builder();
    }

    /**
     * The finish message is the last handshake type here; it is registered at (1, 5).
     */
    public HandshakeFinishMessageBuilder handshakeFinishMessage() {
        return HandshakeFinishMessageImpl.builder();
    }

    public ShortValueMessageBuilder shortValueMessage() {
        return ShortValueMessageImpl.builder();
    }

    public StringValueMessageBuilder stringValueMessage() {
        return StringValueMessageImpl.builder();
    }

    public UuidValueMessageBuilder uuidValueMessage() {
        return UuidValueMessageImpl.builder();
    }

    /**
     * The long wrapper is the last builder, matching the last registration, (1, 105), in the
     * initializer.
     */
    public LongValueMessageBuilder longValueMessage() {
        return LongValueMessageImpl.builder();
    }
}
