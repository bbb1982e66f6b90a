/*
 * Shows one team's videos from one match, grouped by stage in an expandable list. onCreate reads
 * the match and team details from the intent extras, fills the header and subscribes to praise
 * events, then requests the videos. The response is regrouped off the main thread into two
 * parallel lists: stage labels and the video lists under them. Those lists are handed to the
 * adapter on the main thread. Praise events then change counts in place on the adapter's video
 * beans.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.event.PraiseEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.converter.ApiConverterFactory;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.TeamEventVideoMapBean;
import com.uf.beanlibrary.video.TeamEventVideosBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.ExpandableVideoAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 赛事视频详情
 */
public class TeamEventVideoListActivity extends SwipeBackBaseActivity {
    /**
     * 返回按钮
     */
    private ImageView backIcon;
    /**
     * 比赛名称
     */
    private TextView titleView;
    /**
     * 球队名称
     */
    private TextView teamNameView;
    /**
     * 比赛日期
     */
    private TextView dateView;
    /**
     * 比赛地点
     */
    private TextView addressView;
    /**
     * 视频列表
     */
    private ExpandableListView videoList;
    /**
     * 比赛节数
     */
    private List<String> stages;
    /**
     * 视频列表
     */
    private List<List<VideoDetailBean>> videos;

    /**
     * 赛事视频列表适配器
     */
    private ExpandableVideoAdapter adapter;
    /**
     * Filled by loadExtras from the intent extras. The first four are only displayed, while
     * eventId and teamId choose which videos loadVideos requests.
     */
    private String matchName;
    private String teamName;
    private String eventId;
    private String teamId;
    private String eventTime;
    private String eventAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_team_video_detail);
        // The order matters: loadExtras must set the strings before initViews shows them, and
        // initViews must create the stages and videos lists before loadVideos adds its result to
        // them.
        loadExtras();
        initViews();
        loadVideos();
    }

    protected void loadExtras() {
        // Each value is read with getString, which returns null for a key that is absent, so that
        // field stays null.
        Bundle bundle = getIntent().getExtras();
        matchName = bundle.getString("matchName");
        teamName = bundle.getString("teamName");
        eventTime = bundle.getString("eventTime");
        eventAddress = bundle.getString("eventAddress");
        teamId = bundle.getString("teamId");
        eventId = bundle.getString("eventId");
    }

    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.back_icon);
        titleView = (TextView) findViewById(R.id.title);
        teamNameView = (TextView) findViewById(R.id.team_name);
        dateView = (TextView) findViewById(R.id.item_date);
        addressView = (TextView) findViewById(R.id.item_address);
        videoList = (ExpandableListView) findViewById(R.id.video_list);
        // These are the lists the adapter is built on in loadVideos, so they are created once here
        // and only ever added to afterwards.
        stages = new ArrayList<>();
        videos = new ArrayList<>();

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(matchName);
        teamNameView.setText(teamName);
        dateView.setText(eventTime);
        addressView.setText(eventAddress);

        //点赞
        RxBus.getInstance().observeEvent(PraiseEvent.class).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new EventSubscriber<PraiseEvent>() {
            // The subscription is bound until DESTROY, so it ends with the activity. Only events
            // of type 5 are handled, and position indexes the adapter's flat list of all videos. A
            // position at or past that list's size is ignored.
            @Override
            protected void onEvent(PraiseEvent praiseEvent) {
                int position = praiseEvent.getPosition();
                int praiseDelta = praiseEvent.getDelta();
                if (praiseEvent.getType() == 5) {
                    List<VideoDetailBean> allVideos = adapter.getAllVideos();
                    if (allVideos.size() > position) {
                        // The count is kept as a string, so it is parsed, changed and written
                        // back: "12" with delta 1 becomes "13", and with delta -1 becomes "11".
                        // Any other delta leaves it unchanged.
                        int praiseCount = Integer.valueOf(allVideos.get(position).getPraiseCount());
                        if (praiseDelta == -1) {
                            allVideos.get(position).setPraiseCount(String.valueOf(praiseCount - 1));
                        } else if (praiseDelta == 1) {
                            allVideos.get(position).setPraiseCount(String.valueOf(praiseCount + 1));
                        }
                    }
                }
            }
        });
    }

    protected void loadVideos() {
        // subscribeOn puts both the request and the map below on an io thread, so the regrouping
        // stays off the main thread. The result arrives on the main thread and is dropped once the
        // activity is destroyed.
        HttpManager.getInstance().getLoggedService().loadTeamEventVideos(HttpParams.getToken(), eventId, teamId).map(new Func1<ApiModel<List<TeamEventVideosBean>>, TeamEventVideoMapBean>() {
            @Override
            public TeamEventVideoMapBean call(ApiModel<List<TeamEventVideosBean>> apiModel) {
                // On a success code the response is split into labels for the group headers and
                // each bean's videos as that group's children, both in response order. Any other
                // code maps to null, which onNext skips.
                if (apiModel.getEc() == ApiConverterFactory.EC_SUCCESS && apiModel != null) {
                    List<String> stages = new ArrayList<>();
                    List<List<VideoDetailBean>> videos = new ArrayList<>();
                    for (TeamEventVideosBean bean : apiModel.getData()) {
                        // Stages 1 to 4 get a period label and stage 5 gets the overtime label. A
                        // bean with any other stage adds no label, but its videos are still
                        // appended below.
                        switch (bean.getStage()) {
                            case 1:
                                stages.add("第一节");
                                break;
                            case 2:
                                stages.add("第二节");
                                break;
                            case 3:
                                stages.add("第三节");
                                break;
                            case 4:
                                stages.add("第四节");
                                break;
                            case 5:
                                stages.add("加时赛");
                                break;
                        }
                        videos.add(bean.getVideos());
                    }
                    TeamEventVideoMapBean mapBean = new TeamEventVideoMapBean();
                    mapBean.setStages(stages);
                    mapBean.setVideos(videos);
                    return mapBean;
                } else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber receives plain objects, so the mapped result is cast back here.
                TeamEventVideoMapBean videoMapBean = (TeamEventVideoMapBean) o;
                if (videoMapBean != null) {
                    stages.addAll(videoMapBean.getStages());
                    videos.addAll(videoMapBean.getVideos());
                    // This adapter is also where the praise handler gets its flat list of all
                    // videos.
                    adapter = new ExpandableVideoAdapter(TeamEventVideoListActivity.this, stages, videos);
                    videoList.setAdapter(adapter);
                    // Removing the group indicator and expanding group 0 shows the first stage's
                    // videos already open.
                    videoList.setGroupIndicator(null);
                    videoList.expandGroup(0);
                }
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }
}
