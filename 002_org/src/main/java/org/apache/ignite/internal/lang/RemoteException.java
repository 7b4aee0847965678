/*
 * Wraps a failure reported by a named node, passing the trace id, code and a node-tagged message
 * to the superclass and keeping the remote stack trace text and retriable flag for callers.
 */
package org.apache.ignite.internal.lang;

import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class RemoteException extends IgniteInternalException {
   private static final long serialVersionUID = 0L;

   @Nullable
   private final String remoteStacktrace;

   private final boolean retriable;

   private final String nodeName;

   public RemoteException(
           String nodeName,
           UUID traceId,
           int code,
           @Nullable String msg,
           boolean retriable,
           @Nullable String remoteStacktrace
   ) {
      // A null node name fails here with NullPointerException before any field is set, while a
      // null msg is still formatted into the message.
      super(
              traceId,
              code,
              IgniteStringFormatter.format("Remote exception: node={}, originalMessage={}", Objects.requireNonNull(nodeName), msg)
      );
      this.nodeName = nodeName;
      this.remoteStacktrace = remoteStacktrace;
      this.retriable = retriable;
   }

   public String nodeName() {
      return nodeName;
   }

   public boolean isRetriable() {
      return retriable;
   }

   @Nullable
   public String remoteStacktrace() {
      return remoteStacktrace;
   }
}
