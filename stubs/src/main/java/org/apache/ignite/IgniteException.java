// Stand-in for the older product line's unchecked exception of the platform (used by the vector codec of 020_opt).
package org.apache.ignite;

public class IgniteException extends RuntimeException {
    public IgniteException(String msg) {
        super(msg);
    }
}
