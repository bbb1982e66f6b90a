/*
 * Carries a new phone string that is fixed at construction, as no setter exists.
 */
package com.uf.basiclibrary.event;

public class ModifyBindPhoneEvent {
    private String newPhone;

    public ModifyBindPhoneEvent(String newPhone){
        this.newPhone= newPhone;
    }

    public String getNewPhone() {
        return newPhone;
    }

}
