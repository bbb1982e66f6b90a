package com.uf.beanlibrary.team;

import java.util.List;

public class TeamPhotoBean {
    private String albumId;
    private String teamId;
    private String teamName;
    private String userId;
    private String nickname;
    private String createDate;
    private String albumMemo;
    private String matchGroupId;
    private String matchName;
    /**
     * The getter returns this list itself, not a copy, so changes made through it alter the bean.
     * It is null when nothing was set.
     */
    private List<String> photoList;

    public String getAlbumId() {
        return albumId;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAlbumMemo() {
        return albumMemo;
    }

    public void setAlbumMemo(String albumMemo) {
        this.albumMemo = albumMemo;
    }

    public String getMatchGroupId() {
        return matchGroupId;
    }

    public String getMatchName() {
        return matchName;
    }

    public List<String> getPhotoList() {
        return photoList;
    }
}
