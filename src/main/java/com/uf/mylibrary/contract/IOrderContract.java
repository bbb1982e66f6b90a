/*
 * Declares a presenter that requests enroll, event and shop order lists by query month and page,
 * and a view with one callback per list plus showMessage; the Model interface declares nothing.
 */
package com.uf.mylibrary.contract;

import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;

import java.util.List;

public class IOrderContract {

    public interface Model {

    }

    public interface View {
        void enrollList(List<EnrollOrderBean> data);

        void orderList(List<EventOrderBean> data);

        void shopList(List<ShopOrderBean> data);

        void showMessage(String msg);
    }

    /**
     * Each list request takes a query month and a page number.
     */
    public interface Presenter {

        void enrollOrder(final String queryMonth, int page);

        void eventOrder(final String queryMonth, int page);

        void shopOrder(final String queryMonth, int page);
    }
}
