/*
 * Bundles a match logo string with two lists, one of OfficialVenuesBean and one of TeamSitesBean,
 * each passed in and handed back by reference.
 */
package com.uf.beanlibrary.match;

import java.util.List;

public class AboutWarVenueBean {

    private String matchLogo;
    /**
     * Left null until set, so callers reading either venue list should handle null as well as an
     * empty list.
     */
    private List<OfficialVenuesBean> officialVenues;
    private List<TeamSitesBean> teamSites;

    public List<OfficialVenuesBean> getOfficialVenues() {
        return officialVenues;
    }

    public void setOfficialVenues(List<OfficialVenuesBean> officialVenues) {
        this.officialVenues = officialVenues;
    }

    public List<TeamSitesBean> getTeamSites() {
        return teamSites;
    }

    public void setTeamSites(List<TeamSitesBean> teamSites) {
        this.teamSites = teamSites;
    }

    public String getMatchLogo() {
        return matchLogo;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo = matchLogo;
    }
}
