package org.renvano.internal.dcr.metastorage;

import java.util.Objects;
import java.util.UUID;

import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.lang.TraceableException;
import org.renvano.internal.dcr.exception.ReplicationException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Failed DCR entry metadata.
 */
public class ExceptionEntry {
    /**
     * Together with the fields below, this is the whole persisted state, and each field takes part
     * in equals and hashCode.
     */
    private final UUID traceId;

    private final int exceptionCode;

    private final String message;

    private final String workerNode;

    private final String failedEntry;

    /**
     * Creates a new instance of the replication error.
     *
     * @param traceId Trace ID.
     * @param exceptionCode Exception code.
     * @param message Optional error message.
     * @param workerNode Name of the node which last tried to perform the operation.
     * @param failedEntry Information about the failed DCR entry.
     */
    public ExceptionEntry(UUID traceId, int exceptionCode, String message, String workerNode, String failedEntry) {
        this.traceId = traceId;
        this.exceptionCode = exceptionCode;
        this.message = message;
        this.workerNode = workerNode;
        this.failedEntry = failedEntry;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExceptionEntry that = (ExceptionEntry) o;

        if (exceptionCode != that.exceptionCode) {
            return false;
        }

        if (!Objects.equals(message, that.message)) {
            return false;
        }

        if (!Objects.equals(workerNode, that.workerNode)) {
            return false;
        }

        if (!Objects.equals(traceId, that.traceId)) {
            return false;
        }

        return Objects.equals(failedEntry, that.failedEntry);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return Objects.hash(traceId, exceptionCode, message, workerNode, failedEntry);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(ExceptionEntry.class, this);
    }

    /**
     * Converts the error to the byte array representation.
     *
     * @return Byte array.
     */
    public byte[] toByteArray() {
        // The field order here must match fromByteArray exactly. Only traceId is written as
        // non-nullable, so it must not be null.
        return new MetaStoreByteArrayBuilder()
                .appendInt(exceptionCode)
                .appendNullableString(message)
                .appendNullableString(workerNode)
                .appendNullableString(failedEntry)
                .appendString(traceId.toString())
                .build();
    }

    /**
     * Deserializes the error from the byte array.
     *
     * @param arr Serialized error as a byte array.
     * @return Exception entry.
     */
    public static ExceptionEntry fromByteArray(byte[] arr) {
        MetaStoreByteArrayReader reader = new MetaStoreByteArrayReader(arr);

        int exceptionCode = reader.readInt();
        String message = reader.readNullableString();
        String workerNode = reader.readNullableString();
        String failedEntry = reader.readNullableString();
        // Read last, mirroring toByteArray. An unparsable value makes UUID.fromString throw.
        UUID traceId = UUID.fromString(reader.readString());

        return new ExceptionEntry(traceId, exceptionCode, message, workerNode, failedEntry);
    }

    /**
     * Builds {@link ReplicationException} from this metadata.
     *
     * @return Replication exception object.
     */
    public ReplicationException buildException() {
        // The rebuilt exception carries no cause; only the recorded metadata survives.
        return new ReplicationException(traceId, exceptionCode, message, workerNode, failedEntry, null);
    }

    /**
     * Builds the metadata from the exception.
     *
     * @param nodeName Name of the worker node which catches the exception.
     * @param t Exception to convert.
     * @return Metadata.
     */
    public static ExceptionEntry fromException(String nodeName, Throwable t) {
        // Wrappers are stripped first so that the type checks below see the underlying exception.
        Throwable e = ExceptionUtils.unwrapCause(t);

        // Checked first so that a replication failure keeps its own recorded worker node and
        // failed entry instead of the catching node's.
        if (e instanceof ReplicationException replicationException) {
            return new ExceptionEntry(
                    replicationException.traceId(),
                    replicationException.code(),
                    replicationException.getMessage(),
                    replicationException.workerNode(),
                    replicationException.failedEntry());
        } else if (e instanceof IgniteException igniteException) {
            // Keeps the Ignite code and trace ID. The failed entry is unknown here, so "N/A" is
            // stored.
            return new ExceptionEntry(
                    igniteException.traceId(),
                    igniteException.code(),
                    igniteException.getMessage(),
                    nodeName,
                    "N/A");
        } else {
            // Any other failure is reported under the generic DCR error code. Its trace ID is kept
            // when it has one, otherwise a new random one is generated.
            return new ExceptionEntry(
                    (e instanceof TraceableException) ? ((TraceableException)e).traceId() : UUID.randomUUID(),
                    RenvanoErrorGroups.DataCenterReplication.DCR_ERR,
                    "Internal replication error: " + e.getMessage(),
                    nodeName,
                    "N/A");
        }
    }
}
