/*
 * Event holding one text fixed at construction; getText returns the team id as it was given.
 */
package com.uf.basiclibrary.event;

/**
 * Carries the id of a team that was left.
 */
public class TeamRemovedHolder {
    private String text;

    public TeamRemovedHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
