/*
 * Holds one MatchDivisionBean, stored as given and replaceable; same payload as
 * SelectMatchDivisionEvent but a distinct class.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.match.MatchDivisionBean;

public class SignUpSelectDivisionEvent {

    private MatchDivisionBean bean;

    public SignUpSelectDivisionEvent(MatchDivisionBean bean) {
        this.bean = bean;
    }

    public MatchDivisionBean getBean() {
        return bean;
    }

    public void setBean(MatchDivisionBean bean) {
        this.bean = bean;
    }
}
