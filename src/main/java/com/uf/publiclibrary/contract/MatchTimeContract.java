package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.match.DatesBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;

import java.util.List;

/**
 * Contract for picking a match date and time. getMatchTime exposes the current selection, and
 * resetMatchTime clears it.
 */
public class MatchTimeContract {
    public interface Presenter {
        void loadDates();
        void selectDate(String date);
        void submitMatchTime(String teamId, String matchId, int divisionId);
        void resetMatchTime();
        SendMatchTimeBean getMatchTime();
    }

    public interface View2 {
        void showDates(List<DatesBean> dates);

        void showVenueAds(List<VenueActivityAdBean> ads);
        void showError(String error);
        void onSubmitSuccess();
    }
}
