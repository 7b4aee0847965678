// Stand-in for the host platform's network message group annotation.
package org.apache.ignite.internal.network.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageGroup {
    short groupType();

    String groupName();
}
