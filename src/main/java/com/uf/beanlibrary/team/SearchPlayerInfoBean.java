package com.uf.beanlibrary.team;

public class SearchPlayerInfoBean {
    private String userId;
    /**
     * Spelled nickName here, unlike nickname in the other beans.
     */
    private String nickName;
    private String userImg;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImg() {
        return userImg;
    }
}
