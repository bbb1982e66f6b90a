/*
 * Carries one saved draft for a list row: its id, date, clip paths, clip count and total length,
 * each set and read by callers.
 */
package com.uf.beanlibrary.videoedit;

/**
 * A saved draft as listed: path holds the clip paths joined by ",", timeLong the total length.
 */
public class VideoDraftBean {
    /**
     * id and timeLong are boxed, so either can be null. Unboxing one into an int or long without a
     * null check throws NullPointerException.
     */
    private Integer id;
    private String date;
    private String path;
    private int count;
    private Long timeLong;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }
}
