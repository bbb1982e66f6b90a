/*
 * Adds nothing to UnionBindEvent; the status, union id and name are passed straight to its
 * constructor.
 */
package com.uf.basiclibrary.event;

/**
 * Posted when WeChat is bound or unbound; it is a {@link UnionBindEvent}.
 */
public class WechatBindEvent extends UnionBindEvent {
    public WechatBindEvent(int status, String unionId, String name) {
        super(status, unionId, name);
    }
}
