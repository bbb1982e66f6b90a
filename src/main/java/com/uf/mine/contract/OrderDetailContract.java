package com.uf.mine.contract;

import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;

/**
 * Contracts for the event and enroll order detail screens and their cancel and pay actions.
 */
public class OrderDetailContract {
    public interface OrderDetailView {
        void showError(String msg);
        void showEventDetail(EventOrderDetailBean eventOrderDetailBean);
        void showEnrollDetail(EnrollOrderDetailBean enrollOrderDetailBean);
        void toCancel();
        void onCancelSuccess();
        void toPay();
    }
    public interface OrderDetailPresenter {
        void loadEventOrder(String id);
        void loadEnrollOrder(String id);
        void checkOrderStatus(String id, int operateType);
        void cancelOrder(String id);
    }
}
