/*
 * Declares the view and presenter for choosing players when signing up for a match. The presenter
 * reads its arguments from a Bundle, then loads and searches players. checkData turns the chosen
 * players into a list of strings, which submit sends. The view then learns either that sign-up
 * succeeded without payment or that payment is needed.
 */
package com.uf.publiclibrary.contract;

import android.os.Bundle;

import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;

import java.util.List;

public interface ISignUpSelectPlayerContract {
    interface View {
        void setDataSource(MatchSelectPlayersBean data, Integer totalCount);
        void setRetry();
        void setEmpty();
        /** 无需支付,报名成功 */
        void applySuccessNoPay(boolean success);
        /** 需要支付 */
        void applySuccessNeedPay(MatchApplyBean data);
        void showMessage(String msg);
        /** 搜索结果 */
        void setSearchResult(List<MatchPlayersBean> data);
    }

    interface Presenter {
        void initData(Bundle arguments);

        void loadData();

        void search(String keywords);

        List<String> checkData(List<MatchPlayersBean> data);

        void submit(List<String> players);
    }
}
