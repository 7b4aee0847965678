// Stand-in for the host platform's failure to map a row to or from a user object.
package org.apache.ignite.lang;

public class MarshallerException extends IgniteException {
    private static final long serialVersionUID = 0L;

    public MarshallerException(Throwable cause) {
        super(ErrorGroups.Common.INTERNAL_ERR, cause);
    }
}
