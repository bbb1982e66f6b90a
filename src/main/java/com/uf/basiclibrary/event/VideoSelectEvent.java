package com.uf.basiclibrary.event;

/**
 * Posted when a video is selected or unselected; it is a {@link VideoSelectionChangedEvent}.
 */
public class VideoSelectEvent extends VideoSelectionChangedEvent {
}
