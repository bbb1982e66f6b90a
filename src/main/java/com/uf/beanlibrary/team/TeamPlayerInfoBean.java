package com.uf.beanlibrary.team;

/**
 * playerType 1 player, 2 captain, 3 leader.
 */
public class TeamPlayerInfoBean {
    private String userId;
    private String nickname;
    private String pic;
    private String positionName;
    /**
     * Boxed, so it is null when no role was set. Compare it with equals rather than ==.
     */
    private Integer playerType;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getPositionName() {
        return positionName;
    }

    public Integer getPlayerType() {
        return playerType;
    }
}
