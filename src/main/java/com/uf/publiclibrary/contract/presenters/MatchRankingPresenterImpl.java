/*
 * Loads a division's ranking page and a group's player ranking, and flattens the ranking response
 * into one list of MatchRankingAllBean rows for the view. transformData turns the against, group
 * and point sections of MatchRankingBean into rows, each tagged with an item type and a head type.
 * Both requests run on the io scheduler and report on the main thread.
 */
package com.uf.publiclibrary.contract.presenters;

import com.socks.library.KLog;
import com.uf.basiclibrary.constant.BaseConstant;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.converter.ApiConverterFactory;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchRankingAllBean;
import com.uf.beanlibrary.match.MatchRankingBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.publiclibrary.contract.IMatchRankingContract;
import com.uf.publiclibrary.fragment.match.MatchRankingLazyFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MatchRankingPresenterImpl implements IMatchRankingContract.Presenter {
    private MatchRankingLazyFragment mFragment;
    private IMatchRankingContract.View mView;

    public MatchRankingPresenterImpl(MatchRankingLazyFragment mFragment, IMatchRankingContract.View mView) {
        this.mFragment = mFragment;
        this.mView = mView;
    }

    @Override
    public void loadData(String divisionId, int page) {
        // Logs the division id through KLog at error level before the request is sent.
        KLog.e(divisionId);
        RetrofitUtil.getInstance()
                .getProxy()
                .getMatchRanking(UFToken.getToken(),divisionId,page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ApiModel<MatchRankingBean>, List<MatchRankingAllBean>>() {
                    @Override
                    public List<MatchRankingAllBean> call(ApiModel<MatchRankingBean> apiModel) {
                        // Only a response whose ec equals ApiConverterFactory.EC_SUCCESS is
                        // transformed; any other ec becomes an empty list, which still reaches
                        // loadSuccess rather than onRxError.
                        if(apiModel.getEc() == ApiConverterFactory.EC_SUCCESS){
                            return transformData(apiModel.getData());
                        }else {
                            return new ArrayList<>();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<List<MatchRankingAllBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        mView.showMessage(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<MatchRankingAllBean> matchRankingAllBeen) {
                        mView.loadSuccess(matchRankingAllBeen);
                    }
                });
    }

    /**
     * 获取球员排行数据
     */
    @Override
    public void loadPlayerData(String groupId, String divisionId) {
        RetrofitUtil.getInstance()
                .getProxy()
                .getPlayerRanking(UFToken.getToken(),groupId,divisionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsRxSubscriber<ApiModel<RankPlayerDataBean>>() {
                    @Override
                    protected void onRxError(ApiException ex) {
                        // Player ranking failures call loadPlayerError and show no message, unlike
                        // loadData.
                        mView.loadPlayerError();
                    }

                    @Override
                    public void onNext(ApiModel<RankPlayerDataBean> rankPlayerDataBeanApiModel) {
                        mView.loadPlayerSuccess(rankPlayerDataBeanApiModel.getData());
                    }
                });
    }

    /**
     * 组装数据
     */
    private List<MatchRankingAllBean> transformData(MatchRankingBean bean){
        // Rows are appended in a fixed order: all against rows, then all group rows, then all
        // point rows; a null or empty section adds nothing.
        List<MatchRankingAllBean> lists = new ArrayList<>();

        List<MatchRankingBean.AgainstBean> againstBeanList = bean.getAgainst();
        List<MatchRankingBean.GroupBean> groupBeanList = bean.getGroup();
        List<MatchRankingBean.PointBean> pointBeanList = bean.getPoint();

        if(againstBeanList != null && againstBeanList.size() > 0){
            for (MatchRankingBean.AgainstBean againstBean:againstBeanList) {
                MatchRankingAllBean matchBean = new MatchRankingAllBean();
                matchBean.setItemType(BaseConstant.RANKING_AGAINST);
                // The head type is the round's team count, so knockout rows of the same round
                // share a head type; group and point rows use the fixed values 20000 and 10000.
                matchBean.setHeadType(againstBean.getTeamCount());
                // Counts of 4, 3 and 2 get fixed round labels; a count of 1 or less matches no
                // branch and leaves headText unset.
                if(againstBean.getTeamCount() > 4) {
                    // Above four teams the label is the count followed by half the count rounded
                    // up, through the +1 and integer division: 8 gives 9/2 = 4, 5 gives 6/2 = 3.
                    int count = againstBean.getTeamCount() + 1;
                    matchBean.setHeadText(againstBean.getTeamCount()+"进"+count/2);
                }else if(againstBean.getTeamCount() == 4)
                    matchBean.setHeadText("半决赛");
                else if(againstBean.getTeamCount() == 3)
                    matchBean.setHeadText("季军赛");
                else if(againstBean.getTeamCount() == 2){
                    matchBean.setHeadText("决赛");
                }
                // Score, team ids, names and pictures are copied unchanged from the against bean;
                // win and loss fields stay unset for these rows.
                matchBean.setScore(againstBean.getScore());
                matchBean.setT1Id(againstBean.getT1Id());
                matchBean.setT1Name(againstBean.getT1Name());
                matchBean.setT1Pic(againstBean.getT1Pic());
                matchBean.setT2Id(againstBean.getT2Id());
                matchBean.setT2Name(againstBean.getT2Name());
                matchBean.setT2Pic(againstBean.getT2Pic());
                lists.add(matchBean);

            }
        }
        if(groupBeanList != null && groupBeanList.size() > 0){
            for (MatchRankingBean.GroupBean groupBean:groupBeanList) {
                MatchRankingAllBean matchBean = new MatchRankingAllBean();
                matchBean.setItemType(BaseConstant.RANKING_GROUP);

                matchBean.setHeadType(20000);
                // The header text is the section-wide group name from the outer bean, while each
                // row's own group name is the row's group name followed by a fixed suffix.
                matchBean.setHeadText(bean.getGroupName());
                matchBean.setGroupName(groupBean.getGroupName()+"组");
                matchBean.setT1Id(groupBean.getTid());
                matchBean.setT1Name(groupBean.getTname());
                matchBean.setWinCount(groupBean.getWinCount());
                matchBean.setLoseCount(groupBean.getLoseCount());
                // The win rate is a fraction scaled to percent and rounded to a whole number, so
                // 0.6 gives "60%".
                matchBean.setWinData(format(groupBean.getWinData()*100)+"%");
                matchBean.setNetScore(groupBean.getNetScore());
                matchBean.setSortSeq(groupBean.getSortSeq());

                lists.add(matchBean);
            }
        }

        if(pointBeanList != null && pointBeanList.size() > 0){
            for (MatchRankingBean.PointBean pointBean:pointBeanList) {
                MatchRankingAllBean matchBean = new MatchRankingAllBean();
                matchBean.setItemType(BaseConstant.RANKING_POINT);

                matchBean.setHeadType(10000);
                // Point rows mirror group rows, but they carry a score instead of a net score and
                // have no group name.
                matchBean.setHeadText(bean.getPointName());
                matchBean.setT1Id(pointBean.getTid());
                matchBean.setT1Name(pointBean.getTname());
                matchBean.setWinCount(pointBean.getWinCount());
                matchBean.setLoseCount(pointBean.getLoseCount());
                matchBean.setWinData(format(pointBean.getWinData()*100)+"%");
                matchBean.setScore(pointBean.getScore());
                matchBean.setSortSeq(pointBean.getSortSeq());
                lists.add(matchBean);
            }
        }

        return lists;
    }

    /**
     * 保留整数
     */
    private String format(double value) {
        // The "#" pattern keeps no decimals, and DecimalFormat rounds half-even by default, so
        // 12.5 gives "12" while 13.5 gives "14".
        DecimalFormat dF = new DecimalFormat("#");
        return dF.format(value);
    }
}
