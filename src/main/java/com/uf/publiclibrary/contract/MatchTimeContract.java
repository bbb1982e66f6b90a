package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.match.DatesBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;

import java.util.List;

/**
 * Contract for picking a match date and time. getMatchTime exposes the current selection, and
 * loadSendTime replaces it with the time range from the server.
 */
public class MatchTimeContract {
    public interface Presenter {
        void loadDates();
        void loadVenueAds(String venueId);
        void setParameters(String divisionId, String venueId, int venueType);
        void loadSendTime();
        SendMatchTimeBean getMatchTime();
    }

    public interface View2 {
        void showDates(List<DatesBean> dates);

        void showVenueAds(List<VenueActivityAdBean> ads);
        void showError(String error);
        void initTimePicker();
    }
}
