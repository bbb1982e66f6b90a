/*
 * Holds six ranking lists of RankPlayerBean: a sum list and an average list for each of score,
 * rebounds and assists. Each list is set and read on its own, so the sum and average lists need
 * not hold the same players or the same order.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class RankPlayerDataBean {
    /**
     * Each Sum and Avg pair is filled separately, and a getter returns null, not an empty list,
     * for any list that was never set.
     */
    private List<RankPlayerBean> scoreListSum;
    private List<RankPlayerBean> scoreListAvg;
    /**
     * Returned by reference, so sorting through the getter reorders the stored list.
     */
    private List<RankPlayerBean> reboundListSum;
    private List<RankPlayerBean> reboundListAvg;
    private List<RankPlayerBean> assistListSum;
    private List<RankPlayerBean> assistListAvg;

    public List<RankPlayerBean> getScoreListSum() {
        return scoreListSum;
    }

    public void setScoreListSum(List<RankPlayerBean> scoreListSum) {
        this.scoreListSum = scoreListSum;
    }

    public List<RankPlayerBean> getScoreListAvg() {
        return scoreListAvg;
    }

    public void setScoreListAvg(List<RankPlayerBean> scoreListAvg) {
        this.scoreListAvg = scoreListAvg;
    }

    public List<RankPlayerBean> getReboundListSum() {
        return reboundListSum;
    }

    public void setReboundListSum(List<RankPlayerBean> reboundListSum) {
        this.reboundListSum = reboundListSum;
    }

    public List<RankPlayerBean> getReboundListAvg() {
        return reboundListAvg;
    }

    public void setReboundListAvg(List<RankPlayerBean> reboundListAvg) {
        this.reboundListAvg = reboundListAvg;
    }

    public List<RankPlayerBean> getAssistListSum() {
        return assistListSum;
    }

    public void setAssistListSum(List<RankPlayerBean> assistListSum) {
        this.assistListSum = assistListSum;
    }

    public List<RankPlayerBean> getAssistListAvg() {
        return assistListAvg;
    }

    public void setAssistListAvg(List<RankPlayerBean> assistListAvg) {
        this.assistListAvg = assistListAvg;
    }



}
