package com;

import com.bun.supplier.IdSupplier;

public final class Stack {

    public static String getOAID(IdSupplier supplier) {
        return supplier.getOAID();
    }
}
