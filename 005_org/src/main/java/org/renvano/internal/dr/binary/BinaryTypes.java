/*
 * Holds the byte codes that tag each value in the binary format, plus separate code sets for
 * collection kinds and map kinds. The sets reuse the same numbers, so a code only makes sense
 * against the set it belongs to: 1 is BYTE as a value tag, ARR_LIST as a collection kind and
 * HASH_MAP as a map kind.
 */
package org.renvano.internal.dr.binary;

/**
 * Container for type descriptors.
 */
@SuppressWarnings("TypeMayBeWeakened")
public final class BinaryTypes {
    // Classes tags.
    public static final byte OPTIMIZED_MARSHALLER = -2;
    /**
     * Primitive tags run from 1 to 8 in the order byte, short, int, long, float, double, char,
     * boolean.
     */
    public static final byte BYTE = 1;
    public static final byte SHORT = 2;
    public static final byte INT = 3;
    public static final byte LONG = 4;
    public static final byte FLOAT = 5;
    public static final byte DOUBLE = 6;
    public static final byte CHAR = 7;
    public static final byte BOOLEAN = 8;
    /**
     * DECIMAL sits at 30, with its array tag at 31, so tag numbers do not follow declaration
     * order.
     */
    public static final byte DECIMAL = 30;
    public static final byte STRING = 9;
    public static final byte UUID = 10;
    public static final byte DATE = 11;
    /**
     * Array tags 12 to 22 are their element tag plus 11: BYTE 1 gives BYTE_ARR 12, and DATE 11
     * gives DATE_ARR 22.
     */
    public static final byte BYTE_ARR = 12;
    public static final byte SHORT_ARR = 13;
    public static final byte INT_ARR = 14;
    public static final byte LONG_ARR = 15;
    public static final byte FLOAT_ARR = 16;
    public static final byte DOUBLE_ARR = 17;
    public static final byte CHAR_ARR = 18;
    public static final byte BOOLEAN_ARR = 19;
    public static final byte DECIMAL_ARR = 31;
    public static final byte STRING_ARR = 20;
    public static final byte UUID_ARR = 21;
    public static final byte DATE_ARR = 22;
    public static final byte OBJ_ARR = 23;
    public static final byte COL = 24;
    public static final byte MAP = 25;
    public static final byte BINARY_OBJ = 27;
    public static final byte ENUM = 28;
    public static final byte ENUM_ARR = 29;
    public static final byte CLASS = 32;
    public static final byte TIMESTAMP = 33;
    public static final byte TIMESTAMP_ARR = 34;
    public static final byte PROXY = 35;
    public static final byte TIME = 36;
    public static final byte TIME_ARR = 37;
    public static final byte BINARY_ENUM = 38;
    /**
     * NULL, HANDLE and OBJ take 101 to 103, higher than any other code declared here.
     */
    public static final byte NULL = 101;
    public static final byte HANDLE = 102;
    public static final byte OBJ = 103;
    /**
     * USER_SET and USER_COL use -1 and 0, values not taken by the collection kinds 1 to 5 below.
     */
    public static final byte USER_SET = -1;
    public static final byte USER_COL = 0;

    // Collection types.
    public static final byte ARR_LIST = 1;
    public static final byte LINKED_LIST = 2;
    public static final byte HASH_SET = 3;
    public static final byte LINKED_HASH_SET = 4;
    public static final byte SINGLETON_LIST = 5;

    // Map types.
    public static final byte HASH_MAP = 1;
    public static final byte LINKED_HASH_MAP = 2;

    public static final byte PLATFORM_JAVA_OBJECT_FACTORY_PROXY = 99;

    /** Tag of object that can't be described by predefined types. */
    public static final int OBJECT = -1;

    /** Zero type ID means unregistered type. */
    public static final int UNREGISTERED_TYPE_ID = 0;

    /**
     * Ensures singleton.
     */
    private BinaryTypes() {
        // No-op.
    }
}
