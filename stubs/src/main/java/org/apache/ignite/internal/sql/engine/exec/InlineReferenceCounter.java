// Stand-in for the host platform's size estimate of rows: a header, a reference per field and the fields' own sizes.
package org.apache.ignite.internal.sql.engine.exec;

import java.util.Collection;

public class InlineReferenceCounter implements ReferenceCounter<Object> {
    @Override
    public long size(Object obj) {
        if (obj == null) {
            return 0;
        }

        if (obj instanceof Object[]) {
            long res = 16;

            for (Object f : (Object[]) obj) {
                res += 8 + size(f);
            }

            return res;
        }

        if (obj instanceof Collection) {
            long res = 16;

            for (Object f : (Collection<?>) obj) {
                res += 8 + size(f);
            }

            return res;
        }

        if (obj instanceof String) {
            return 40 + ((String) obj).length();
        }

        if (obj instanceof byte[]) {
            return 16 + ((byte[]) obj).length;
        }

        return 16;
    }
}
