// Stand-in for the host platform's marker of the message version a field appeared in.
package org.apache.ignite.internal.network.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface SinceVersion {
    int value();
}
