package org.renvano.internal.dr.nio;

import org.apache.ignite.lang.IgniteCheckedException;

/**
 * Marshaller for conversion between messages and their serialized form.
 */
public interface DrMessageMarshaller<T> {
    /**
     * Unmarshals DR message from serialized data. Returns {@code null} if message can't be unmarshalled.
     *
     * @param data Serialized data.
     * @return Message.
     * @throws IgniteCheckedException If message can't be unmarshalled.
     */
    Object unmarshal(T data) throws IgniteCheckedException;

    /**
     * Marshals DR message.
     *
     * @param msg Message.
     * @return Serialized data.
     * @throws IgniteCheckedException If message can't be marshalled.
     */
    T marshal(Object msg) throws IgniteCheckedException;
}
