/*
 * Update side of ClientView, limited to replacing the address list.
 */
package org.renvano.dr.configuration;

/** Client configuration change. */
public interface ClientChange extends ClientView {
    ClientChange changeAddresses(String[] addresses);
}
