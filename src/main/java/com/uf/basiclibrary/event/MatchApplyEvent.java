package com.uf.basiclibrary.event;

/**
 * Posted when a match sign-up is made; it is a {@link MatchApplySuccessEvent}, so the match
 * pages reload.
 */
public class MatchApplyEvent extends MatchApplySuccessEvent {
}
