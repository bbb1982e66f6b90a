package com.uf.beanlibrary.team;

import java.io.Serializable;

/**
 * A team's profile; playerType is the viewer's role in it (2 captain, 3 leader; null = not a
 * member); teamType and teamStyle are codes 1-3.
 */
public class TeamDetailBean implements Serializable {
    private String teamId;
    private String teamName;
    private String teamPic;
    /**
     * Only the city id is held here, with no city name beside it.
     */
    private String cid;
    private String managerNickname;
    private String ageTag;
    /**
     * Boxed, so teamType, teamStyle and playerType may be null. Check for null before unboxing
     * them or switching on them, since a null unbox throws.
     */
    private Integer teamType;
    private Integer teamStyle;
    private String teamCode;
    private String teamColorId;
    private String teamColorName;
    private Integer playerType;
    /**
     * Position comes as an id and a name in two fields. Nothing here keeps them in step, so
     * changing one setter's value leaves the other as it was.
     */
    private String positionId;
    private String positionName;

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public String getCid() {
        return cid;
    }

    public String getManagerNickname() {
        return managerNickname;
    }

    public String getAgeTag() {
        return ageTag;
    }

    public Integer getTeamType() {
        return teamType;
    }

    public Integer getTeamStyle() {
        return teamStyle;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public String getTeamColorId() {
        return teamColorId;
    }

    public String getTeamColorName() {
        return teamColorName;
    }

    public Integer getPlayerType() {
        return playerType;
    }

    public void setPlayerType(Integer playerType) {
        this.playerType = playerType;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
