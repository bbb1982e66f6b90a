/*
 * Holds one record with three parts: an AvgBean block, a TotalBean block and a list of
 * MatchListBean entries, each reached through a getter/setter pair on the outer class. No method
 * computes, checks or converts anything. Every value is stored and returned exactly as set, and
 * every field is null until its setter runs. Because all statistics are Strings, a caller that
 * needs to add, compare or divide them must parse them first and handle null or non-numeric text
 * itself.
 */
package com.uf.beanlibrary.my;

import java.util.List;

public class MyDataBean {

    /**
     * Null until setAvg runs; getAvg then returns that same instance, so changes made through it
     * are seen by every holder of this bean.
     */
    private AvgBean avg;
    private TotalBean total;
    /**
     * The setter keeps the caller's list reference rather than a copy, so adding to or clearing
     * that list after setMatchList, or through the list getMatchList returns, changes this bean's
     * contents. Null is accepted and returned as is, and an empty list and null are distinct
     * states that callers must each handle.
     */
    private List<MatchListBean> matchList;

    public AvgBean getAvg() {
        return avg;
    }

    public void setAvg(AvgBean avg) {
        this.avg = avg;
    }

    public TotalBean getTotal() {
        return total;
    }

    public void setTotal(TotalBean total) {
        this.total = total;
    }

    public List<MatchListBean> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<MatchListBean> matchList) {
        this.matchList = matchList;
    }

    /**
     * Static nested class, so it can be created with new MyDataBean.AvgBean() without an outer
     * instance. Its twelve String fields have the same names as twelve of TotalBean's fields, but
     * the two types share no supertype, so copying between them has to be done field by field.
     */
    public static class AvgBean {

        /**
         * Each field is independent and setting one never touches another, so an object where only
         * some fields are set and the rest are null is a normal state.
         */
        private String deFen;
        private String lanBan;
        private String zhuGong;
        private String qiangDuan;
        private String gaiMao;
        private String shiWu;
        private String erFenTou;
        private String sanFenTou;
        private String faTou;
        private String erFenZhong;
        private String sanFenZhong;
        private String faZhong;

        public String getDeFen() {
            return deFen;
        }

        public void setDeFen(String deFen) {
            this.deFen = deFen;
        }

        public String getLanBan() {
            return lanBan;
        }

        public void setLanBan(String lanBan) {
            this.lanBan = lanBan;
        }

        public String getZhuGong() {
            return zhuGong;
        }

        public void setZhuGong(String zhuGong) {
            this.zhuGong = zhuGong;
        }

        public String getQiangDuan() {
            return qiangDuan;
        }

        public void setQiangDuan(String qiangDuan) {
            this.qiangDuan = qiangDuan;
        }

        public String getGaiMao() {
            return gaiMao;
        }

        public void setGaiMao(String gaiMao) {
            this.gaiMao = gaiMao;
        }

        public String getShiWu() {
            return shiWu;
        }

        public void setShiWu(String shiWu) {
            this.shiWu = shiWu;
        }

        public String getErFenTou() {
            return erFenTou;
        }

        public void setErFenTou(String erFenTou) {
            this.erFenTou = erFenTou;
        }

        public String getSanFenTou() {
            return sanFenTou;
        }

        public void setSanFenTou(String sanFenTou) {
            this.sanFenTou = sanFenTou;
        }

        public String getFaTou() {
            return faTou;
        }

        public void setFaTou(String faTou) {
            this.faTou = faTou;
        }

        public String getErFenZhong() {
            return erFenZhong;
        }

        public void setErFenZhong(String erFenZhong) {
            this.erFenZhong = erFenZhong;
        }

        public String getSanFenZhong() {
            return sanFenZhong;
        }

        public void setSanFenZhong(String sanFenZhong) {
            this.sanFenZhong = sanFenZhong;
        }

        public String getFaZhong() {
            return faZhong;
        }

        public void setFaZhong(String faZhong) {
            this.faZhong = faZhong;
        }
    }

    /**
     * Static nested class with fifteen String fields: the twelve that AvgBean also has, plus
     * changCi, shengChang and fuChang. Nothing here ties these values to the ones in AvgBean or
     * checks that they agree.
     */
    public static class TotalBean {

        /**
         * These three fields have no counterpart in AvgBean, so code that treats both blocks alike
         * must skip them when reading an AvgBean.
         */
        private String changCi;
        private String shengChang;
        private String fuChang;
        private String deFen;
        private String lanBan;
        private String zhuGong;
        private String qiangDuan;
        private String gaiMao;
        private String shiWu;
        private String erFenTou;
        private String sanFenTou;
        private String faTou;
        private String erFenZhong;
        private String sanFenZhong;
        private String faZhong;

        public String getChangCi() {
            return changCi;
        }

        public void setChangCi(String changCi) {
            this.changCi = changCi;
        }

        public String getShengChang() {
            return shengChang;
        }

        public void setShengChang(String shengChang) {
            this.shengChang = shengChang;
        }

        public String getFuChang() {
            return fuChang;
        }

        public void setFuChang(String fuChang) {
            this.fuChang = fuChang;
        }

        public String getDeFen() {
            return deFen;
        }

        public void setDeFen(String deFen) {
            this.deFen = deFen;
        }

        public String getLanBan() {
            return lanBan;
        }

        public void setLanBan(String lanBan) {
            this.lanBan = lanBan;
        }

        public String getZhuGong() {
            return zhuGong;
        }

        public void setZhuGong(String zhuGong) {
            this.zhuGong = zhuGong;
        }

        public String getQiangDuan() {
            return qiangDuan;
        }

        public void setQiangDuan(String qiangDuan) {
            this.qiangDuan = qiangDuan;
        }

        public String getGaiMao() {
            return gaiMao;
        }

        public void setGaiMao(String gaiMao) {
            this.gaiMao = gaiMao;
        }

        public String getShiWu() {
            return shiWu;
        }

        public void setShiWu(String shiWu) {
            this.shiWu = shiWu;
        }

        public String getErFenTou() {
            return erFenTou;
        }

        public void setErFenTou(String erFenTou) {
            this.erFenTou = erFenTou;
        }

        public String getSanFenTou() {
            return sanFenTou;
        }

        public void setSanFenTou(String sanFenTou) {
            this.sanFenTou = sanFenTou;
        }

        public String getFaTou() {
            return faTou;
        }

        public void setFaTou(String faTou) {
            this.faTou = faTou;
        }

        public String getErFenZhong() {
            return erFenZhong;
        }

        public void setErFenZhong(String erFenZhong) {
            this.erFenZhong = erFenZhong;
        }

        public String getSanFenZhong() {
            return sanFenZhong;
        }

        public void setSanFenZhong(String sanFenZhong) {
            this.sanFenZhong = sanFenZhong;
        }

        public String getFaZhong() {
            return faZhong;
        }

        public void setFaZhong(String faZhong) {
            this.faZhong = faZhong;
        }
    }

    /**
     * Pairs an id with a name, both Strings. Nothing checks that ids in matchList are unique or
     * non-null, so duplicate entries are kept exactly as given.
     */
    public static class MatchListBean {

        private String matchId;
        private String matchName;

        public String getMatchId() {
            return matchId;
        }

        public void setMatchId(String matchId) {
            this.matchId = matchId;
        }

        public String getMatchName() {
            return matchName;
        }

        public void setMatchName(String matchName) {
            this.matchName = matchName;
        }
    }
}
