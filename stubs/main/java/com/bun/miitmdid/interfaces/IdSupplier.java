/*
 * Stand-in for the MSA OAID SDK's IdSupplier (see MdidSdkHelper).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
