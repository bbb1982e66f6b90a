/*
 * A read-only generic response wrapper. Callers test getEc against 200 before using getData, whose
 * type T each request chooses.
 */
package com.uf.beanlibrary;

/**
 * Server envelope {"ec": int, "em": String, "data": T}; ec == 200 means success, em carries the
 * server's message otherwise.
 */
public class ApiModel<T> {
    private int ec;
    private String em;
    private T data;

    public int getEc() {
        return ec;
    }

    public String getEm() {
        return em;
    }

    public T getData() {
        return data;
    }
}
