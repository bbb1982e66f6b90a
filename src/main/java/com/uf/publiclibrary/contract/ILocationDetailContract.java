/*
 * Declares the view, presenter and empty model roles for a venue detail screen. The presenter
 * loads send times and venue ads and exposes the send-time data. The view builds date and ad views
 * and a time-selection popup from what the presenter returns.
 */
package com.uf.publiclibrary.contract;

import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.match.DatesBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;

import java.util.List;

/**
 * Venue detail contract; setParameters must run before loadSendTime or sendDate use the
 * division and venue values.
 */
public class ILocationDetailContract {
    public interface View {
        void initSelectTimePopup();
        void addDateView(List<DatesBean> datas);
        void addAdView(List<VenueActivityAdBean> datas);
        void showMessage(String msg);
    }

    public interface Presenter {
        void setParameters(String divisionId, String venueId, int venueSelect);
        void loadSendTime();
        void getAdData(String venueId);

        SendMatchTimeBean getSendMatchTime();

        void sendDate();
    }

    public interface Model {
    }
}
