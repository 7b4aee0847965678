// Stand-in for the host platform's marshaller that stores objects as they are.
package org.apache.ignite.marshalling;

public interface NoopMarshaller<T> extends Marshaller<T, T> {
    static <T> NoopMarshaller<T> create() {
        return new NoopMarshaller<>() {
            @Override
            public T marshal(T object) {
                return object;
            }

            @Override
            public T unmarshal(T raw) {
                return raw;
            }
        };
    }
}
