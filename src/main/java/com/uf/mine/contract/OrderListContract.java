package com.uf.mine.contract;

import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.ShopOrderBean;

import java.util.List;

/**
 * Contracts for the event, enroll and shop order lists; order actions take the order's current
 * status.
 */
public class OrderListContract {
    public interface OrderListView {
        void showError(String msg);
        void showEventOrders(List<EventOrderBean> eventOrderBeans);
        void showEnrollOrders(List<EnrollOrderBean> enList);
        void showShopOrders(List<ShopOrderBean> shopList);
    }
    public interface OrderListPresenter {
        void confirmOrder(String orderId, int status);
        void payOrder(String orderId, int status);
        void cancelOrder(String orderId, int status);
    }
}
