package com.uf.basiclibrary.event;

/**
 * Asks the challenge screen to close.
 */
public class ExitEvent {
}
