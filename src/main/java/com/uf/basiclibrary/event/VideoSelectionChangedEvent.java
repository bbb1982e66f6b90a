package com.uf.basiclibrary.event;

/**
 * The selection of videos to add changed.
 */
public class VideoSelectionChangedEvent {
}
