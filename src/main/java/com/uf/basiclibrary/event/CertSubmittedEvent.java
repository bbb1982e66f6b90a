package com.uf.basiclibrary.event;

/**
 * The certification form was submitted; the profile shows the status as being checked.
 */
public class CertSubmittedEvent {
}
