/*
 * One candidate player for a sign-up. Identity, picture and status codes are read-only. The shirt
 * number and the selection flag are mutable, so callers can change them while a squad is picked.
 */
package com.uf.beanlibrary.match;

/**
 * A player of a team as listed for a match sign-up. certStatus 2 = certified; enrollStatus 2 =
 * already entered; selected is the local pick state; clothNo is the shirt number.
 */
public class MatchPlayersBean {
    private String userId;
    private String nickname;
    private String userName;
    private String pic;
    private String clothNo;
    /**
     * certStatus, enrollStatus and isCancel are boxed Integers that may be null. Compare them with
     * equals or after a null check, never by unboxing blindly.
     */
    private Integer certStatus;
    private Integer enrollStatus;
    private Integer isCancel;
    /**
     * A primitive boolean, so it reads false until setSelected(true) is called.
     */
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getPic() {
        return pic;
    }

    public String getClothNo() {
        return clothNo;
    }

    public void setClothNo(String clothNo) {
        this.clothNo = clothNo;
    }

    public Integer getCertStatus() {
        return certStatus;
    }

    public Integer getEnrollStatus() {
        return enrollStatus;
    }

    public Integer getIsCancel() {
        return isCancel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
