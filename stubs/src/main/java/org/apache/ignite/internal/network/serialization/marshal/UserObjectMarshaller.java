// Stand-in for the host platform's marshaller of user objects carried in network messages.
package org.apache.ignite.internal.network.serialization.marshal;

public interface UserObjectMarshaller {
    MarshalledObject marshal(Object object);

    Object unmarshal(byte[] bytes, Object descriptors);
}
