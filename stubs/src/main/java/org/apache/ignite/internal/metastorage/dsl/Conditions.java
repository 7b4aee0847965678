// Stand-in for the host platform's metastorage condition factory.
package org.apache.ignite.internal.metastorage.dsl;

import java.util.Arrays;
import java.util.function.IntPredicate;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.Entry;

public final class Conditions {
    private Conditions() {
    }

    public static Condition and(Condition a, Condition b) {
        return entries -> a.test(entries) && b.test(entries);
    }

    public static Condition or(Condition a, Condition b) {
        return entries -> a.test(entries) || b.test(entries);
    }

    public static Condition exists(ByteArray key) {
        return entries -> entries.apply(key).value() != null;
    }

    public static Condition notExists(ByteArray key) {
        return entries -> entries.apply(key).value() == null;
    }

    public static ValueCondition value(ByteArray key) {
        return new ValueCondition(key);
    }

    public static RevisionCondition revision(ByteArray key) {
        return new RevisionCondition(key);
    }

    /** Builder of a condition on an entry's value, compared as unsigned bytes. */
    public static final class ValueCondition {
        private final ByteArray key;

        ValueCondition(ByteArray key) {
            this.key = key;
        }

        private Condition cmp(byte[] expected, IntPredicate result) {
            return entries -> {
                byte[] actual = entries.apply(key).value();
                return actual != null && result.test(Arrays.compareUnsigned(actual, expected));
            };
        }

        public Condition eq(byte[] value) {
            return cmp(value, c -> c == 0);
        }

        public Condition ne(byte[] value) {
            return cmp(value, c -> c != 0);
        }

        public Condition lt(byte[] value) {
            return cmp(value, c -> c < 0);
        }

        public Condition le(byte[] value) {
            return cmp(value, c -> c <= 0);
        }

        public Condition gt(byte[] value) {
            return cmp(value, c -> c > 0);
        }

        public Condition ge(byte[] value) {
            return cmp(value, c -> c >= 0);
        }
    }

    /** Builder of a condition on an entry's revision. */
    public static final class RevisionCondition {
        private final ByteArray key;

        RevisionCondition(ByteArray key) {
            this.key = key;
        }

        private Condition cmp(long expected, IntPredicate result) {
            return entries -> {
                Entry e = entries.apply(key);
                return result.test(Long.compare(e.revision(), expected));
            };
        }

        public Condition eq(long rev) {
            return cmp(rev, c -> c == 0);
        }

        public Condition lt(long rev) {
            return cmp(rev, c -> c < 0);
        }

        public Condition le(long rev) {
            return cmp(rev, c -> c <= 0);
        }

        public Condition gt(long rev) {
            return cmp(rev, c -> c > 0);
        }

        public Condition ge(long rev) {
            return cmp(rev, c -> c >= 0);
        }
    }
}
