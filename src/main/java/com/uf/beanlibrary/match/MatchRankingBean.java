/*
 * Carries one division's ranking as three lists of nested types, one per table kind, plus titles
 * for the group and points tables. All fields are read-only. A list that was never filled is null,
 * so check before iterating.
 */
package com.uf.beanlibrary.match;

import java.util.List;

/**
 * A division's ranking: knockout pairings (against), group tables (group, titled groupName) and
 * the points table (point, titled pointName). winData is a fraction (0.625 = 62.5 %).
 */
public class MatchRankingBean {
    private String groupName;
    private String pointName;
    /**
     * The getters return the lists themselves, so sorting or editing them changes this object.
     */
    private List<AgainstBean> against;
    private List<GroupBean> group;
    private List<PointBean> point;

    public String getGroupName() {
        return groupName;
    }

    public String getPointName() {
        return pointName;
    }

    public List<AgainstBean> getAgainst() {
        return against;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    public List<PointBean> getPoint() {
        return point;
    }

    /**
     * One knockout pairing: two teams, each with an id, a name and a picture, plus the score as a
     * string.
     */
    public static class AgainstBean {
        /**
         * teamCount is a primitive int, so it reads 0 when it is not supplied.
         */
        private int teamCount;
        private String score;
        private String t1Id;
        private String t1Name;
        private String t1Pic;
        private String t2Id;
        private String t2Name;
        private String t2Pic;

        public int getTeamCount() {
            return teamCount;
        }

        public String getScore() {
            return score;
        }

        public String getT1Id() {
            return t1Id;
        }

        public String getT1Name() {
            return t1Name;
        }

        public String getT1Pic() {
            return t1Pic;
        }

        public String getT2Id() {
            return t2Id;
        }

        public String getT2Name() {
            return t2Name;
        }

        public String getT2Pic() {
            return t2Pic;
        }
    }

    /**
     * One team's row in a group table. Each row carries its own groupName, so rows of several
     * groups can sit in one list.
     */
    public static class GroupBean {
        private String groupName;
        private String tid;
        private String tname;
        private String winCount;
        private String loseCount;
        /**
         * A primitive double that reads 0.0 when absent. Multiply it by 100 for a percentage, so
         * 0.4 gives 40.
         */
        private double winData;
        private String netScore;
        /**
         * Sorting sortSeq as text puts "10" before "2", so parse it to a number before ordering.
         */
        private String sortSeq;

        public String getGroupName() {
            return groupName;
        }

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }

        public String getWinCount() {
            return winCount;
        }

        public String getLoseCount() {
            return loseCount;
        }

        public double getWinData() {
            return winData;
        }

        public String getNetScore() {
            return netScore;
        }

        public String getSortSeq() {
            return sortSeq;
        }
    }

    /**
     * One team's row in the points table. It has score where a group row has netScore, and it has
     * no groupName.
     */
    public static class PointBean {
        private String tid;
        private String tname;
        private String winCount;
        private String loseCount;
        /**
         * Like GroupBean.winData, this is a primitive double that defaults to 0.0.
         */
        private double winData;
        private String score;
        private String sortSeq;

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }

        public String getWinCount() {
            return winCount;
        }

        public String getLoseCount() {
            return loseCount;
        }

        public double getWinData() {
            return winData;
        }

        public String getScore() {
            return score;
        }

        public String getSortSeq() {
            return sortSeq;
        }
    }
}
