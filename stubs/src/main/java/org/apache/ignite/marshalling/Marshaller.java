// Stand-in for the host platform's marshaller of objects to a stored form.
package org.apache.ignite.marshalling;

import org.jetbrains.annotations.Nullable;

public interface Marshaller<T, R> {
    @Nullable R marshal(@Nullable T object) throws UnsupportedObjectTypeMarshallingException;

    @Nullable T unmarshal(@Nullable R raw) throws UnsupportedObjectTypeMarshallingException;
}
