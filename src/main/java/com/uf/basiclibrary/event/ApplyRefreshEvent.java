package com.uf.basiclibrary.event;

/**
 * Posted when a sign-up is paid; it is a {@link MatchApplySuccessEvent}, so the match pages
 * reload.
 */
public class ApplyRefreshEvent extends MatchApplySuccessEvent {
}
