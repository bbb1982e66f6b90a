/*
 * Loads a match group's ranking and turns the response's three sections into one flat list of rows
 * for the view; it also loads one player's data. A ranking response whose code is 200 goes through
 * convertRanking, and any other code becomes an empty list, so the view gets showRanking either
 * way. convertRanking appends against rows, then group-table rows, then point-table rows, each
 * tagged with an item type string and a numeric header type.
 */
package com.uf.publiclibrary.presenter;

import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.beanlibrary.match.MatchRankingBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.publiclibrary.contract.RankingContract;
import com.uf.publiclibrary.fragment.match.MatchRankingFragment;
import rx.b.g;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RankingPresenter implements RankingContract.Presenter{
    private MatchRankingFragment fragment;
    private RankingContract.View view;

    public RankingPresenter(MatchRankingFragment fragment, RankingContract.View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void loadRanking(String groupId, int tagId) {
        com.c.a.a_2.c(groupId);
        HttpManager.getInstance().getLoggedService()
                .getMatchRanking(HttpParams.getToken(), groupId, Integer.valueOf(tagId))
                .b(rx.f.a_2.d())
                .c(new g<ApiModel<MatchRankingBean>, List<MatchRankingAllBean>>() {
                    @Override
                    public List<MatchRankingAllBean> call(ApiModel<MatchRankingBean> apiModel) {
                        // A response whose getEc() is not 200 is not treated as an error: it maps
                        // to an empty list, so showRanking runs with no rows instead of showError.
                        if (apiModel.getEc()==200) {
                            return convertRanking(apiModel.getData());
                        }
                        return new ArrayList<MatchRankingAllBean>();
                    }
                })
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber<List<MatchRankingAllBean>>() {
                    @Override
                    public void onNext(List<MatchRankingAllBean> tops) {
                        handleRanking(tops);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.showError(e.getDisplayMessage());
                    }

                    public void handleRanking(List<MatchRankingAllBean> allBeans) {
                        view.showRanking(allBeans);
                    }
                });
    }

    @Override
    public void loadPlayerData(String playerId, String groupId) {
        // Fetches one player's data within a group; on an API error the loading indicator is
        // hidden but no message is shown.
        HttpManager.getInstance().getLoggedService()
                .getRankPlayerData(HttpParams.getToken(), playerId, groupId)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber<ApiModel<RankPlayerDataBean>>() {
                    @Override
                    public void onNext(ApiModel<RankPlayerDataBean> rankPlayerDataBean) {
                        handlePlayerData(rankPlayerDataBean);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        view.hideLoading();
                    }

                    public void handlePlayerData(ApiModel<RankPlayerDataBean> apiModel) {
                        view.showPlayerData(apiModel.getData());
                    }
                });
    }

    /**
     * 转换排名数据
     */
    private List<MatchRankingAllBean> convertRanking(MatchRankingBean matchRankingBean) {
        // Rows are appended in section order, against then group then point, and a null or empty
        // section is skipped without affecting the others.
        List<MatchRankingAllBean> list = new ArrayList<>();

        List<MatchRankingBean.AgainstBean> against = matchRankingBean.getAgainst();
        List<MatchRankingBean.GroupBean> group = matchRankingBean.getGroup();
        List<MatchRankingBean.PointBean> point = matchRankingBean.getPoint();

        // add against data
        if (against != null && against.size() > 0) {
            for (MatchRankingBean.AgainstBean bean : against) {
                MatchRankingAllBean matchRankingAllBean = new MatchRankingAllBean();
                matchRankingAllBean.setItemType("against");
                // Here the header type is the team count itself, unlike the fixed 20000 for group
                // rows and 10000 for point rows below.
                matchRankingAllBean.setHeadType(bean.getTeamCount());
                // Header text by team count: above 4 it is the count, 进, then (count + 1) / 2 with
                // integer division, so 8 gives "8进4" and 5 gives "5进3"; 4, 3 and 2 take fixed
                // labels, and a count below 2 leaves the header text unset.
                if (bean.getTeamCount() > 4) {
                    matchRankingAllBean.setHeadText(bean.getTeamCount()+"进"+(bean.getTeamCount()+1)/2);
                } else if (bean.getTeamCount() == 4) {
                    matchRankingAllBean.setHeadText("半决赛");
                } else if (bean.getTeamCount() == 3) {
                    matchRankingAllBean.setHeadText("季军赛");
                } else if (bean.getTeamCount() == 2) {
                    matchRankingAllBean.setHeadText("决赛");
                }
                matchRankingAllBean.setScore(bean.getScore());
                matchRankingAllBean.setT1Id(bean.getT1Id());
                matchRankingAllBean.setT1Name(bean.getT1Name());
                matchRankingAllBean.setT1Pic(bean.getT1Pic());
                matchRankingAllBean.setT2Id(bean.getT2Id());
                matchRankingAllBean.setT2Name(bean.getT2Name());
                matchRankingAllBean.setT2Pic(bean.getT2Pic());

                list.add(matchRankingAllBean);
            }
        }

        //add group data
        if (group != null && group.size() > 0) {
            for (MatchRankingBean.GroupBean bean : group) {
                MatchRankingAllBean matchRankingAllBean = new MatchRankingAllBean();
                matchRankingAllBean.setItemType("group");
                matchRankingAllBean.setHeadType(20000);
                // All group rows share the response's group name as their header, while each row's
                // own group name gets 组 appended after it.
                matchRankingAllBean.setHeadText(matchRankingBean.getGroupName());
                matchRankingAllBean.setGroupName(bean.getGroupName()+"组");
                matchRankingAllBean.setT1Id(bean.getTid());
                matchRankingAllBean.setT1Name(bean.getTname());
                matchRankingAllBean.setWinCount(bean.getWinCount());
                matchRankingAllBean.setLoseCount(bean.getLoseCount());
                // winData is scaled by 100 and rounded to a whole number, so 0.666 becomes "67%".
                matchRankingAllBean.setWinData(formatPercent(bean.getWinData()*100.0) +"%");
                matchRankingAllBean.setNetScore(bean.getNetScore());
                matchRankingAllBean.setSortSeq(bean.getSortSeq());

                list.add(matchRankingAllBean);
            }
        }

        // add point data
        if (point != null && point.size() > 0) {
            for (MatchRankingBean.PointBean bean : point) {
                MatchRankingAllBean matchRankingAllBean = new MatchRankingAllBean();
                matchRankingAllBean.setItemType("point");
                matchRankingAllBean.setHeadType(10000);
                // Point rows share the response's point name as header and set a score, but unlike
                // group rows they set no net score and no group name.
                matchRankingAllBean.setHeadText(matchRankingBean.getPointName());
                matchRankingAllBean.setT1Id(bean.getTid());
                matchRankingAllBean.setT1Name(bean.getTname());
                matchRankingAllBean.setWinCount(bean.getWinCount());
                matchRankingAllBean.setLoseCount(bean.getLoseCount());
                matchRankingAllBean.setWinData(formatPercent(bean.getWinData()*100.0) +"%");
                matchRankingAllBean.setScore(bean.getScore());
                matchRankingAllBean.setSortSeq(bean.getSortSeq());

                list.add(matchRankingAllBean);
            }
        }

        return list;
    }

    /**
     * DecimalFormat "#" prints no decimals and rounds half-even by default, so 66.6 gives "67",
     * 12.5 gives "12" and 13.5 gives "14"; a new formatter is built on each call.
     */
    private String formatPercent(double percent) {
        DecimalFormat format = new DecimalFormat("#");
        return format.format(percent);
    }
}
