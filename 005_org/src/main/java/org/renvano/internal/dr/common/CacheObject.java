package org.renvano.internal.dr.common;

/**
 * The goal of this abstraction is to hold the actual data which can be
 * stored in various formats. Precisely it can hold:
 * <ul>
 * <li>Value in serialized form as byte array.</li>
 * <li>Actual value in its original POJO form.</li>
 * </ul>
 */
public interface CacheObject {
}
