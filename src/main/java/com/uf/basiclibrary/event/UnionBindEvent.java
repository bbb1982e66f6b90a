/*
 * Event holding a binding status, a union id and a name, all fixed at construction.
 * WechatBindEvent passes its three values straight through to it.
 */
package com.uf.basiclibrary.event;

/**
 * The WeChat binding changed: status 1 bound, 2 unbound.
 */
public class UnionBindEvent {
    private int status;
    private String unionId;
    private String name;

    public UnionBindEvent(int status, String unionId, String name) {
        this.status = status;
        this.unionId = unionId;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }
}
