/*
 * A plain pair with an empty constructor and one that takes name first, then id; the argument
 * order matters.
 */
package com.uf.beanlibrary;

/**
 * A picker entry: name is shown, id is the code sent to the server.
 */
public class KeyValue {
    private String name;
    private String id;

    public KeyValue() {
    }

    public KeyValue(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
