package com.uf.mylibrary.contract;

import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;

import java.util.List;

/**
 * Declared as a class holding interfaces; Model has no methods.
 */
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
     * Each list request pages by user id and page number.
     */
    public interface Presenter {

        void enrollOrder(final String userId, int page);

        void eventOrder(final String userId, int page);

        void shopOrder(final String userId, int page);
    }
}
