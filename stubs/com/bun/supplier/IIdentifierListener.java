package com.bun.supplier;

/** Stand-in for the OAID service's listener (see README). */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
