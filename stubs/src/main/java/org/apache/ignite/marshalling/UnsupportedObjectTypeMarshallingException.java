// Stand-in for the host platform's error of an object that cannot be marshalled.
package org.apache.ignite.marshalling;

public class UnsupportedObjectTypeMarshallingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnsupportedObjectTypeMarshallingException(Class<?> type) {
        super("Unsupported object type: " + type.getName());
    }

    public UnsupportedObjectTypeMarshallingException(Throwable cause) {
        super(cause);
    }
}
