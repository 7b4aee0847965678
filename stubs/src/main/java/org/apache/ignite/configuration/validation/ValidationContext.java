// Stand-in for the host platform's validation context.
package org.apache.ignite.configuration.validation;

import org.apache.ignite.configuration.RootKey;
import org.jetbrains.annotations.Nullable;

/** What a validator sees: the value, its key, its owner, the roots, and where issues go. */
public interface ValidationContext<VIEWT> {
    String currentKey();

    @Nullable VIEWT getOldValue();

    VIEWT getNewValue();

    /** Old view of the node that holds the value. */
    <T> @Nullable T getOldOwner();

    /** New view of the node that holds the value. */
    <T> T getNewOwner();

    /** Old view of a root, {@code null} if unknown. */
    <ROOT> @Nullable ROOT getOldRoot(RootKey<?, ROOT, ?> rootKey);

    /** New view of a root, {@code null} if unknown. */
    <ROOT> @Nullable ROOT getNewRoot(RootKey<?, ROOT, ?> rootKey);

    void addIssue(ValidationIssue issue);
}
