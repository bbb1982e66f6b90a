/*
 * Drives a screen for choosing the players to sign up, for the three modes named in the comments
 * below (late sign-up, modify, confirm lineup). initData reads the mode, team, match group,
 * division and protocol image from a Bundle. loadData then fetches the candidate players and the
 * min/max player limits, marking some players as preselected. The view hands the selection to
 * checkData for validation and then to submit, which joins the entries into one string and routes
 * it by mode to one of three endpoints. All of this shares the fields below, so initData must run
 * before loadData, and search and the limit checks depend on a successful loadData.
 */
package com.uf.publiclibrary.contract.presenters;

import android.os.Bundle;
import android.text.TextUtils;

import com.socks.library.KLog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;
import com.uf.publiclibrary.contract.ISignUpSelectPlayerContract;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 玩家选择
 */

public class SignUpSelectPlayerPesenter implements ISignUpSelectPlayerContract.Presenter {
    private ISignUpSelectPlayerContract.View mView;
    /**
     * Mode selector: 1, 2 and 3 pick the submit endpoint, and 2 also turns on preselection in
     * loadData.
     */
    private Integer mType;
    private String mTeamId;
    private MatchDetailMatchGroupBean mMatchGroup;
    private String mSignProtocolImg;
    /**
     * Full player list from the last non-empty load; search filters this list and never re-queries
     * the server.
     */
    private List<MatchPlayersBean> mDataSources;
    private String mDivisionId;
    private String mMatchGroupId;
    /**
     * mMax and mMin stay null until a load returns players; checkData reads them through
     * StringUtils.toInt, and a max of 0 means no upper limit.
     */
    private Integer mMax;
    private Integer mMin;

    public SignUpSelectPlayerPesenter(ISignUpSelectPlayerContract.View view) {
        mView = view;
    }

    @Override
    public void initData(Bundle bundle) {
        // Bundle.getInt returns 0 when "type" is absent, and 0 matches no branch in submit.
        mType = bundle.getInt("type");
        mTeamId = bundle.getString("teamId");
        mMatchGroup = (MatchDetailMatchGroupBean) bundle.getSerializable("matchGroup");
        // Without a match group, mMatchGroupId stays null and is sent as such to the player,
        // modify and confirm requests.
        if(mMatchGroup!=null){
            mMatchGroupId=mMatchGroup.getMatchGroupId();

        }
        mDivisionId = bundle.getString("divisionId");
        mSignProtocolImg = bundle.getString("signProtocolImg");
    }

    @Override
    public void loadData() {
        RetrofitUtil.getInstance().getProxy().getMatchPlayers(UFToken.getToken(), mType, mTeamId, mMatchGroupId, mDivisionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel<MatchSelectPlayersBean>>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.setRetry();
                mView.showMessage(e.getDisplayMessage());

            }

            @Override
            public void onNext(ApiModel<MatchSelectPlayersBean> matchSelectPlayersBeanApiModel) {
                // On a null or empty list, the view shows its empty state, and the limits and
                // mDataSources keep their previous values.
                if (matchSelectPlayersBeanApiModel.getData().getPlayerList() == null || matchSelectPlayersBeanApiModel.getData().getPlayerList().size() == 0) {
                    mView.setEmpty();
                } else {
                    mMax = matchSelectPlayersBeanApiModel.getData().getMaxPlayer();
                    mMin = matchSelectPlayersBeanApiModel.getData().getMinPlayer();
                    mDataSources = matchSelectPlayersBeanApiModel.getData().getPlayerList();
                    for (MatchPlayersBean bean : mDataSources) {
                        // In modify mode a player with enroll status 2 starts selected when
                        // isCancel is 1, or otherwise only when a cloth number is set. For
                        // example, status "2", isCancel "0" and clothNo "" leave the player
                        // unselected.
                        if (StringUtils.toInt(bean.getEnrollStatus()) == 2 && mType == 2) {
                            if (StringUtils.toInt(bean.getIsCancel()) == 1) {
                                bean.setSelected(true);
                            } else {
                                if (!StringUtils.isEmpty(bean.getClothNo())) {
                                    bean.setSelected(true);
                                }
                            }
                        }
                    }
                    mView.setDataSource(matchSelectPlayersBeanApiModel.getData(), mType);
                }
            }
        });


    }

    @Override
    public List<String> checkData(List<MatchPlayersBean> beanList) {
        // Each entry has the form userId-clothNo; for example, user 15 wearing number 7 gives
        // "15-7".
        List<String> userList = new ArrayList<>();
        for (MatchPlayersBean bean : beanList) {
            if (bean.isSelected()) {
                userList.add(bean.getUserId() + "-" + bean.getClothNo());
            }
        }
        // A null return marks an invalid selection. For example, with min 3 and max 5, picking 2
        // or 6 players gives null and picking 4 returns the list; with max 0 and min 3, any count
        // of 3 or more passes.
        int len = userList.size();
        //首先判断，如果总人数为0，提示用户选择
        if (len == 0) {
            userList = null;
        } else {
            //如果总人数大于0，则需要查看最大，最小人数了，首先查看最大
            //如果最大人数为0，则说明无限制，不用控制
            if (StringUtils.toInt(mMax) != 0) {
                //查看最小人数
                if (StringUtils.toInt(mMin)>len||StringUtils.toInt(mMax) < len) {
                    userList=null;
                }
            } else {
                //查看最小人数
                if (StringUtils.toInt(mMin)>len) {
                    userList=null;
                }
            }
        }
        return userList;
    }

    @Override
    public void search(String key) {
        // Before any player list has loaded, the user only sees "no search results".
        if (mDataSources != null && mDataSources.size() != 0) {
            List<MatchPlayersBean> result = new ArrayList<>();
            for (MatchPlayersBean bean : mDataSources) {
                // && binds tighter than ||, so the nickname is always matched, while cloth number
                // and user name are matched only when non-empty.
                if (bean.getNickname().contains(key) || !TextUtils.isEmpty(bean.getClothNo()) && bean.getClothNo().contains(key) || !TextUtils.isEmpty(bean.getUserName()) && bean.getUserName().contains(key)) {
                    result.add(bean);
                }
            }
            mView.setSearchResult(result);
        } else {
            mView.showMessage("没有搜索结果");
        }


    }

    @Override
    public void submit(List<String> players) {
        // Entries are joined with commas and the trailing comma is then cut. For example,
        // ["15-7","16-9"] becomes "15-7,16-9,", which is trimmed to "15-7,16-9".
        String userList = "";
        for (String str : players) {
            userList += str + ",";
        }
        // The guard keeps an empty player list as "" instead of calling substring with an end
        // index of -1.
        if (userList.length() >= 1) {
            userList = userList.substring(0, userList.length() - 1);
        }
        KLog.e("submit---->" + userList);
        // A mode other than 1, 2 or 3 only logs the string and sends nothing.
        if (mType == 1) {
            //补报
            uploadApply(userList);
        } else if (mType == 2) {
            //改报
            uploadModify(userList);
        } else if (mType == 3) {
            //更新确认阵容
            uploadAffirmPlayer(userList);
        }

    }

    /**
     * 提交阵容
     */
    private void uploadApply(String users) {
        // The late sign-up sends the division id and the protocol image, but not the match group
        // id that the other two endpoints use.
        RetrofitUtil.getInstance().getProxy().submitApplyMatch(UFToken.getToken(), mDivisionId, mTeamId, mSignProtocolImg, users).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel<MatchApplyBean>>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.showMessage(e.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel<MatchApplyBean> matchApplyBeanApiModel) {
                // A null data payload is read as no payment due; otherwise the payload goes to the
                // view's payment flow.
                if (matchApplyBeanApiModel.getData() == null) {
                    //无需支付
                    mView.applySuccessNoPay(true);
                } else {
                    mView.applySuccessNeedPay(matchApplyBeanApiModel.getData());
                }
            }
        });

    }

    /**
     * 提交阵容
     */
    private void uploadModify(String users) {
        RetrofitUtil.getInstance().getProxy().modifyEnrollUser(UFToken.getToken(), mMatchGroupId, mTeamId, users).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.showMessage(e.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel apiModel) {
                // Modify passes false to applySuccessNoPay, while sign-up and confirm pass true.
                mView.applySuccessNoPay(false);
            }
        });

    }

    /**
     * 提交阵容
     */
    private void uploadAffirmPlayer(String users) {
        // The confirm request sends the same arguments as the modify request; only the endpoint
        // differs.
        RetrofitUtil.getInstance().getProxy().aFFirmEnrollUser(UFToken.getToken(), mMatchGroupId, mTeamId, users).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsRxSubscriber<ApiModel>() {
            @Override
            protected void onRxError(ApiException e) {
                mView.showMessage(e.getDisplayMessage());
            }

            @Override
            public void onNext(ApiModel apiModel) {
                mView.applySuccessNoPay(true);
            }
        });

    }


}
