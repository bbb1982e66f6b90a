/*
 * Publishes a locally edited video. It shows the video in a player, saves one frame as a JPEG
 * cover, loads selectable tags and takes a description. On publish it uploads the video and cover
 * to OSS, then registers both object keys with the server. initViews starts a background thread
 * that fetches temporary credentials and builds the OSS client; until that finishes, oss is null
 * and publishing is refused. The upload is a chain driven through mHandler: the video upload posts
 * progress (1) and success (0), and success starts the cover upload. The cover upload's success
 * (3) calls uploadData, and any failure (2) closes the dialog.
 */
package com.uf.publiclibrary.fragment.videoedit;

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
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.a.e;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.uf.basiclibrary.AppGlobals;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.VideoPlayer;
import com.uf.basiclibrary.dialog.CircleProgressDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.common.CommonParams;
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
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.adapter.VideoTagAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * fileName: VideoPublishFragment
 * <p>
 * Description: 上传视频fragment
 */
public class VideoPublishFragment extends BaseFragment {

    /**
     * Local path of the video, taken from the url argument. It feeds the player, the frame
     * retriever and the video upload.
     */
    private String mUrl;
    private ImageView mBackImage;
    private TextView mPublishText;
    private VideoPlayer mVideoPlayer;
    private TextView mNumber;
    private EditText mDescEdit;
    private EasyRecyclerView mTagsEasy;
    VideoTagAdapter mAdapter;
    /**
     * Built on the initOSS thread. It stays null if fetching or parsing the credentials fails, and
     * uploadVideoFile checks for that.
     */
    private OSS oss;
    /**
     * Temporary credentials parsed from the security response and handed to the STS credential
     * provider.
     */
    private String mKey;
    private String mToken;
    private String mSecret;
    private String mBucketName = "example-bucket";
    private final String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Object keys generated on each publish in uploadVideoFile and later sent to publishVideo, so
     * uploadData depends on uploadVideoFile having run first.
     */
    private String mImageName;
    private String mVideoName;
    /**
     * Absolute path of the saved cover JPEG. It stays null when no frame could be retrieved.
     */
    private String mPic;
    /**
     * Progress dialog of the current publish. While it is showing, further publish taps are
     * ignored.
     */
    CircleProgressDialog dialog;

    public static VideoPublishFragment getInstance(Bundle args) {
        VideoPublishFragment videoPublishFragment = new VideoPublishFragment();
        videoPublishFragment.setArguments(args);
        return videoPublishFragment;
    }

    @Override
    protected void init() {
        mUrl = getArguments().getString("url");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_publish;
    }

    /**
     * initOSS runs first so that building the client overlaps with view setup and tag loading.
     */
    @Override
    protected void initViews() {
        initOSS();
        mBackImage = (ImageView) rootView.findViewById(R.id.back);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        mPublishText = (TextView) rootView.findViewById(R.id.publish);
        mVideoPlayer = (VideoPlayer) rootView.findViewById(R.id.video_player);
        mNumber = (TextView) rootView.findViewById(R.id.number);
        mVideoPlayer.controlView.setVisibility(View.GONE);
        JCVideoPlayer.a(getContext(), "");
        VideoDetailBean videoDetailBean = new VideoDetailBean();
        mVideoPlayer.setUp(mUrl, 1, "", 0, videoDetailBean);
        // Fetches a single frame with the editing SDK and releases the retriever right after,
        // before the bitmap is written to disk.
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        NvsVideoFrameRetriever nvsVideoFrameRetriever = nvsStreamingContext.createVideoFrameRetriever(mUrl);
        Bitmap bitmap = nvsVideoFrameRetriever.getFrameAtTime(1, 2);
        nvsVideoFrameRetriever.release();
        // A retrieved frame is written as a JPEG at quality 100 to a file named from the current
        // millisecond time plus .jpg. mPic is assigned after the try, so it is set even if writing
        // threw. With no frame, the thumbnail falls back to a default drawable and mPic stays
        // null.
        if (bitmap != null) {
            File imageFile = FileUtils2.getEditFile(String.valueOf(System.currentTimeMillis() + ".jpg"));
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPic = imageFile.getAbsolutePath();
        } else {
            mVideoPlayer.thumbImage.setImageResource(R.drawable.default_w_img);
        }
        mDescEdit = (EditText) rootView.findViewById(R.id.video_desc);
        mDescEdit.addTextChangedListener(passwordListener());
        mTagsEasy = (EasyRecyclerView) rootView.findViewById(R.id.tags_recycle);
        com.jude.easyrecyclerview.b.b_2 bLastItemDecoration = new com.jude.easyrecyclerview.b.b_2(30);
        mTagsEasy.a(bLastItemDecoration);
        mTagsEasy.setLayoutManager(new GridLayoutManager(AppGlobals.appContext, 3));
        mAdapter = new VideoTagAdapter(getContext());
        mTagsEasy.setAdapter(mAdapter);
        // Counts the selected tags before toggling. A selected tag is always deselected. An
        // unselected one is selected only while fewer than 4 are selected. With 4 already chosen,
        // tapping a fifth shows a toast and returns without refreshing the item.
        mAdapter.a(new e.d() {
            @Override
            public void a(int position) {
                int count = 0;
                for (VideoTagBean bean : mAdapter.k()) {
                    if (bean.isSelected()) count++;
                }
                VideoTagBean bean = mAdapter.e(position);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                } else {
                    if (count >= 4) {
                        ToastUtils.show(getActivity(), "最多只能添加4个标签");
                        return;
                    } else {
                        bean.setSelected(true);
                    }
                }
                mAdapter.notifyItemChanged(position);
            }
        });
        loadData();
        // The 50-character limit is enforced here, not by the input field. Past 50, the counter
        // from passwordListener already shows a negative remainder.
        mPublishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDescEdit.getText().toString().length() > 50) {
                    ToastUtils.show(getActivity(), "最多只能输入50字");
                } else {
                    uploadVideoFile();
                }
            }
        });
    }

    /**
     * Runs after both uploads succeed (message 3). It joins the tag types of the selected tags
     * with commas: selected types 2 and 5 give "2,5," and the trailing comma is then trimmed to
     * give "2,5". No selection leaves an empty string. The trimmed description and the two object
     * keys go to publishVideo.
     */
    private void uploadData() {
        String desc = mDescEdit.getText().toString().trim();
        String tag = "";
        List<VideoTagBean> list = mAdapter.k();
        for (VideoTagBean bean : list) {
            if (bean.isSelected()) {
                tag = tag + bean.getTagType() + ",";
            }
        }
        if (tag.endsWith(",")) {
            tag = tag.substring(0, tag.length() - 1);
        }
        com.c.a.a_2.c("tag----->" + tag);
        HttpManager.getInstance().getLoggedService().publishVideo(CommonParams.get(), mImageName, mVideoName, desc, tag)
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber<ApiModel<VideoPublishBean>>() {

                    // The success screen receives the server's video id and picture URL, not the
                    // local cover path, together with the trimmed description.
                    @Override
                    public void onNext(ApiModel<VideoPublishBean> videoPublishBean) {
                        ToastUtils.show(getActivity(), "发布成功");
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("videoId", videoPublishBean.getData().getVideoId());
                        bundle.putString("desc", desc);
                        bundle.putString("pic", videoPublishBean.getData().getPicUrl());
                        start(PublishSuccessFragment.newInstance(bundle));
                    }

                    // An API error closes the dialog, which lets the user tap publish again.
                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.show(getActivity(), e.getDisplayMessage());
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Uploads the cover at mPic under mImageName. Success posts 3 to continue with uploadData;
     * failure posts 2, the same as a failed video upload.
     */
    private void uploadImageFile() {
        PutObjectRequest put = new PutObjectRequest(mBucketName, mImageName, mPic);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                com.c.a.a_2.c("success");
                mHandler.sendEmptyMessage(3);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                com.c.a.a_2.c("error");
                mHandler.sendEmptyMessage(2);

                if (clientExcepion != null) {
                    com.c.a.a_2.c("clientExcepion", clientExcepion.getMessage());
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    com.c.a.a_2.c("ErrorCode", serviceException.getErrorCode());
                    com.c.a.a_2.c("RequestId", serviceException.getRequestId());
                    com.c.a.a_2.c("HostId", serviceException.getHostId());
                    com.c.a.a_2.c("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * The dialog check makes a tap during a running publish do nothing. A missing OSS client stops
     * the method before any dialog is shown.
     */
    private void uploadVideoFile() {
        if (dialog == null || !dialog.isShowing()) {
            if (oss == null) {
                ToastUtils.show(_mActivity,"请检查网络");
                return;
            }
            dialog = new CircleProgressDialog(getContext());
            dialog.show();
            dialog.setTip("视频发布中...");

            //获取当前用户ID
            String userId = new PreferenceHelper(getActivity(), "spName").getString("userId", "0");
            // Keys use the stored userId, or "0" when none is stored, plus one shared timestamp,
            // so they differ only in extension. For example, user 42 at time T gives
            // ufvideodiy/multi/42/a/T.mp4 and ufvideodiy/multi/42/a/T.png.
            String time = String.valueOf(System.currentTimeMillis());
            //生成视频文件名
            mVideoName = "ufvideodiy/multi/" + userId + "/a/" + time + ".mp4";
            //生成图片文件名
            mImageName = "ufvideodiy/multi/" + userId + "/a/" + time + ".png";
            PutObjectRequest put = new PutObjectRequest(mBucketName, mVideoName, mUrl);
            // Each progress callback is forwarded as message 1, carrying cur and total byte counts
            // in a Bundle, so dialog updates happen in handleMessage rather than in the callback.
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    com.c.a.a_2.c("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putLong("total", totalSize);
                    bundle.putLong("cur", currentSize);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
            // Success posts 0, which makes the handler start the cover upload. Failure posts 2,
            // which closes the dialog.
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    com.c.a.a_2.c("success");
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    com.c.a.a_2.c("error");
                    mHandler.sendEmptyMessage(2);

                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        com.c.a.a_2.c("clientExcepion", clientExcepion.getMessage());
                    }
                    if (serviceException != null) {
                        // 服务异常
                        com.c.a.a_2.c("ErrorCode", serviceException.getErrorCode());
                        com.c.a.a_2.c("RequestId", serviceException.getRequestId());
                        com.c.a.a_2.c("HostId", serviceException.getHostId());
                        com.c.a.a_2.c("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        }
    }

    /**
     * Fetches credentials with a blocking OkHttp call, so it runs on a new thread; Android rejects
     * network access on the main thread. Any exception, whether from the request, the body or JSON
     * parsing, lands in the catch and leaves oss null.
     */
    private void initOSS() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    OkHttpClient client = new OkHttpClient.Builder().build();
                    Request request = new Request.Builder().url("http://203.0.113.10:7080/").build();
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    String s = response.body().string();

                    Gson gson = new Gson();
                    OSSSecurityBean bean = gson.fromJson(s, OSSSecurityBean.class);
                    mKey = bean.getAccessKeyId();
                    mSecret = bean.getAccessKeySecret();
                    mToken = bean.getSecurityToken();

                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mKey, mSecret, mToken);

                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时
                    conf.setSocketTimeout(15 * 1000); // socket超时
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数
                    OSSLog.disableLog();
                    // oss is assigned last, after the credentials and configuration, so whenever
                    // it is non-null it carries both.
                    oss = new OSSClient(getContext(), endpoint, credentialProvider, conf);
                    com.c.a.a_2.c("OSS授权成功");
                } catch (Exception e) {
                    com.c.a.a_2.c("OSS初始化授权失败");
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Requests the tag list from the server. On success the adapter is filled and redrawn, which
     * gives the click handler in initViews tags to toggle. On an API error no tags are added.
     */
    private void loadData() {
        HttpManager.getInstance().getLoggedService().getVideoTags(CommonParams.get())
                .b(rx.f.a_2.d())
                .a(rx.a.b.a_2.a())
                .b(new ErrorSubscriber<ApiModel<List<VideoTagBean>>>() {

                    @Override
                    public void onNext(ApiModel<List<VideoTagBean>> bean) {
                        List<VideoTagBean> list = bean.getData();
                        mAdapter.a(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        com.c.a.a_2.c();
                    }
                });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Asks the user to confirm. Confirming finishes the activity without setting a result, unlike
     * the success screen, which sets RESULT_OK.
     */
    private void back() {
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getActivity());
        twoButtonDialog.setTitleText("取消发布视频吗？");
        twoButtonDialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View view) {
                twoButtonDialog.dismiss();
                getActivity().finish();
            }
        });
        twoButtonDialog.show();
    }

    /**
     * Returns true to consume the back press, so the activity closes only through the dialog's
     * confirm.
     */
    @Override
    public boolean onBackPressedSupport() {
        back();
        return true;
    }

    /**
     * 输入监听
     */
    private TextWatcher passwordListener() {
        // Shows the characters left out of 50 after each change. For example, 12 typed characters
        // show 38字, and past 50 the number goes negative.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i1) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i1) {
                int length = charSequence.length();
                mNumber.setText((50 - length) + "字");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Message codes: 0 means the video was uploaded, 1 is progress, 2 is any upload failure and 3
     * means the cover was uploaded. OSS callbacks post here so that toasts, dialog updates and the
     * next upload step run on the handler's thread instead of inside the callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.show(getActivity(), "上传成功");
                uploadImageFile();
            } else if (msg.what == 1) {
                Bundle b = msg.getData();
                long total = b.getLong("total");
                long cur = b.getLong("cur");
                // Multiplies before dividing, in long arithmetic. For example, 2500000 of 10000000
                // bytes gives 250000000 / 10000000 = 25. Dividing cur / total first would truncate
                // to 0 until the upload finished.
                dialog.setProgress((int) (100 * cur / total));
                dialog.setProgressText((int) (100 * cur / total));
            } else if (msg.what == 2) {
                ToastUtils.show(getActivity(), "上传失败");
                dialog.dismiss();
            } else if (msg.what == 3) {
                uploadData();
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.m();
    }
}
