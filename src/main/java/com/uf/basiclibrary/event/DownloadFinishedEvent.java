/*
 * Event object holding the path of a finished download, set once at construction.
 */
package com.uf.basiclibrary.event;

/**
 * A video download finished; carries the downloaded file.
 */
public class DownloadFinishedEvent {
    private String path;

    public DownloadFinishedEvent(String path) {
        this.path = path;
    }
}
