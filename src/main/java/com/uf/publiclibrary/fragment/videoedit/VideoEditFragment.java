/*
 * Runs a video editing screen for the clip whose path arrives as the "url" argument. The edit kit
 * previews the clip on a TextureView, and the user can trim a range, pick background music and
 * volumes, place image and text stickers with their own time spans, and apply a style filter. Then
 * the kit composes an mp4 into the cache directory and the publish fragment opens. Play state is
 * shared through the pause icon's drawable level: 2 while playing, 1 while paused. onPauseClick,
 * pausePreview and onClick read and flip that level, and it also sets the cut and card play icons.
 * Work that needs the clip duration waits for the kit's prepared callback. Two Timers keep the UI
 * moving: one scrolls the sticker section bar every 50 ms during playback, the other posts compose
 * progress every 200 ms.
 */
package com.uf.publiclibrary.fragment.videoedit;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ksyun.media.shortvideo.kit.KSYEditKit;
import com.ksyun.media.shortvideo.sticker.DrawTextParams;
import com.ksyun.media.shortvideo.sticker.KSYStickerInfo;
import com.ksyun.media.shortvideo.sticker.KSYStickerView;
import com.ksyun.media.shortvideo.sticker.StickerHelpBoxInfo;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySpecialEffectsFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.HorizontalListView;
import com.uf.basiclibrary.dialog.BasicCircleProgressBarDialog;
import com.uf.basiclibrary.dialog.BasicDialog;
import com.uf.basiclibrary.http.RetrofitUtil;
import com.uf.basiclibrary.http.exception.AbsRxSubscriber;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.token.UFToken;
import com.uf.basiclibrary.popups.UFBottomPopup;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.ViewUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.video.VideoSourcesBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.activity.EditVideoActivity;
import com.uf.publiclibrary.adapter.StickerAdapter;
import com.uf.publiclibrary.adapter.TextColorAdapter;
import com.uf.publiclibrary.adapter.TextStyleAdapter;
import com.uf.publiclibrary.adapter.VideoEditBgmSelectAdapter;
import com.uf.publiclibrary.adapter.VideoEditImageTextAdapter;
import com.uf.publiclibrary.adapter.VideoThumbnailAdapter;
import com.uf.publiclibrary.bean.VideoEditTextBean;
import com.uf.publiclibrary.videocut.SectionSeekLayout;
import com.uf.publiclibrary.videocut.VideoRangeSeekBar;
import com.uf.publiclibrary.videocut.VideoThumbnailInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频编辑fragment
 */
public class VideoEditFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Effect index that means no filter; with it, addImgFilter clears the kit's image filter
     * instead of building one.
     */
    private static final int FILTER_DISABLE = 0;
    private KSYEditKit mEditKit;
    private TextureView mEditPreviewView;
    //视频预览时间 长度
    private long mEditPreviewDuration;
    /**
     * Times of the previous and the latest ACTION_DOWN on the sticker view; addText's touch
     * listener treats two downs under 500 ms apart as a double tap.
     */
    private long mLastTime;
    private long mCurTime;

    private boolean mFirstPlay = true;

    /**
     * 5 × 60 × 1000 = 300000 ms, the longest span the cut range may cover.
     */
    private static final int LONG_VIDEO_MAX_LEN = 5 * 60 * 1000; // 5 minutes
    //录制音量
    private AppCompatSeekBar mOriginAudioVolumeSeekBar;
    private AppCompatSeekBar mBgmVolumeSeekBar;
    private VideoEditBgmSelectAdapter mBgmAdapter;
    /**
     * Index of the chosen style filter, kept so addImgFilter can rebuild the filter list from it.
     */
    private int mEffectFilterIndex = FILTER_DISABLE;
    private RecyclerView mFilterRecyclerView;

    /**
     * Cap in milliseconds for the trimmed range; clips longer than this switch both the thumbnail
     * layout and the seek bar limits.
     */
    private int mMaxClipSpanMs = LONG_VIDEO_MAX_LEN;

    private ImageView mPauseView;
    private VideoRangeSeekBar mCutSeekBar;

    private TextView mVideoRangeStart;
    private TextView mVideoRange;
    private View mVideoBottomView;
    private View mCardView;
    private View mCardPicView;
    private View mBgmView;
    private View mCutView;
    private TextView mCutSubmit;
    private View mCardTextView;
    private HorizontalListView mCutListView;
    private RecyclerView mBgmRecyclerView;
    private EasyRecyclerView mCardRecycleView;
    private TextView mVideoRangeEnd;
    private StickerAdapter mStickerAdapter;

    private KSYStickerView mKSYStickerView;
    private View mViewFilter;
    /**
     * Offset in seconds added to the seek bar's start and end when they are turned into preview
     * times and labels; only the range listener changes it, snapping it to 8.0.
     */
    private float mHLVOffsetX = 0;
    private String mStickerPath = "Stickers";
    private View mInputView;

    /**
     * Created in initVideoPreview and used to post range-label updates; onDestroyView drops its
     * messages and nulls it.
     */
    private Handler mMainHandler;
    private Bitmap mStickerDeleteBitmap; // 删除贴图bitmap
    private Bitmap mStickerRotateBitmap; // 旋转贴图bitmap
    /**
     * Built lazily by initStickerHelpBox and shared by every image and text sticker added
     * afterwards.
     */
    private StickerHelpBoxInfo mStickerHelpBoxInfo;
    private EditText mInputText;
    private UFBottomPopup mInputPopup;
    private SectionSeekLayout mCardSectionSeek;

    /**
     * Six-digit RGB hex strings without alpha, parsed into colours when a swatch is tapped; list
     * order matches the colour adapter positions.
     */
    private String[] mColors = {"FFFFFF", "EF5350", "448ACA", "FAD770", "12DF7A", "8833FE", "F48631"};
    private EasyRecyclerView mTextColorsRecyclerView;
    /**
     * Caption backgrounds in the order shown by the style list; a tap position indexes this array
     * and also picks the padding branch in addText, so both must stay in step.
     */
    private VideoEditTextBean[] mTexts = {new VideoEditTextBean(R.drawable.caption_five_pre, R.drawable.caption_five), new VideoEditTextBean(R.drawable.caption_one_pre, R.drawable.caption_one),
            new VideoEditTextBean(R.drawable.caption_two_pre, R.drawable.caption_two), new VideoEditTextBean(R.drawable.caption_three_pre, R.drawable.caption_three),
            new VideoEditTextBean(R.drawable.caption_four_pre, R.drawable.caption_four), new VideoEditTextBean(R.drawable.caption_six_pre, R.drawable.caption_six),
            new VideoEditTextBean(R.drawable.caption_seven_pre, R.drawable.caption_seven),};
    private EasyRecyclerView mTextStypeRecyclerView;
    private ImageView mCardPlay;
    private ImageView mCutPlay;
    private InputMethodManager mInputMethodManager;

    private View mRoot;
    private ImageView mCloseIcon;
    private TextView mVideoCut;
    private TextView mVideoMusic;
    private TextView mVideoCard;
    private TextView mVideoText;
    private TextView mVideoStyle;
    private TextView mCardSubmit;
    private TextView mCompleteBtn;
    private TextView mInputOk;
    /**
     * Compose progress dialog; whether it is showing decides if the compose-started and
     * compose-finished callbacks do anything.
     */
    private BasicCircleProgressBarDialog dialog;
    /**
     * Timer and task that scroll the sticker section bar during playback; started and stopped as a
     * pair.
     */
    private Timer mPreviewRefreshTimer;
    private TimerTask mPreviewRefreshTask;
    private Context mContext;
    private String mVideoUrl;
    /**
     * Length in milliseconds of the selected range, used as the end of the background music range
     * when a track is chosen.
     */
    private long mPreviewLength;
    /**
     * Thumbnail path from the arguments, replaced by the saved frame after composing when one can
     * be extracted.
     */
    private String mPic;
    /**
     * Timer that polls compose progress; lives from compose start until compose finishes or the
     * view is destroyed.
     */
    private Timer mTimer;
    private String mVideoId;

    /**
     * The bundle should carry "url", "pic" and "videoId" strings; init reads them, and
     * Bundle.getString returns null for a missing key.
     */
    public static VideoEditFragment getInstance(Bundle bundle)
    {
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init()
    {
        mContext = getThisContext();
        mVideoUrl = getArguments().getString("url");
        mPic = getArguments().getString("pic");
        mVideoId = getArguments().getString("videoId");
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_editvideo;
    }

    @Override
    protected void initViews()
    {
        mEditKit = new KSYEditKit(mContext);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initVideoPreview();
        // Fills the music and sticker lists asynchronously from the network; a failed request
        // leaves them with only their local entries.
        getDiyVideoSource();
        startEditPreview();
        // Level 2 marks the preview as playing, matching the startEditPreview call just made.
        mPauseView.getDrawable().setLevel(2);
    }

    @Override
    protected void initDataBind()
    {
    }

    private void initView()
    {
        mRoot = rootView.findViewById(R.id.container);
        mCloseIcon = (ImageView) rootView.findViewById(R.id.close_icon);
        mCompleteBtn = (TextView) rootView.findViewById(R.id.complete_btn);
        mEditPreviewView = (TextureView) rootView.findViewById(R.id.edit_preview);
        mPauseView = (ImageView) rootView.findViewById(R.id.click_to_pause);
        mKSYStickerView = (KSYStickerView) rootView.findViewById(R.id.sticker_panel);
        mVideoBottomView = rootView.findViewById(R.id.video_bottom_view);
        mVideoCut = (TextView) rootView.findViewById(R.id.video_cut);
        mVideoMusic = (TextView) rootView.findViewById(R.id.video_music);
        mVideoCard = (TextView) rootView.findViewById(R.id.video_card);
        mVideoText = (TextView) rootView.findViewById(R.id.video_text);
        mVideoStyle = (TextView) rootView.findViewById(R.id.video_style);
        // Needs mRoot, found above, as the popup's parent view.
        initBottomPopup();
        initVideoCutView();
        initBgmView();
        initCardView();
        initFilterUI();
        mVideoCut.setOnClickListener(this);
        mVideoMusic.setOnClickListener(this);
        mVideoCard.setOnClickListener(this);
        mVideoText.setOnClickListener(this);
        mVideoStyle.setOnClickListener(this);
        // Replaces the listener initVideoCutView put on the same view earlier in this method, so a
        // tap on the pause icon toggles playback instead of running the tab handler.
        mPauseView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPauseClick();
            }
        });
        mCompleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onOutputConfirmClick();
            }
        });
        mCloseIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                back();
            }
        });
        // Message 1 hides the pause icon two seconds after the screen opens.
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    // 保存视频缩略图到视频同名的jpg文件
    private void getVideoImage()
    {
        Bitmap bit = ThumbnailUtils.createVideoThumbnail(mVideoUrl, 1);
        if (bit != null)
        {
            mPic = mVideoUrl.replace("mp4", "jpg");
            saveBitmap(mPic, bit);
        }
    }

    private void initVideoCutView()
    {
        mCutView = rootView.findViewById(R.id.video_cut_view);
        mCutSubmit = (TextView) rootView.findViewById(R.id.cut_submit);
        mCutPlay = (ImageView) rootView.findViewById(R.id.cut_play);
        mCutListView = (HorizontalListView) rootView.findViewById(R.id.cut_listview);
        mCutSeekBar = (VideoRangeSeekBar) rootView.findViewById(R.id.cut_seekbar);
        mVideoRangeStart = (TextView) rootView.findViewById(R.id.range_start);
        mVideoRange = (TextView) rootView.findViewById(R.id.range);
        mVideoRangeEnd = (TextView) rootView.findViewById(R.id.range_end);
        // Drags on the seek bar's masks are forwarded to the thumbnail list so it scrolls with
        // them.
        mCutSeekBar.setOnVideoMaskScrollListener(mVideoMaskScrollListener);
        mCutSeekBar.setOnRangeBarChangeListener(onRangeBarChangeListener);
        mPauseView.setOnClickListener(this);
        // Any touch on the preview shows the pause icon and queues a hide message. Each event
        // queues its own message, so the icon goes away two seconds after the first event of a
        // gesture. Returning false leaves the touch unconsumed.
        mEditPreviewView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                mPauseView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 2000);
                return false;
            }
        });
        // The range was already applied on action up, so submit only swaps the panel back to the
        // bottom bar.
        mCutSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mVideoBottomView.setVisibility(View.VISIBLE);
                mCutView.setVisibility(View.INVISIBLE);
            }
        });

        mCutPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPauseClick();
            }
        });
    }

    private void initVideoPreview()
    {
        mMainHandler = new Handler();
        mEditKit.setDisplayPreview(mEditPreviewView);
        mEditKit.setOnInfoListener(mOnInfoListener);
        mEditKit.addStickerView(mKSYStickerView);
        KLog.e("------>" + mVideoUrl);
        if (!TextUtils.isEmpty(mVideoUrl))
        {
            mEditKit.setEditPreviewUrl(mVideoUrl);
        }
    }

    private void startEditPreview()
    {
        mEditKit.setOriginAudioVolume(0.5f);
        mEditKit.setBgmVolume(0.5f);
        mEditKit.setLooping(true);
        mEditKit.startEditPreview();
        mOriginAudioVolumeSeekBar.setProgress((int) (mEditKit.getOriginAudioVolume() * 100));
        mBgmVolumeSeekBar.setProgress((int) (mEditKit.getBgmVolume() * 100));
    }

    private void onPauseClick()
    {
        if (mPauseView.getDrawable().getLevel() == 2)
        {
            mEditKit.pauseEditPreview();
            mPauseView.getDrawable().setLevel(1);
            mPauseView.setVisibility(View.VISIBLE);
            stopPreviewTimerTask();
            mCutPlay.getDrawable().setLevel(2);
            mCardPlay.getDrawable().setLevel(2);
        } else
        {
            mEditKit.resumeEditPreview();
            mPauseView.getDrawable().setLevel(2);
            mPauseView.setVisibility(View.INVISIBLE);
            mCardSectionSeek.calculateRange();
            startPreviewTimerTask();
            mKSYStickerView.setDrawHelpTool(false);
            mCutPlay.getDrawable().setLevel(1);
            mCardPlay.getDrawable().setLevel(1);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (mPauseView.getDrawable().getLevel() == 2)
        {
            mCutPlay.getDrawable().setLevel(1);
            mCardPlay.getDrawable().setLevel(1);
        } else
        {
            mCutPlay.getDrawable().setLevel(2);
            mCardPlay.getDrawable().setLevel(2);
        }
        mVideoBottomView.setVisibility(View.GONE);
        if (v.getId() == R.id.video_cut)
        {
            // Forcing level 2 before onPauseClick makes that call pause whatever the current
            // state; the cut, sticker and text tabs all start paused.
            mPauseView.getDrawable().setLevel(2);
            onPauseClick();
            mCutView.setVisibility(View.VISIBLE);
        }
        // 音乐
        else if (v.getId() == R.id.video_music)
        {
            KLog.e("音乐");
            // The music panel leaves playback as it is.
            mBgmView.setVisibility(View.VISIBLE);
            mVideoBottomView.setVisibility(View.GONE);
        }
        // 贴纸
        else if (v.getId() == R.id.video_card)
        {
            KLog.e("贴纸");
            mPauseView.getDrawable().setLevel(2);
            onPauseClick();
            mKSYStickerView.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.VISIBLE);
            mCardPicView.setVisibility(View.VISIBLE);
            mCardTextView.setVisibility(View.GONE);
        }
        // 文字
        else if (v.getId() == R.id.video_text)
        {
            KLog.e("文字");
            mPauseView.getDrawable().setLevel(2);
            onPauseClick();
            mKSYStickerView.setVisibility(View.VISIBLE);
            mCardView.setVisibility(View.VISIBLE);
            mCardPicView.setVisibility(View.GONE);
            mCardTextView.setVisibility(View.VISIBLE);
        }
        // 风格
        else if (v.getId() == R.id.video_style)
        {
            KLog.e("风格");
            // Forcing level 1 makes onPauseClick resume, so the style panel always opens with the
            // clip playing.
            mPauseView.getDrawable().setLevel(1);
            onPauseClick();
            mViewFilter.setVisibility(View.VISIBLE);
            mVideoBottomView.setVisibility(View.GONE);
        }
    }

    private void initCutListViewAdapter()
    {
        // Falls back to 60 pixels per frame when the seek bar is missing.
        float picWidth = mCutSeekBar == null ? 60 : mCutSeekBar.getFrameWidth();
        long durationMS = mEditKit.getEditDuration();
        int totalFrame = durationMS > mMaxClipSpanMs ? (int) (8 * durationMS) / mMaxClipSpanMs : 10;
        int mm = totalFrame;
        VideoThumbnailInfo listData[] = new VideoThumbnailInfo[totalFrame];
        for (int i = 0; i < totalFrame; i++)
        {

            listData[i] = new VideoThumbnailInfo();

            if (durationMS > mMaxClipSpanMs)
            {
                // Evenly spaced over the whole clip, e.g. 600 s over 16 items puts item i at i ×
                // 37.5 s.
                listData[i].mCurrentTime = (i) * (durationMS / 1000f) * (1.0f / mm); // seconds
            } else
            {
                if (i > 0 && i < 9) // except fist & last item.
                {
                    // Items 1 to 8 step in eighths from zero, e.g. an 8000 ms clip puts item 1 at
                    // 0 s and item 8 at 7 s; items 0 and 9 keep the default time.
                    listData[i].mCurrentTime = (i - 1) * (durationMS / 1000f) * (1.0f / 8f);
                }

            }
            // first or last item should be different width.
            if (i == 0 && mCutSeekBar != null) // head
            {
                // The first and last items are the seek bar's masks: types 1 and 3 with the mask
                // width, while frames are type 2 with the frame width.
                listData[i].mType = 1;
                listData[i].mWidth = (int) mCutSeekBar.getMaskWidth();
                continue;
            } else if (i == totalFrame - 1 && mCutSeekBar != null) // tail
            {
                listData[i].mType = 3;
                listData[i].mWidth = (int) mCutSeekBar.getMaskWidth();
                continue;
            } else // others
            {
                listData[i].mType = 2;
                listData[i].mWidth = (int) picWidth;
            }

        }
        VideoThumbnailAdapter cutListAdapter = new VideoThumbnailAdapter(mContext, listData, mEditKit);
        mCutListView.setAdapter(cutListAdapter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mEditKit.onResume();
        mEditKit.resumeEditPreview();
    }

    private void initSeekBar()
    {

        long durationMS = mEditKit.getEditDuration();
        float durationInSec = durationMS * 1f / 1000f;
        if (durationMS > mMaxClipSpanMs)
        {
            mCutSeekBar.setMaxRange(mMaxClipSpanMs * 1f / 1000f);
        } else
        {
            mCutSeekBar.setMaxRange(durationInSec);
        }

        mCutSeekBar.setMinRange(2f);

        if (durationInSec > 300)
        {
            mCutSeekBar.setRange(0f, 300f);
        } else
        {
            mCutSeekBar.setRange(0f, durationInSec);
        }
    }

    private void setRangeTextView(float offset)
    {
        KLog.e("setRangeTextView offset:" + offset);
        KLog.e("setRangeTextView:" + mCutSeekBar.getRangeStart() + "," + mCutSeekBar.getRangeEnd());
        mVideoRangeStart.setText(formatTimeStr(mCutSeekBar.getRangeStart() + offset));
        mVideoRangeEnd.setText(formatTimeStr(mCutSeekBar.getRangeEnd() + offset));
        mVideoRange.setText(formatTimeStr2((int) (mCutSeekBar.getRangeEnd() * 10) - (int) (mCutSeekBar.getRangeStart() * 10)));
        // The cast applies to the difference before the multiply, so 4.44 s is stored as 4000 ms.
        mPreviewLength = (long) (mCutSeekBar.getRangeEnd() - mCutSeekBar.getRangeStart()) * 1000;

    }

    private String formatTimeStr(float s)
    {
        int minute = (int) s / 60;
        int second = (int) s % 60;
        int left = (int) (s * 10) % 10;

        return String.format("%02d:%02d", minute, second, left);
    }

    private String formatTimeStr2(int s)
    {
        int second = s / 10;
        int left = s % 10;
        return String.format("%d.%d", second, left);
    }

    private void rangeLoopPreview()
    {
        long startTime = (long) ((mCutSeekBar.getRangeStart() + mHLVOffsetX) * 1000.0f);
        long endTime = (long) ((mCutSeekBar.getRangeEnd() + mHLVOffsetX) * 1000.0f);
        mPauseView.getDrawable().setLevel(1);
        onPauseClick();
        mEditKit.setEditPreviewRanges(startTime, endTime);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mInputMethodManager.isActive(mInputText))
        {
            mInputMethodManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
            getActivity().getCurrentFocus().clearFocus();
        }
        mEditKit.pauseEditPreview();
        KLog.e("onPause-----");

    }

    @Override
    public void onDestroyView()
    {
        if (mMainHandler != null)
        {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        mBgmAdapter.setOnItemClickListener(null);
        mBgmAdapter.clearTask();
        mKSYStickerView.setOnStickerSelected(null);
        stopPreviewTimerTask();
        cancelComposeTimer();
        mHandler.removeCallbacksAndMessages(null);
        mCardSectionSeek.stopPreview();
        mEditKit.stopEditPreview();
        mEditKit.release();
        super.onDestroyView();
    }

    private void initBgmView()
    {
        SeekBarChangedObserver mSeekBarChangedObserver = new SeekBarChangedObserver();
//声音大小
        mOriginAudioVolumeSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.record_mic_audio_volume);
        mOriginAudioVolumeSeekBar.setOnSeekBarChangeListener(mSeekBarChangedObserver);
        mBgmVolumeSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.record_music_audio_volume);
        mBgmVolumeSeekBar.setOnSeekBarChangeListener(mSeekBarChangedObserver);
        List<VideoSourcesBean.AudiosBean> dataList = new ArrayList<VideoSourcesBean.AudiosBean>();
        // An empty bean at position 0 stands for the no-music entry; the network list is added
        // after it.
        dataList.add(0, new VideoSourcesBean.AudiosBean());//"不使用bgm"
        mBgmView = rootView.findViewById(R.id.video_bgm);
        View okView = rootView.findViewById(R.id.item_ok);
        okView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBgmView.setVisibility(View.GONE);
                mVideoBottomView.setVisibility(View.VISIBLE);
            }
        });
        mBgmAdapter = new VideoEditBgmSelectAdapter(mContext, dataList);
        mBgmRecyclerView = (RecyclerView) rootView.findViewById(R.id.bgm_recycler);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBgmRecyclerView.setLayoutManager(manager);
        setEnableBgmEdit(false);
        // These starting positions are overwritten by startEditPreview once the volumes are set.
        mOriginAudioVolumeSeekBar.setProgress((int) mEditKit.getOriginAudioVolume() * 100);
        mBgmVolumeSeekBar.setProgress((int) mEditKit.getBgmVolume() * 100);
        VideoEditBgmSelectAdapter.OnItemClickListener listener = new VideoEditBgmSelectAdapter.OnItemClickListener()
        {
            @Override
            public boolean onSelected(String path)
            {
                boolean ret;
                // check if edit activity was destroyed.
                if (ViewUtils.isForeground(mContext, EditVideoActivity.class.getName()))
                {
                    mFirstPlay = true;
                    setEnableBgmEdit(true);
                    mEditKit.setBGMRanges(0, mPreviewLength, false);
                    mEditKit.startBgm(path, true);
                    ret = true;
                } else if (ViewUtils.isForeground(mContext, EditVideoActivity.class.getName()))
                {
                    ret = true;
                    mBgmAdapter.clearTask();
                } else
                {
                    ret = false;
                }
                return ret;
            }

            @Override
            public void onCancel()
            {
                mFirstPlay = true;
                setEnableBgmEdit(false);
                mEditKit.stopBgm();

            }

            @Override
            public void onImport()
            {
                mFirstPlay = true;

            }
        };
        mBgmAdapter.setOnItemClickListener(listener);
        mBgmRecyclerView.setAdapter(mBgmAdapter);

    }

    private void setEnableBgmEdit(boolean enableBgmEdit)
    {
        if (mBgmVolumeSeekBar != null)
        {
        }
    }

    private void initCardView()
    {
        mCardView = rootView.findViewById(R.id.video_card_view);
        mCardSubmit = (TextView) rootView.findViewById(R.id.card_submit);
        mCardPicView = rootView.findViewById(R.id.card_pic_view);
        mCardPlay = (ImageView) rootView.findViewById(R.id.card_play);
        mCardSectionSeek = (SectionSeekLayout) rootView.findViewById(R.id.card_section_view);
        mCardRecycleView = (EasyRecyclerView) rootView.findViewById(R.id.cards_recycle);
        LinearLayoutManager stickerListLayoutManager = new LinearLayoutManager(mContext);
        stickerListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCardRecycleView.setLayoutManager(stickerListLayoutManager);
        mStickerAdapter = new StickerAdapter(mContext);
        mCardRecycleView.setAdapter(mStickerAdapter);
        mStickerAdapter.setOnStickerItemClick(mOnStickerItemClick);
        // Closing the panel hides the sticker handles and drops the double-tap listener that
        // addText puts on the sticker view.
        mCardSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mInputView.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mVideoBottomView.setVisibility(View.VISIBLE);
                mKSYStickerView.setDrawHelpTool(false);
                mKSYStickerView.setOnTouchListener(null);
            }
        });

        mCardTextView = rootView.findViewById(R.id.card_text_view);
        mInputView = rootView.findViewById(R.id.input_view);
        mInputText = (EditText) rootView.findViewById(R.id.input_text);
        mInputOk = (TextView) rootView.findViewById(R.id.input_ok);
        mInputText.addTextChangedListener(mTextInputChangedListener);
        mTextColorsRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.text_colors);
        mTextStypeRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.text_styles);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTextColorsRecyclerView.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTextStypeRecyclerView.setLayoutManager(manager1);
        TextColorAdapter adapter = new TextColorAdapter(mContext);
        adapter.addAll(Arrays.asList(mColors));
        mTextColorsRecyclerView.setAdapter(adapter);
        // Parses the swatch into a colour for the selected text sticker, e.g. "FFFFFF" gives red,
        // green and blue of 255 each. The pattern also allows a leading minus sign.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int i)
            {
                String color = mColors[i];
                // 校验是否时0到9与a到f之间的16位机数 即是否为 16进制
                if (color.matches("-?[0-9a-fA-F]+"))
                {
                    int colorInt = (int) Long.parseLong(color, 16);
                    int R = (colorInt >> 16) & 0xFF; // 获取RR
                    int G = (colorInt >> 8) & 0xFF;  // 获取GG
                    int B = (colorInt >> 0) & 0xFF;  // 获取BB
                    mKSYStickerView.setCurrentTextColor(Color.rgb(R, G, B));
                }
            }
        });
        // A tap position indexes mTexts and the padding branches in addText.
        TextStyleAdapter styleAdapter = new TextStyleAdapter(mContext);
        styleAdapter.addAll(Arrays.asList(mTexts));
        mTextStypeRecyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
        {

            @Override
            public void onItemClick(int i)
            {
                addText(i);
            }


        });
        // The text was already pushed to the sticker by the text watcher, so OK only closes the
        // input and keyboard.
        mInputOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mInputView.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                getActivity().getCurrentFocus().clearFocus();
            }
        });
        mCardPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onPauseClick();
            }
        });
        initSticker();
    }

    private void initSticker()
    {
        mCardSectionSeek.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener()
        {
            @Override
            public void onRangeChanged(int ID, long startTime, long endTime)
            {
                KLog.e("============onRangeChanged");
                mKSYStickerView.updateStickerInfo(ID, startTime, endTime - startTime);
            }

            @Override
            public void removeSticker(int ID)
            {
                mKSYStickerView.removeSticker(ID);
                KLog.e("============removeSticker");
            }

            @Override
            public void onPausePreview()
            {
                onPauseClick();
                KLog.e("============onPausePreview");
            }

            @Override
            public void onSeekTo(long time)
            {
                mEditKit.seekTo(time);
                mEditKit.updateStickerDraw();
                KLog.e("============onSeekTo");
            }
        });
        mKSYStickerView.setOnStickerSelected(new KSYStickerView.OnStickerStateChanged()
        {
            // Selecting a sticker pauses playback and focuses its span on the bar. If the text
            // input is open, the sticker's text is loaded for editing with the cursor at the end.
            @Override
            public void selected(int ID, String text)
            {
                pausePreview();
                mCardSectionSeek.startSeek(ID);
                if (!TextUtils.isEmpty(text) && mInputView.getVisibility() == View.VISIBLE)
                {
                    mInputText.setText(text);
                    mInputText.setSelection(text.length());
                    mInputText.requestFocus();
                    mInputMethodManager.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);

                }
            }

            @Override
            public void deleted(List<Integer> idList, String path)
            {
                mCardSectionSeek.delete(idList);
            }
        });
    }

    private void pausePreview()
    {
        if (mPauseView.getDrawable().getLevel() == 2)
        {
            mEditKit.pauseEditPreview();
            mPauseView.getDrawable().setLevel(1);
            stopPreviewTimerTask();
            mCutPlay.getDrawable().setLevel(2);
            mCardPlay.getDrawable().setLevel(2);
        }
    }

    /**
     * Each start creates a new Timer; any earlier timer and task are cancelled first.
     */
    private void startPreviewTimerTask()
    {
        // The section bar enters preview mode before the ticks that scroll it begin.
        mCardSectionSeek.startPreview();
        if (mPreviewRefreshTimer != null)
        {
            mPreviewRefreshTimer.cancel();
        }
        if (mPreviewRefreshTask != null)
        {
            mPreviewRefreshTask.cancel();
        }
        mPreviewRefreshTimer = new Timer();
        mPreviewRefreshTask = new TimerTask()
        {
            @Override
            public void run()
            {
                refreshUiOnUiThread();
            }
        };
        // First tick after 50 ms, then every 50 ms, about 20 updates a second on the Timer's own
        // thread.
        mPreviewRefreshTimer.schedule(mPreviewRefreshTask, 50, 50);
    }

    private void stopPreviewTimerTask()
    {
        if (mPreviewRefreshTimer != null)
        {
            mPreviewRefreshTimer.cancel();
            mPreviewRefreshTimer = null;
        }

        if (mPreviewRefreshTask != null)
        {
            mPreviewRefreshTask.cancel();
            mPreviewRefreshTask = null;
        }
        mCardSectionSeek.stopPreview();
    }

    private void refreshUiOnUiThread()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    long curTime = mEditKit.getEditPreviewCurrentPosition();
                    mCardSectionSeek.scrollAuto(curTime);
                }
            });
        }
    }

    private void initStickerHelpBox()
    {
        if (mStickerDeleteBitmap == null)
        {
            mStickerDeleteBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.sticker_delete);
        }
        if (mStickerRotateBitmap == null)
        {
            mStickerRotateBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.sticker_rotate);
        }
        if (mStickerHelpBoxInfo == null)
        {
            mStickerHelpBoxInfo = new StickerHelpBoxInfo();
            mStickerHelpBoxInfo.deleteBit = mStickerDeleteBitmap;
            mStickerHelpBoxInfo.rotateBit = mStickerRotateBitmap;

            Paint helpBoxPaint = new Paint();
            helpBoxPaint.setColor(0xff000000);
            helpBoxPaint.setStyle(Paint.Style.STROKE);
            helpBoxPaint.setAntiAlias(true);
            helpBoxPaint.setStrokeWidth(4);

            mStickerHelpBoxInfo.helpBoxPaint = helpBoxPaint;
        }
    }

    //assets读取贴纸
    private Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    private void initFilterUI()
    {
        int[] FILTER_TYPE = {
                0,
                1,
                2,
                3,
                4,
                5,
                6,
        };
        int[] PICTURE = {
                R.drawable.compile_btn_style_one,
                R.drawable.compile_btn_style_two,
                R.drawable.compile_btn_style_three,
                R.drawable.compile_btn_style_four,
                R.drawable.compile_btn_style_five,
                R.drawable.compile_btn_style_six,
                R.drawable.compile_btn_style_seven,
        };
        String[] PICTURE_NAME = {
                "原图",
                "青春",
                "靓丽",
                "动感",
                "怀旧",
                "蓝调",
                "老照片",
        };
        List<VideoEditImageTextAdapter.Data> filterData = new ArrayList<VideoEditImageTextAdapter.Data>();
        for (int i = 0; i < PICTURE.length; i++)
        {
            Drawable image = InitContext.context.getResources().getDrawable(PICTURE[i]);
            VideoEditImageTextAdapter.Data data = new VideoEditImageTextAdapter.Data(image, PICTURE_NAME[i]);
            filterData.add(data);
        }
        // The OK button only hides the panel; the filter is already applied on each tap.
        rootView.findViewById(R.id.item_filter_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mViewFilter.setVisibility(View.GONE);
                mVideoBottomView.setVisibility(View.VISIBLE);
            }
        });
        mViewFilter = rootView.findViewById(R.id.video_filter);
        mFilterRecyclerView = (RecyclerView) rootView.findViewById(R.id.filter_recyclerView);
        VideoEditImageTextAdapter adapter = new VideoEditImageTextAdapter(mContext, filterData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(layoutManager);
        VideoEditImageTextAdapter.OnImageItemClickListener listener = new VideoEditImageTextAdapter.OnImageItemClickListener()
        {
            @Override
            public void onClick(int pos)
            {
                setEffectFilter(FILTER_TYPE[pos]);
            }
        };
        adapter.setOnImageItemClick(listener);
        mFilterRecyclerView.setAdapter(adapter);
    }

    private void setEffectFilter(int effectIndex)
    {
        mEffectFilterIndex = effectIndex;
        addImgFilter();
    }

    private void clearImgFilter()
    {
        mEffectFilterIndex = FILTER_DISABLE;
    }

    private void addImgFilter()
    {
        List<ImgFilterBase> filters = new LinkedList<ImgFilterBase>();
        if (mEffectFilterIndex != FILTER_DISABLE)
        {
            ImgBeautySpecialEffectsFilter imgBeautySpecialEffectsFilter =
                    new ImgBeautySpecialEffectsFilter(mEditKit.getGLRender(), getActivity(),
                            mEffectFilterIndex);
            filters.add(imgBeautySpecialEffectsFilter);
        }

        if (filters.size() > 0)
        {
            mEditKit.getImgTexFilterMgt().setFilter(filters);
        } else
        {
            mEditKit.getImgTexFilterMgt().setFilter((ImgTexFilterBase) null);
        }
    }

    private void addText(int position)
    {
        KSYStickerInfo params = new KSYStickerInfo();
        pausePreview();
        DrawTextParams textParams = new DrawTextParams();
        textParams.textPaint = new TextPaint();
        textParams.textPaint.setTextSize(50);
        textParams.textPaint.setColor((mKSYStickerView.getCurrentTextColor()));
        textParams.textPaint.setTextAlign(Paint.Align.LEFT);
        textParams.textPaint.setStyle(Paint.Style.FILL);
        textParams.textPaint.setAntiAlias(true);
        textParams.autoNewLine = false;

        if (position == 0)
        {
            textParams.text_left_padding = 0.1f;
            textParams.text_right_padding = 0.1f;
            textParams.text_top_padding = 0.41f;
        }
        if (position == 1)
        {
            textParams.text_left_padding = 0.1f;
            textParams.text_right_padding = 0.1f;
            textParams.text_top_padding = 0.45f;
        }
        if (position == 2)
        {
            textParams.text_left_padding = 0.1f;
            textParams.text_right_padding = 0.1f;
            textParams.text_top_padding = 0.47f;
            textParams.text_bottom_padding = 0.09f;
        }
        if (position == 3)
        {
            textParams.text_left_padding = 0.125f;
            textParams.text_right_padding = 0.125f;
            textParams.text_top_padding = 0.65f;
            textParams.text_bottom_padding = 0.202f;
        }
        if (position == 4)
        {
            textParams.text_left_padding = 0.05f;
            textParams.text_right_padding = 0.155f;
            textParams.text_top_padding = 0.4f;
            textParams.text_bottom_padding = 0.3f;
        }
        if (position == 5)
        {
            textParams.text_left_padding = 0.2f;
            textParams.text_right_padding = 0.1f;
            textParams.text_top_padding = 0.42f;
            textParams.text_bottom_padding = 0.1f;
        }
        if (position == 6)
        {
            textParams.text_left_padding = 0.1f;
            textParams.text_right_padding = 0.1f;
            textParams.text_top_padding = 0.53f;
            textParams.text_bottom_padding = 0.1f;
        }

        // The params object is new, so this sets the placeholder prompt; the double-tap handler
        // compares against the same literal, so both strings must stay identical.
        if (TextUtils.isEmpty(textParams.text))
        {
            textParams.text = "双击输入文字";
        }
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, mTexts[position].getPreRes());
        params.bitmap = bmp;
        params.textParams = textParams;
        params.startTime = Long.MIN_VALUE;
        params.duration = mEditKit.getEditDuration();
        params.isText = true;
        initStickerHelpBox();
        int id = mKSYStickerView.addSticker(params, mStickerHelpBoxInfo);
        // When the bar is already seeking another sticker, calculateRange runs before startSeek
        // moves it to the new ID; image stickers use the same order.
        if (mCardSectionSeek.isSeeking())
        {
            mCardSectionSeek.calculateRange();
        }
        mCardSectionSeek.startSeek(id);

        // Replaces any earlier touch listener on the sticker view. Each ACTION_DOWN shifts the two
        // timestamps, and a second down within 500 ms counts as a double tap. That clears the
        // placeholder, opens the text input with the keyboard and consumes the event; every other
        // event passes on.
        mKSYStickerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                int flag = 0;
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < 500)
                        {
                            if (mKSYStickerView != null && mKSYStickerView.getCurrentText().toString().equals("双击输入文字"))
                            {
                                mKSYStickerView.setCurrentText("");
                            }
                            mInputText.requestFocus();
                            mInputView.setVisibility(View.VISIBLE);
                            mInputMethodManager.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);
                            flag = 1;
                        }
                        break;
                }
                return flag == 1;
            }
        });
    }

    private KSYEditKit.OnInfoListener mOnInfoListener = new KSYEditKit.OnInfoListener()
    {
        @Override
        public Object onInfo(int what, String... msg)
        {
            switch (what)
            {
                // 获得到视频后，需要设置这些参数
                case 1: // preview prepared
                    // Everything that needs the duration waits for this point. The selected length
                    // starts as the whole clip, so music covers all of it until the user trims.
                    mEditPreviewDuration = mEditKit.getEditDuration();
                    mPreviewLength = mEditPreviewDuration;
                    initSeekBar();
                    initCutListViewAdapter();
                    mCardSectionSeek.init(mEditPreviewDuration, mEditKit);
                    startPreviewTimerTask();
                    break;
                case 2: // compose exporting
                    // The progress timer starts only if the dialog opened by onOutputConfirmClick
                    // is still showing.
                    mEditKit.pauseEditPreview();
                    if (null != dialog)
                    {
                        if (dialog.isShowing())
                        {
                            composeStarted();
                        }
                    }
                    break;
                case 3: // compose finished
                    // Stops progress polling and resets the filter index. If the dialog is still
                    // showing, it saves a thumbnail and hands the output path, thumbnail and id to
                    // the publish fragment through startWithPop, then dismisses the dialog.
                    clearImgFilter();
                    cancelComposeTimer();
                    KLog.e("compose finished");
                    if (null != dialog)
                    {
                        if (dialog.isShowing())
                        {
                            getVideoImage();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", mVideoUrl);
                            bundle.putString("pic", mPic);
                            bundle.putString("videoId", mVideoId);
                            startWithPop(VideoPublishFragment.getInstance(bundle));
                            dialog.dismiss();
                        }
                    }
                    break;
            }
            return null;
        }
    };

    public static void saveBitmap(String path, Bitmap bit)
    {
        File f = new File(path);
        if (f.exists())
        {
            f.delete();
        }
        try
        {
            FileOutputStream out = new FileOutputStream(f);
            bit.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        Log.e("Save", "save");
    }

    private void onOutputConfirmClick()
    {
        dialog = new BasicCircleProgressBarDialog(_mActivity);
        dialog.show();
        dialog.setTipMessage("视频合成中...");
        mEditKit.setTargetResolution(2);

        mEditKit.setVideoFps(25.0f);

        //mEditKit为合成编辑接口，使用以下接口进行渲染，以mp4为例：
        mEditKit.setEncodeMethod(3);
        mEditKit.setVideoCodecId(1);
        mEditKit.setVideoEncodeProfile(2);

        mEditKit.setAudioKBitrate(64);

        // video kbitrate
        mEditKit.setVideoKBitrate(2000);

        // The output is named after the current time in milliseconds inside the cache directory;
        // mkdir creates only the last folder level.
        String filePath = FileUtils.getCacheDirectory(mContext.getApplicationContext());
        File file = new File(filePath);
        if (!file.exists())
        {
            file.mkdir();
        }
        StringBuilder composeUrl = new StringBuilder(filePath);
        composeUrl.append("/").append(System.currentTimeMillis());
        composeUrl.append(".mp4");
        // mVideoUrl now points at the output, which the compose-finished callback passes on.
        mVideoUrl = composeUrl.toString();
        KLog.d("compose Url:" + composeUrl);
        mEditKit.startCompose(composeUrl.toString());
    }

    /**
     * 开始合成
     */
    public void composeStarted()
    {
        // Clears any earlier poll, then sends message 2 every 200 ms; mHandler reads the kit's
        // progress into the dialog.
        cancelComposeTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                mHandler.sendEmptyMessage(2);

            }
        }, 200, 200);
    }

    private void cancelComposeTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void getDiyVideoSource()
    {
        RetrofitUtil.getInstance().getProxy()
                .getDIYVideoSources(UFToken.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AbsRxSubscriber<ApiModel<VideoSourcesBean>>()
                {
                    @Override
                    protected void onRxError(ApiException ex)
                    {

                    }

                    @Override
                    public void onNext(ApiModel<VideoSourcesBean> videoSourcesBeanApiModel)
                    {
                        mBgmAdapter.addData(videoSourcesBeanApiModel.getData().getAudios());
                        mBgmAdapter.notifyDataSetChanged();
                        mStickerAdapter.setDataSource(videoSourcesBeanApiModel.getData().getPics());
                        mStickerAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Forwards drags on the seek bar's masks to the thumbnail list so it scrolls with them.
     */
    VideoRangeSeekBar.OnVideoMaskScrollListener mVideoMaskScrollListener = new VideoRangeSeekBar.OnVideoMaskScrollListener()
    {
        @Override
        public void onVideoMaskScrollListener(VideoRangeSeekBar rangeBar, MotionEvent event)
        {
            mCutListView.dispatchTouchEvent(event);
        }
    };

    //滑动时候，set 视频起点 长度
    VideoRangeSeekBar.OnRangeBarChangeListener onRangeBarChangeListener = new VideoRangeSeekBar.OnRangeBarChangeListener()
    {
        @Override
        public void onIndexChangeListener(VideoRangeSeekBar rangeBar, float rangeStart, float rangeEnd, int totalCount, boolean isRangeEnd)
        {
            // Shows the limit toast when the end handle reaches the cap within the clip, e.g. end
            // 300 s with offset 0 gives 300000 ≥ 300000.
            float toLen = (mCutSeekBar.getRangeEnd() + mHLVOffsetX) * 1000;
            if (isRangeEnd && toLen >= mMaxClipSpanMs && mMaxClipSpanMs > 0 && toLen <= mEditPreviewDuration)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(mContext, "视频总长不能超过" + (mMaxClipSpanMs / 1000) + "秒 T_T", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Label updates are posted to mMainHandler.
            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Once the user lets go and the offset lies between 7.5 and 8.5, it is snapped
                    // to 8.0 and the range is reset to start + 8, e.g. start 2 gives end 10.
                    if (mHLVOffsetX >= 7.5f && mHLVOffsetX <= 8.5f && !mCutSeekBar.isTouching())
                    {
                        mHLVOffsetX = 8.0f;
                        mCutSeekBar.setRange(mCutSeekBar.getRangeStart(), mCutSeekBar.getRangeStart() + mHLVOffsetX);
                    }
                    setRangeTextView(mHLVOffsetX);
                }
            });
        }

        @Override
        public void onActionUp()
        {
            // Releasing a handle plays the chosen range on a loop.
            rangeLoopPreview();
        }
    };

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
                mPauseView.setVisibility(View.GONE);
            } else if (msg.what == 2)
            {
                int progress = mEditKit.getProgress();
                if (dialog != null && dialog.isShowing() && progress > 0)
                {
                    dialog.setProgressBar(progress);
                    dialog.setProgressBarText(progress);
                }
            }
        }
    };

    private void back()
    {

        BasicDialog dialog = new BasicDialog(getActivity());
        dialog.setTitle("取消编辑视频？");
        dialog.setDialogInterface(new BasicDialog.DialogInterface()
        {
            @Override
            public void dialogOk(View view)
            {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onBackPressedSupport()
    {
        // Always consumes back, so the back key goes through the same confirmation.
        back();
        return true;
    }

    private StickerAdapter.OnStickerItemClick mOnStickerItemClick = new StickerAdapter.OnStickerItemClick()
    {
        @Override
        public void selectedStickerItem(String path)
        {
            pausePreview();
            final KSYStickerInfo info = new KSYStickerInfo();
            initStickerHelpBox();
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            info.bitmap = resource;
                            info.startTime = Long.MIN_VALUE;
                            info.duration = mEditKit.getEditDuration();
                            info.isText = false;
                            int id = mKSYStickerView.addSticker(info, mStickerHelpBoxInfo);
                            if (mCardSectionSeek.isSeeking())
                            {
                                mCardSectionSeek.calculateRange();
                            }
                            mCardSectionSeek.startSeek(id);
                        }
                    });

        }
    };
    private TextWatcher mTextInputChangedListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            String newText = editable.toString().trim();
            mKSYStickerView.setCurrentText(newText);
        }
    };

    private void initBottomPopup()
    {
        mInputPopup = new UFBottomPopup(_mActivity, true);
        View contentView = LayoutInflater.from(_mActivity)
                .inflate(R.layout.video_edit_input_popup, null, false);
        mInputPopup.setViews(mRoot, contentView);

    }

    private class SeekBarChangedObserver implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (fromUser)
            {
                float val = ((float) progress) / 100.0f;
                if (seekBar.getId() == R.id.record_mic_audio_volume)
                    mEditKit.setOriginAudioVolume(val);
                else if (seekBar.getId() == R.id.record_music_audio_volume)
                    mEditKit.setBgmVolume(val);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    }

}
