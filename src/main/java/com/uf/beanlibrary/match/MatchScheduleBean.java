/*
 * Splits ScheduleBean entries into a future list and a past list; which event lands in which list
 * is decided by whatever fills the bean, not here.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class MatchScheduleBean {
    private List<ScheduleBean> futureEvents;
    private List<ScheduleBean> pastEvents;

    public List<ScheduleBean> getFutureEvents() {
        return futureEvents;
    }

    public void setFutureEvents(List<ScheduleBean> futureEvents) {
        this.futureEvents = futureEvents;
    }

    public List<ScheduleBean> getPastEvents() {
        return pastEvents;
    }

    public void setPastEvents(List<ScheduleBean> pastEvents) {
        this.pastEvents = pastEvents;
    }
}
