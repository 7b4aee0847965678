// Stand-in for the host platform's RocksDB utilities.
package org.apache.ignite.internal.rocksdb;

import java.util.Arrays;
import org.jetbrains.annotations.Nullable;
import org.rocksdb.AbstractNativeReference;

public final class RocksUtils {
    private RocksUtils() {
    }

    /** The least key greater than all keys with the given prefix, or {@code null} if there is none. */
    public static byte @Nullable [] incrementPrefix(byte[] prefix) {
        byte[] res = Arrays.copyOf(prefix, prefix.length);

        for (int i = res.length - 1; i >= 0; i--) {
            if (res[i] != (byte) 0xFF) {
                res[i]++;
                return Arrays.copyOf(res, i + 1);
            }
        }

        return null;
    }

    public static void closeAll(@Nullable AbstractNativeReference... references) {
        for (AbstractNativeReference ref : references) {
            if (ref != null) {
                ref.close();
            }
        }
    }
}
