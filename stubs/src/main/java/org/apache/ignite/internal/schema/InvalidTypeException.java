// Stand-in for the host platform's error of a value of an unexpected type.
package org.apache.ignite.internal.schema;

public class InvalidTypeException extends RuntimeException {
    public InvalidTypeException(String message) {
        super(message);
    }
}
