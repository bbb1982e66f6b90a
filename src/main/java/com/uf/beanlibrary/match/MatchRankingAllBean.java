/*
 * Flattens pairing rows, group-table rows, points rows and section headers into one mutable type,
 * so a single list can hold them all. Every field has a setter, so rows are built field by field.
 * A row fills only the fields its kind uses, and the other String fields stay null.
 */
package com.uf.beanlibrary.match;

/**
 * One row of the combined ranking list: itemType "against", "group" or "point" picks the row
 * layout; headText/headType mark the section the row starts.
 */
public class MatchRankingAllBean {
    private String itemType;
    private String headText;
    /**
     * headType is a primitive int, so a row that never sets it reports 0 rather than null.
     */
    private int headType;
    private String groupName;
    /**
     * sortSeq is a string, so sorting it as text puts "10" before "9". Parse it to a number first.
     */
    private String sortSeq;
    /**
     * The t1 and t2 fields hold the two sides of a pairing row, each with an id, a name and a
     * picture.
     */
    private String t1Id;
    private String t1Name;
    private String t1Pic;
    private String t2Id;
    private String t2Name;
    private String t2Pic;
    private String winCount;
    private String loseCount;
    /**
     * winData is a string here but a double in MatchRankingBean, so moving a value across needs a
     * conversion. For example, String.valueOf(0.625) gives "0.625".
     */
    private String winData;
    /**
     * netScore matches the group rows of MatchRankingBean, while score matches its points and
     * pairing rows.
     */
    private String netScore;
    private String score;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getHeadText() {
        return headText;
    }

    public void setHeadText(String headText) {
        this.headText = headText;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSortSeq() {
        return sortSeq;
    }

    public void setSortSeq(String sortSeq) {
        this.sortSeq = sortSeq;
    }

    public String getT1Id() {
        return t1Id;
    }

    public void setT1Id(String t1Id) {
        this.t1Id = t1Id;
    }

    public String getT1Name() {
        return t1Name;
    }

    public void setT1Name(String t1Name) {
        this.t1Name = t1Name;
    }

    public String getT1Pic() {
        return t1Pic;
    }

    public void setT1Pic(String t1Pic) {
        this.t1Pic = t1Pic;
    }

    public String getT2Id() {
        return t2Id;
    }

    public void setT2Id(String t2Id) {
        this.t2Id = t2Id;
    }

    public String getT2Name() {
        return t2Name;
    }

    public void setT2Name(String t2Name) {
        this.t2Name = t2Name;
    }

    public String getT2Pic() {
        return t2Pic;
    }

    public void setT2Pic(String t2Pic) {
        this.t2Pic = t2Pic;
    }

    public String getWinCount() {
        return winCount;
    }

    public void setWinCount(String winCount) {
        this.winCount = winCount;
    }

    public String getLoseCount() {
        return loseCount;
    }

    public void setLoseCount(String loseCount) {
        this.loseCount = loseCount;
    }

    public String getWinData() {
        return winData;
    }

    public void setWinData(String winData) {
        this.winData = winData;
    }

    public String getNetScore() {
        return netScore;
    }

    public void setNetScore(String netScore) {
        this.netScore = netScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
