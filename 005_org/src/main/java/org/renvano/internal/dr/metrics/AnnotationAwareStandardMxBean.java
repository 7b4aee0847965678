/*
 * Standard MBean that takes its descriptions from MxBeanDescription annotations on the management
 * interface, falling back to the StandardMBean text when none is found. The bean description comes
 * from the interface annotation, attribute descriptions from getter methods found by name prefix,
 * and operation descriptions from methods matched by name and parameter count.
 */
package org.renvano.internal.dr.metrics;

import java.lang.reflect.Method;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

/**
 * Standard MBean whose descriptions come from {@link MxBeanDescription} on the interface and its getters.
 */
public class AnnotationAwareStandardMxBean extends StandardMBean {
    public <T> AnnotationAwareStandardMxBean(T implementation, Class<T> mbeanInterface) throws NotCompliantMBeanException {
        super(implementation, mbeanInterface);
    }

    /** {@inheritDoc} */
    @Override
    protected String getDescription(MBeanInfo info) {
        MxBeanDescription desc = getMBeanInterface().getAnnotation(MxBeanDescription.class);

        return desc != null ? desc.value() : super.getDescription(info);
    }

    /** {@inheritDoc} */
    @Override
    protected String getDescription(MBeanAttributeInfo info) {
        String name = info.getName();

        // An attribute named Size is looked up as getSize, then as isSize, and the first annotated
        // match wins.
        for (String prefix : new String[] {"get", "is"}) {
            try {
                Method m = getMBeanInterface().getMethod(prefix + name);

                MxBeanDescription desc = m.getAnnotation(MxBeanDescription.class);

                // A getter without the annotation does not end the search, so an annotated
                // is-method can still supply the text.
                if (desc != null) {
                    return desc.value();
                }
            } catch (NoSuchMethodException ignored) {
                // Try the next prefix.
            }
        }

        return super.getDescription(info);
    }

    /** {@inheritDoc} */
    @Override
    protected String getDescription(MBeanOperationInfo info) {
        for (Method m : getMBeanInterface().getMethods()) {
            MxBeanDescription desc = m.getAnnotation(MxBeanDescription.class);

            // Overloads with the same parameter count are not told apart, so the first annotated
            // one that getMethods returns is used.
            if (desc != null && m.getName().equals(info.getName()) && m.getParameterCount() == info.getSignature().length) {
                return desc.value();
            }
        }

        return super.getDescription(info);
    }
}
