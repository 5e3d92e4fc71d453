package com.bun.supplier;

/** Stand-in for the OAID service's identifier supplier (see README). */
public interface IdSupplier {
    String getOAID();
}
