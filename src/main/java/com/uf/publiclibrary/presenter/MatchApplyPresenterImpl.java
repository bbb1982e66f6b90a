/*
 * Drives a team's match enrollment screen. readArguments must run first, because it fills
 * applyType, teamId, matchGroupId, divisionId and the protocol image that every later request
 * reads. loadPlayers fetches the candidate players, keeps the player limits and the list, and
 * preselects some players before handing the data to the view. checkSelectedPlayers turns the
 * selected players into "userId-clothNo" entries and returns them only when the count fits the
 * limits. submit joins those entries with commas and sends one of three requests, chosen by
 * applyType. All requests run on the io scheduler and report back to View2 on the main thread.
 */
package com.uf.publiclibrary.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;
import com.uf.publiclibrary.contract.MatchApplyContract;

import java.util.ArrayList;
import java.util.List;

public class MatchApplyPresenterImpl implements MatchApplyContract.Presenter {

    private MatchDetailMatchGroupBean  matchGroup;
    private String teamId;
    private String divisionId;
    private String signProtocolImg;

    /**
     * applyType is set only by readArguments. maxPlayers and minPlayers stay null until a
     * loadPlayers response with a non-empty list arrives, and nullToZero reads null as 0 in
     * checkSelectedPlayers.
     */
    private Integer applyType;
    private Integer maxPlayers, minPlayers;
    private String matchGroupId;
    /**
     * This list holds the players from the last non-empty loadPlayers response. searchPlayers
     * filters it, and preselection changes the selected flags of these same objects.
     */
    private List<MatchPlayersBean> players;

    private MatchApplyContract.View2 view;

    public MatchApplyPresenterImpl(MatchApplyContract.View2 view) {
        this.view = view;
    }

    @Override
    public void readArguments(Bundle arguments) {
        // getInt returns 0 when "type" is absent, so applyType is then 0 and submit sends
        // nothing, since it only acts on 1, 2 or 3.
        applyType = arguments.getInt("type");
        teamId = arguments.getString("teamId");
        matchGroup = (MatchDetailMatchGroupBean) arguments.getSerializable("matchGroup");
        // matchGroup may be missing from the arguments; matchGroupId then stays null and is passed
        // as null to the player, modify and confirm requests.
        if (matchGroup != null) {
            matchGroupId = matchGroup.getMatchGroupId();
        }
        divisionId = arguments.getString("divisionId");
        signProtocolImg = arguments.getString("signProtocolImg");
    }

    @Override
    public void loadPlayers() {
        HttpManager.getInstance().getLoggedService()
                .loadEnrollPlayers(HttpParams.getToken(), applyType, teamId, matchGroupId, divisionId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<MatchSelectPlayersBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // A failed load shows the retry state first and then the server's display
                        // message.
                        view.showRetry();
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleResult(ApiModel<MatchSelectPlayersBean> data){

                        // A null or empty list returns early, so maxPlayers, minPlayers and
                        // players keep their earlier values, which are null on the first load. A
                        // later searchPlayers then reports no results.
                        if (null==data.getData().getPlayerList()||data.getData().getPlayerList().size()==0){
                            view.showEmpty();
                            return;
                        }
                        maxPlayers = data.getData().getMaxPlayer();
                        minPlayers = data.getData().getMinPlayer();
                        players = data.getData().getPlayerList();

                            // The loop only sets flags and never clears one, so any selected flag
                            // the response already carries is kept.
                            for (MatchPlayersBean player : players) {
                                //type 为 2 时，enrollStatus 为 2 且 isCancel 为 1 或已有球衣号的球员默认勾选
                                if (StringUtils.nullToZero(player.getEnrollStatus()) == 2 && applyType == 2) {
                                    if (StringUtils.nullToZero(player.getIsCancel()) == 1) {
                                        player.setSelected(true);
                                    } else if (!StringUtils.isEmpty(player.getClothNo())) {
                                        player.setSelected(true);
                                    }
                                }
                            }

                        // The view gets the whole response bean together with applyType, not only
                        // the player list.
                        view.showSelectedPlayers(data.getData(), applyType);
                    }
                });
    }

    @Override
    public List<String> checkSelectedPlayers(List<MatchPlayersBean> players) {
        // Each entry is built by string concatenation, so a selected player with userId 42 and a
        // null cloth number becomes "42-null".
        List<String> entries = new ArrayList<>();

        for (MatchPlayersBean player : players) {
            if (player.isSelected()) {
                entries.add(player.getUserId() + "-" + player.getClothNo());
            }
        }

        //人数不在 minPlayer～maxPlayer 之间时返回 null，maxPlayer 为 0 时只检查下限
        int count = entries.size();
        // With minPlayers 5 and maxPlayers 12, four selected players give null and eight give the
        // entries. With maxPlayers 0 or null and minPlayers 5, twenty players pass. No selection
        // at all always returns null.
        if (count == 0) {
            return null;
        } else if (StringUtils.nullToZero(maxPlayers) != 0) {
            if (StringUtils.nullToZero(minPlayers) <= count && StringUtils.nullToZero(maxPlayers) >= count) {
                return entries;
            } else {
                return null;
            }
        } else if (StringUtils.nullToZero(minPlayers) <= count) {
            return entries;
        } else {
            return null;
        }
    }

    @Override
    public void searchPlayers(String keyword) {
        // The search needs a list from loadPlayers. Without one it only shows an error message and
        // leaves the view's list as it is.
        if (null == players||players.size()==0) {
            view.showError("没有搜索结果");
            return;
        }
        List<MatchPlayersBean> searchedPlayers = new ArrayList<>();

        for (MatchPlayersBean player : players) {
            // Matching is a case-sensitive substring test. The cloth number and user name are
            // checked only when they are non-empty, while the nickname is tested directly. An
            // empty keyword matches every player, because contains("") is true.
            if (player.getNickname().contains(keyword)
                    || (!TextUtils.isEmpty(player.getClothNo()) && player.getClothNo().contains(keyword))
                    || (!TextUtils.isEmpty(player.getUserName()) && player.getUserName().contains(keyword))) {
                searchedPlayers.add(player);
            }
        }

        // The filtered list is new but holds the same player objects, so selections made in search
        // results change the cached players.
        view.showPlayers(searchedPlayers);
    }

    @Override
    public void submit(List<String> entries) {

        // For ["7-10","9-3"] the loop builds "7-10,9-3," and the trim below gives "7-10,9-3". An
        // empty list stays "", since the length check skips the trim.
        String submitString = "";
        for (String name : entries) {
            submitString += name + ",";
        }

        if (submitString.length() >= 1) {
            submitString = submitString.substring(0, submitString.length() - 1);
        }

        com.socks.library.KLog.e("submit---->" + submitString);

        // applyType chooses the request: 1 applies, 2 modifies the enrolled players, 3 confirms
        // them, and any other value sends nothing.
        if (applyType == 1) {
            applyForMatch(submitString);
        } else if (applyType == 2) {
            modifyEnrollment(submitString);
        } else if (applyType == 3) {
            confirmPlayers(submitString);
        }
    }

    /**
     * Apply uses divisionId and the protocol image, while modify and confirm use matchGroupId
     * instead.
     */
    private void applyForMatch(String submitString) {
        HttpManager.getInstance()
                .getLoggedService()
                .submitTeamEnroll(HttpParams.getToken(),
                        divisionId,
                        teamId, signProtocolImg, submitString)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel<MatchApplyBean>) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel<MatchApplyBean> data){
                        // A response without data turns submit back on so the user can try again.
                        // A failed request only shows the message and leaves the submit state
                        // unchanged.
                        if (data.getData() == null) {
                            view.setSubmitEnabled(true);
                        } else {
                            view.showApplyResult(data.getData());
                        }
                    }
                });
    }

    /**
     * The player string is sent with matchGroupId and teamId, and no division or protocol image is
     * sent.
     */
    private void modifyEnrollment(String submitString) {
        HttpManager.getInstance()
                .getLoggedService()
                .modifyEnrollUsers(HttpParams.getToken(),
                        matchGroupId,
                        teamId, submitString)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // As with the other requests, an API error only shows the message and does
                        // not change whether submit is enabled.
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel data){

                            // After a successful modification, submit stays disabled; after a
                            // successful confirmation it is turned back on.
                            view.setSubmitEnabled(false);
                    }
                });
    }

    /**
     * This request takes the same arguments as modifyEnrollment but calls the affirm endpoint.
     */
    private void confirmPlayers(String submitString) {
        HttpManager.getInstance()
                .getLoggedService()
                .affirmPlayers(HttpParams.getToken(),
                        matchGroupId,
                        teamId, submitString)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());

                    }

                    public void handleResult(ApiModel data){

                            view.setSubmitEnabled(true);

                    }
                });
    }
}
