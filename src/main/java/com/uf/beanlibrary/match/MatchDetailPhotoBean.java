/*
 * One album post on a match detail page: team, poster nickname, creation time, a memo and its
 * photos.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class MatchDetailPhotoBean {
    private String teamId;
    private String teamName;
    private String nickname;
    private String createDate;
    private String albumMemo;
    /**
     * Photo strings are kept in list order. The getter returns the list itself, so a caller's
     * changes show in this object.
     */
    private List<String> photoList;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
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

    public List<String> getPhotoList() {
        return photoList;
    }
}
