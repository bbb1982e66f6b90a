/*
 * Holds the applicant's nickname and phone plus the teams he may enter, using the team type from
 * the my package.
 */
package com.uf.beanlibrary.match;

import com.uf.beanlibrary.my.MyTeamBean;
import java.util.List;

/**
 * The applicant's details for a match sign-up and the teams he may enter.
 */
public class ApplyMatchInfoBean {
    private String nickname;
    private String phone;
    private List<MyTeamBean> teamList;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public List<MyTeamBean> getTeamList() {
        return teamList;
    }
}
