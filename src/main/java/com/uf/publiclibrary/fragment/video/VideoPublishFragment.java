/*
 * Lets the user preview an edited video, write a caption of at most 50 characters, pick at most
 * four tags and publish it. Publishing runs as a chain of steps. First the video file is uploaded
 * to OSS, then the cover frame taken from the video, then the publish API is called with both
 * object keys, the caption and the tag list, and on success the success screen starts. The OSS
 * callbacks arrive off the main thread, so each step posts a message to handler, whose what codes
 * drive the chain: 0 video uploaded, 1 progress, 2 failure, 3 cover uploaded. The OSS client is
 * built on a background thread from temporary credentials fetched over HTTP, so uploadVideo
 * refuses to start while it is still null.
 */
package com.uf.publiclibrary.fragment.video;

import com.socks.library.KLog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.VideoPlayer;
import com.uf.basiclibrary.dialog.CircleProgressDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.BaseApplication;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.OSSSecurityBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.beanlibrary.video.VideoPublishBean;
import com.uf.beanlibrary.video.VideoTagBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.adapter.VideoTagAdapter;
import com.uf.publiclibrary.fragment.videoedit.PublishSuccessFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描    述：视频发布
 */
public class VideoPublishFragment extends BaseFragment {
    private ImageView backButton;
    private TextView publishButton;
    private VideoPlayer videoPlayer;
    private TextView numberText;
    private EditText descEdit;
    private EasyRecyclerView tagsRecycle;
    VideoTagAdapter adapter;

    /**
     * Local path from the "url" argument; it is the player source, the frame source for the cover
     * and the file uploaded as the video.
     */
    private String videoUrl;
    /**
     * Stays null when no frame could be taken from the video.
     */
    private String coverPath;

    /**
     * These three are filled by initOss from the fetched credential JSON.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Written by the initOss worker thread and read on the main thread by uploadVideo; it stays
     * null until setup finishes, or for good if setup fails.
     */
    private OSS ossClient;//oss实例
    /**
     * Set together in uploadVideo from one timestamp; uploadCover and publishVideo read them later
     * in the chain.
     */
    private String videoObjectKey;
    private String coverObjectKey;

    private final String ossEndpoint = BaseApplication.onHost("http://oss-cn-hangzhou.aliyuncs.com");

    private String ossBucket = "galaxy-ufo";//oss bucket名称

    /**
     * Created anew for each upload; while it is showing, uploadVideo ignores further taps.
     */
    CircleProgressDialog loadingDialog;


    public static VideoPublishFragment newInstance(Bundle args) {
        VideoPublishFragment fragment = new VideoPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void init() {
        // newInstance must be given a Bundle that holds "url", otherwise getArguments returns null
        // here.
        videoUrl = getArguments().getString("url");

    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_video_publish;
    }

    @Override
    protected void initViews() {
        // Credential setup starts as soon as the view is built, so the client is usually ready by
        // the time publish is tapped.
        initOss();

        backButton = rootView.findViewById(AppResources.IdRes.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        publishButton = rootView.findViewById(AppResources.IdRes.publish);
        videoPlayer = rootView.findViewById(AppResources.IdRes.video_player);
        numberText = rootView.findViewById(AppResources.IdRes.number);

        videoPlayer.fullscreenButton.setVisibility(View.GONE);
        JCVideoPlayer.clearSavedProgress(getContext(), "");
        videoPlayer.setUp(videoUrl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "", 0, new VideoDetailBean());

        // Only one frame is needed, so the retriever is released as soon as the frame at time 1
        // (720 height grade) is taken.
        NvsVideoFrameRetriever frameRetriever =  NvsStreamingContext.getInstance().createVideoFrameRetriever(videoUrl);
        final Bitmap bitmap = frameRetriever.getFrameAtTime(1, NvsVideoFrameRetriever.VIDEO_FRAME_HEIGHT_GRADE_720);
        frameRetriever.release();
        if (bitmap != null) {
            // The cover file name comes from the current milliseconds, so each visit writes a new
            // file rather than overwriting an older one.
            File cover = FileUtils2.getEditFile(String.valueOf(System.currentTimeMillis()) + ".jpg");
            FileUtils2.saveBitmap(cover, bitmap);
            coverPath = cover.getAbsolutePath();

            videoPlayer.thumbImageView.setImageBitmap(bitmap);
        } else {
            videoPlayer.thumbImageView.setImageResource(AppResources.DrawableRes.default_w_img);
        }

        descEdit = rootView.findViewById(AppResources.IdRes.video_desc);
        descEdit.addTextChangedListener(createDescWatcher());

        tagsRecycle = rootView.findViewById(AppResources.IdRes.tags_recycle);
        SpaceDecoration decoration = new SpaceDecoration(30);
        tagsRecycle.addItemDecoration(decoration);
        GridLayoutManager layoutManager = new GridLayoutManager(AppGlobals.appContext, 3);
        tagsRecycle.setLayoutManager(layoutManager);
        adapter = new VideoTagAdapter(getContext());
        tagsRecycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The selected tags are counted before the tapped one is toggled, so the limit
                // applies only when adding: with 4 selected, tapping a selected tag clears it,
                // while tapping an unselected tag only shows the toast.
                int selectedCount = 0;
                List<VideoTagBean> list =  adapter.getAllData();
                for (VideoTagBean bean : list) {
                    if (bean.isSelected())
                        selectedCount++;
                }

                VideoTagBean bean = adapter.getItem(position);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                } else {
                    if (selectedCount >= 4) {
                        ToastUtils.show(getActivity(), "最多只能添加4个标签");
                        return;
                    }
                    bean.setSelected(true);
                }
                adapter.notifyItemChanged(position);
            }
        });

        loadTags();

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted before trimming, so 51 characters are rejected even if some
                // are spaces.
                int length = descEdit.getText().toString().length();
                if (length > 50) {
                    ToastUtils.show(getActivity(), "最多只能输入50字");
                    return;
                }
                videoPlayer.performClick();
                uploadVideo();
            }
        });
    }

    private void publishVideo() {
        final  String desc = descEdit.getText().toString().trim();
        List<VideoTagBean> list = adapter.getAllData();
        // Selected tag types are joined with commas. For example, types 2 and 5 give "2,5," and
        // the trailing comma is cut to "2,5"; with no tag selected an empty string is sent.
        String tags = "";
        for (VideoTagBean bean : list) {
            if (bean.isSelected()) {
                tags += bean.getTagType() + ",";
            }
        }
        if (tags.endsWith(",")) {
            tags = tags.substring(0, tags.length() - 1);
        }
        KLog.e("tag----->" + tags);

        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views and the dialog may be touched.
        HttpManager.getInstance().getLoggedService()
                .publishDiyVideo(HttpParams.create(), coverObjectKey, videoObjectKey, desc, tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<VideoPublishBean>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                        // The dialog is dismissed on failure, which also lets uploadVideo run
                        // again on the next tap.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(ApiModel<VideoPublishBean> videoPublishBeanApiModel) {
                        onPublishSuccess(videoPublishBeanApiModel);
                    }

                    // Passes the server's video id, the caption and the picture URL from the
                    // response on to the success screen.
                    void onPublishSuccess(ApiModel<VideoPublishBean> data) {
                        ToastUtils.show(getActivity(), "发布成功");
                        videoPlayer.release();
                        loadingDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("videoId", data.getData().getVideoId());
                        bundle.putString("desc", desc);
                        bundle.putString("pic", data.getData().getPicUrl());
                        start(PublishSuccessFragment.newInstance(bundle));
                    }
                });

    }


    /**
     * 上传封面
     */
    private void uploadCover() {
        // Uses the cover key set in uploadVideo. Its progress callback is empty, so the dialog
        // keeps showing the video's last progress value during this step.
        PutObjectRequest coverRequest = new PutObjectRequest(ossBucket, coverObjectKey, coverPath);
        coverRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        ossClient.asyncPutObject(coverRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                KLog.e("success");
                // Code 3 moves the chain on to publishVideo on the main thread.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                KLog.e("error");
                // A failure of either upload posts code 2, which shows a toast and dismisses the
                // dialog, ending the chain.
                handler.sendEmptyMessage(2);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    KLog.e("clientExcepion", clientException.getMessage());
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; the OSS callbacks only post messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.show(getActivity(), "上传成功");
                uploadCover();
            } else if (msg.what == 1) {
                Bundle data = msg.getData();
                long total = data.getLong("total");
                long cur = data.getLong("cur");
                // Multiplying before dividing keeps whole percents in integer math, and long keeps
                // the product from overflowing for large files. For example, cur 3,000,000 of
                // total 12,000,000 gives 300,000,000 / 12,000,000 = 25.
                loadingDialog.setProgress((int) (cur * 100 / total));
                loadingDialog.setProgressText((int) (cur * 100 / total));
            } else if (msg.what == 2) {
                ToastUtils.show(getActivity(), "上传失败");
                loadingDialog.dismiss();
            } else if (msg.what == 3) {
                publishVideo();
            }
        }
    };

    private void uploadVideo() {
        // A dialog already showing means an upload is in progress, so repeated taps do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        // Null while initOss is still running or after it failed.
        if (ossClient == null) {
            ToastUtils.show(_mActivity, "请检查网络");
            return;
        }

        loadingDialog = new CircleProgressDialog(getContext());
        loadingDialog.show();
        loadingDialog.setTip("视频发布中...");

        // The user id is read from the "spName" preferences and falls back to "0" when absent.
        String id = new PreferenceHelper(getActivity(), "spName")
                .getString("userId", "0");
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Both keys share one timestamp so the video and its cover form a pair; for example, user
        // 42 at time 123 gives ufvideodiy/multi/42/a/123.mp4 and ufvideodiy/multi/42/a/123.png.
        videoObjectKey = "ufvideodiy/multi/" + id + "/a/" + timestamp + ".mp4";
        coverObjectKey = "ufvideodiy/multi/" + id + "/a/" + timestamp + ".png";

        PutObjectRequest request = new PutObjectRequest(ossBucket, videoObjectKey, videoUrl);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                KLog.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // A new Message is built for each progress event because each carries its own
                // Bundle of sizes.
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putLong("total", totalSize);
                bundle.putLong("cur", currentSize);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                KLog.e("success");
                // Code 0 shows the upload toast and starts uploadCover.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                KLog.e("error");
                handler.sendEmptyMessage(2);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    KLog.e("clientExcepion", clientException.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    KLog.e("ErrorCode", serviceException.getErrorCode());
                    KLog.e("RequestId", serviceException.getRequestId());
                    KLog.e("HostId", serviceException.getHostId());
                    KLog.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 初始化阿里oss
     */
    private void initOss() {
        // Android does not allow network calls on the main thread, so the credential fetch and
        // client setup run on a new thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                    // The credentials come from the URL held in the system property named by
                    // BaseApplication.HOST_PROPERTY, or from a built-in default when that property
                    // is unset.
                    Request request = new Request.Builder().url(System.getProperty(BaseApplication.HOST_PROPERTY, "http://203.0.113.10:7080/")).build();
                    Response response = okHttpClient.newCall(request).execute();
                    String ossInfoJson =response.body().string();
                    OSSSecurityBean bean = new Gson().fromJson(ossInfoJson, OSSSecurityBean.class);
                    accessKeyId = bean.getAccessKeyId();
                    accessKeySecret = bean.getAccessKeySecret();
                    securityToken = bean.getSecurityToken();

                    // The STS provider signs OSS requests with the temporary key pair plus its
                    // security token.
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                            accessKeyId, accessKeySecret, securityToken);
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时
                    conf.setSocketTimeout(15 * 1000); // socket超时
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数
                    conf.setIpWithHeader(URI.create(ossEndpoint).getAuthority()); // sent as Host when the endpoint is an address (the hosts setting)

                    OSSLog.disableLog(); // 关闭OSS日志
                    // ossClient is assigned last, so it becomes non-null only once the client is
                    // fully configured.
                    ossClient = new OSSClient(getContext(), ossEndpoint, credentialProvider, conf);
                    KLog.e("OSS授权成功");
                } catch (Exception e) {
                    KLog.e("OSS初始化授权失败");
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void loadTags() {
        HttpManager.getInstance().getLoggedService()
                .loadVideoTags(HttpParams.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber<ApiModel<List<VideoTagBean>>>() {
                    @Override
                    protected void onApiError(ApiException e) {
                        // Errors are only logged; the tag grid stays empty and a publish then
                        // sends an empty tag list.
                        KLog.e();
                    }

                    @Override
                    public void onNext(ApiModel<List<VideoTagBean>> listApiModel) {
                        onTagsLoaded(listApiModel);
                    }

                    // Loaded tags are appended to whatever the adapter already holds.
                    void onTagsLoaded(ApiModel<List<VideoTagBean>> data) {
                        List<VideoTagBean> beans = data.getData();
                        adapter.addAll(beans);
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    protected void initDataBind() {

    }

    /**
     * 退出提示
     */
    private void showExitDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitleText("是否放弃发布？");
        dialog.setCancelText("继续发布");
        dialog.setOkText("放弃");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                dialog.dismiss();
                // The page closes only when the user confirms giving up; "继续发布" just closes the
                // dialog through the dialog's own handling.
                pop();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back always goes through the confirm dialog, and returning true keeps the default back
        // handling from also running.
        showExitDialog();
        return true;
    }

    private TextWatcher createDescWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Shows how many characters remain, for example 12 typed gives "38字"; it is not
                // capped, so it reads -1字 at 51 characters, which the publish check then rejects.
                numberText.setText(50 - length + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases the players whenever the fragment leaves the foreground, including when the
        // success screen is started over it.
        JCVideoPlayer.releaseAllVideos();
    }
}
