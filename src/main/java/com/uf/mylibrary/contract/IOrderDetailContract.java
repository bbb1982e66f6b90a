/*
 * Declares a presenter that loads enroll or event order detail by id, cancels orders and checks an
 * order's status before an action. The view receives each detail, the cancel result, messages and
 * the toCancel or toPay step.
 */
package com.uf.mylibrary.contract;

import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;

public class IOrderDetailContract {

    /**
     * checkOrderStatus takes the order id and the action to check: 1 to cancel, 2 to pay.
     */
    public interface Presenter {

        void cancleOrder(final String orderId);

        void checkOrderStatus(final String orderId, int action);

        void enrollDetailOrder(String orderId);

        void eventDetailOrder(final String orderId);

    }

    public interface View {

        void cancleSuccess();

        void enrollDetail(EnrollOrderDetailBean bean);

        void eventDetail(EventOrderDetailBean bean);

        void showMessage(String msg);

        void toCancel();

        void toPay();
    }
}
