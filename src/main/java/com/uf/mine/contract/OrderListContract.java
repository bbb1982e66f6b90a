package com.uf.mine.contract;

import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;

import java.util.List;

/**
 * Contracts for the event, enroll and shop order lists; each list is loaded by query month and
 * page.
 */
public class OrderListContract {
    public interface OrderListView {
        void showError(String msg);
        void showEventOrders(List<EventOrderBean> eventOrderBeans);
        void showEnrollOrders(List<EnrollOrderBean> enList);
        void showShopOrders(List<ShopOrderBean> shopList);
    }
    public interface OrderListPresenter {
        void loadShopOrders(String queryMonth, int page);
        void loadEnrollOrders(String queryMonth, int page);
        void loadEventOrders(String queryMonth, int page);
    }
}
