/*
 * Holds three lists: ScheduleBean agenda entries and two lists of MatchListBean, one declared as
 * ArrayList and the other as List.
 */
package com.uf.beanlibrary.match;

import java.util.ArrayList;
import java.util.List;

public class HomeMatchBean {
    private List<ScheduleBean> myAgendaList;
    /**
     * Declared as ArrayList rather than List, so setMyMatchList accepts only an ArrayList and
     * getMyMatchList returns that concrete type.
     */
    private ArrayList<MatchListBean> myMatchList;
    private List<MatchListBean> matchList;

    public List<ScheduleBean> getMyAgendaList() {
        return myAgendaList;
    }

    public void setMyAgendaList(List<ScheduleBean> myAgendaList) {
        this.myAgendaList = myAgendaList;
    }

    public ArrayList<MatchListBean> getMyMatchList() {
        return myMatchList;
    }

    public void setMyMatchList(ArrayList<MatchListBean> myMatchList) {
        this.myMatchList = myMatchList;
    }

    public List<MatchListBean> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<MatchListBean> matchList) {
        this.matchList = matchList;
    }
}
