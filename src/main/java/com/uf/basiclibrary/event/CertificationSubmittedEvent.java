package com.uf.basiclibrary.event;

/**
 * Posted when the certification form is submitted; it is a {@link CertSubmittedEvent}.
 */
public class CertificationSubmittedEvent extends CertSubmittedEvent {
}
