package com.uf.basiclibrary.event;

/**
 * Asks the screens of the video editing flow to close.
 */
public class FinishEvent {
}
