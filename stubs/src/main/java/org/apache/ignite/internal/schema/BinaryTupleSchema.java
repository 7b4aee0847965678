// Stand-in for the host platform's schema of a binary tuple (the element types of a row); the stand-in tuples carry no types.
package org.apache.ignite.internal.schema;

public class BinaryTupleSchema {
}
