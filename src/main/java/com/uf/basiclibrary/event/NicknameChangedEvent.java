/*
 * Event holding a nickname fixed at construction; nothing checks it, so it may be null or empty.
 */
package com.uf.basiclibrary.event;

/**
 * Carries the user's new nickname.
 */
public class NicknameChangedEvent {
    private String nickname;

    public NicknameChangedEvent(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
