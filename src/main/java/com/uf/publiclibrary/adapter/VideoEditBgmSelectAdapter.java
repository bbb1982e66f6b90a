/*
 * Adapter for a RecyclerView list of background-music choices: position 0 is a "no music" cell,
 * and every other position shows a cover image, a name and whether its audio is already cached.
 * Tapping a music item either downloads the audio with FileDownloader into the cache directory or,
 * if the file exists, selects it at once and passes its path to the listener. mCurrentFilePath and
 * mPreHolder carry the current selection across clicks and rebinds. Download callbacks update a
 * holder only while it still shows the tapped position. A finished download is reported only if
 * its path is still the current selection.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.socks.library.KLog;
import com.uf.basiclibrary.customview.CircleTextProgressbar;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.beanlibrary.video.VideoSourcesBean;
import com.uf.publiclibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditBgmSelectAdapter extends RecyclerView.Adapter<VideoEditBgmSelectAdapter.MyViewHolder> {

    /**
     * Own list: the constructor and addData copy elements in, so later changes to the caller's
     * list are not seen here.
     */
    private List<VideoSourcesBean.AudiosBean> mData = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Position reserved for the "no music" cell; its entry in mData still counts in getItemCount,
     * but its name and URL are never read.
     */
    public static final int INDEX_CANCEL = 0;
    public static final int INDEX_IMPORT = 4;
    /**
     * Holder of the most recent tap, including a tap on the cancel cell; used to drop the previous
     * highlight and by clear().
     */
    private MyViewHolder mPreHolder;
    // 当前选中的文件路径
    private volatile String mCurrentFilePath;

    public VideoEditBgmSelectAdapter(Context context, List<VideoSourcesBean.AudiosBean> datas) {

        mContext = context;
        mData.addAll(datas);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Only appends to the list; no change notification is sent from here.
     */
    public void addData(List<VideoSourcesBean.AudiosBean> datas) {
        mData.addAll(datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_bgm_view, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (position != INDEX_CANCEL) {
            holder.mMusicView.setVisibility(View.VISIBLE);
            holder.mNoMusicView.setVisibility(View.GONE);
            holder.mText.setText(mData.get(position).getName());
            Glide.with(mContext)
                    .load(mData.get(position).getPicUrl())
                    .placeholder(R.drawable.compile_btn_music_occupied)
                    .into(holder.mContent);
            // 判断音频文件是否已下载
            File file = new File(getFilePath(position));
            // Whether the cached file exists decides if the download icon and its overlay are
            // shown.
            if (file.exists()) {
                holder.mDownload.setVisibility(View.GONE);
                holder.itemBg.setVisibility(View.GONE);
            } else {
                holder.mDownload.setVisibility(View.VISIBLE);
                holder.itemBg.setVisibility(View.VISIBLE);

            }
            // Hidden on every bind because a recycled holder may have shown progress for another
            // row; a running download shows it again through its progress callback if the holder
            // still shows that position.
            holder.mProgress.setVisibility(View.GONE);
            // Highlight is decided by comparing paths rather than holders, so a row keeps it after
            // scrolling; while mCurrentFilePath is null, equals returns false.
            holder.setActivated(getFilePath(position).equals(mCurrentFilePath));
            //点击音频图片时的处理
            holder.mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time; the download callbacks later compare
                    // it with the holder's adapter position.
                    onImageClick(holder, position);
                }
            });
        } else {
            holder.mMusicView.setVisibility(View.GONE);
            holder.mNoMusicView.setVisibility(View.VISIBLE);
            //点击无声音频按钮时的处理
            holder.mNoMusicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImageClick(holder, position);
                }
            });
        }
        // 初始化下载进度条
        holder.mProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        // Progress styling and a reset to 0 / "0%" run for every bind, including the cancel cell,
        // so no stale percentage carries over.
        holder.mProgress.setOutLineColor(Color.parseColor("#33ffffff"));
        holder.mProgress.setOutLineWidth(1);
        holder.mProgress.setProgressColor(Color.parseColor("#ef5350"));
        holder.mProgress.setTextColor(Color.parseColor("#ffffff"));
        holder.mProgress.setProgress(0);
        holder.mProgress.setText("0%");
        holder.mProgress.setTextSize(12);
    }

    /**
     * 图片点击事件处理
     *
     * @param holder
     * @param position
     */
    public void onImageClick(final MyViewHolder holder, final int position) {
        // Cancel clears the stored path, removes the previous row's highlight through clear(), and
        // calls onCancel.
        if (position == INDEX_CANCEL) {
            mCurrentFilePath = null;
            clear();
            if (mListener != null) {
                mListener.onCancel();
            }

        } else {
            // Drops the previous highlight before the new item is handled, whether or not it still
            // needs downloading.
            if (mPreHolder != null) {
                mPreHolder.setActivated(false);
            }
            final String filePath = getFilePath(position);
            File file = new File(filePath);
            if (!file.exists()) {
                // The URL is downloaded straight to the cache path that getFilePath gives, so the
                // existence check in onBindViewHolder finds it later.
                FileDownloader.setup(mContext);
                FileDownloader.getImpl().create(mData.get(position).getUrl())
                        .setPath(filePath)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void started(BaseDownloadTask task) {
                                super.started(task);
                                KLog.e("started");
                                // isBoundTo stops UI changes once the holder has been recycled for
                                // another position; the download itself continues regardless.
                                if (isBoundTo(holder, position)) {
                                    holder.mProgress.setVisibility(View.VISIBLE);
                                    holder.mDownload.setVisibility(View.GONE);
                                    holder.itemBg.setVisibility(View.GONE);
                                    holder.setActivated(true);
                                }
                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                KLog.e("pending");
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                KLog.e("paused");
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                KLog.e("warn");
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                if (isBoundTo(holder, position)) {
                                    holder.mProgress.setVisibility(View.VISIBLE);
                                    holder.mDownload.setVisibility(View.GONE);
                                    holder.itemBg.setVisibility(View.GONE);
                                    // Integer percentage, for example 512 of 2048 bytes gives
                                    // 100*512/2048 = 25 and the text "25%".
                                    holder.mProgress.setProgress((100 * soFarBytes / totalBytes));
                                    holder.mProgress.setText((100 * soFarBytes / totalBytes) + "" + "%");
                                }
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                if (isBoundTo(holder, position)) {
                                    holder.mProgress.setVisibility(View.GONE);
                                    holder.itemBg.setVisibility(View.GONE);
                                }
                                // mCurrentFilePath is set to this path right after the download
                                // starts, so the listener is told only if no other item has been
                                // tapped since; its boolean return decides whether the row is
                                // highlighted.
                                if (!TextUtils.isEmpty(mCurrentFilePath) && mCurrentFilePath.equals(task.getPath()) && mListener != null) {
                                    boolean canSelected = mListener.onSelected(mCurrentFilePath);
                                    if (canSelected && isBoundTo(holder, position)) {
                                        holder.setActivated(true);
                                    }
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // On failure the download icon and overlay come back so the row
                                // looks undownloaded again.
                                if (isBoundTo(holder, position)) {
                                    holder.mProgress.setVisibility(View.GONE);
                                    holder.mDownload.setVisibility(View.VISIBLE);
                                    holder.itemBg.setVisibility(View.VISIBLE);
                                }
                            }
                        }).start();
            } else {
                // Already cached: selected at once; here the return value of onSelected is not
                // used.
                holder.mDownload.setVisibility(View.GONE);
                holder.mProgress.setVisibility(View.GONE);
                holder.setActivated(true);
                if (mListener != null) {
                    mListener.onSelected(filePath);
                }
            }
            // Set in both branches, so the newest tap is always the one a completion is matched
            // against.
            mCurrentFilePath = filePath;
        }
        mPreHolder = holder;
    }

    /**
     * 获取音频文件的缓存路径
     *
     * @param position
     * @return
     */
    public String getFilePath(int position) {
        // The name is the URL's last segment with its leading '/', for example ".../a/song.mp3"
        // gives "/song.mp3", appended to the cache directory. URLs with the same last segment map
        // to one file, and a URL without '/' makes substring(-1) throw.
        String fileName = mData.get(position).getUrl().substring(mData.get(position).getUrl().lastIndexOf('/'));
        final String filePath = FileUtils.getCacheDirectory(mContext.getApplicationContext()) + fileName;
        return filePath;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * True only while the holder still shows the position captured when the click was bound.
     */
    private boolean isBoundTo(MyViewHolder holder, int position) {
        return holder.getAdapterPosition() == position;
    }

    /**
     * Resets only the last tapped holder's visuals; mCurrentFilePath is left unchanged.
     */
    public void clear() {
        if (mPreHolder != null) {
            mPreHolder.mDownload.setVisibility(View.GONE);
            mPreHolder.mProgress.setVisibility(View.GONE);
            mPreHolder.setActivated(false);
        }
    }

    public void clearTask() {
        // pauseAll pauses every FileDownloader task in the process, not only those started here.
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * onSelected receives the cached file path, and its result tells whether the item may show as
     * selected after a download finishes.
     */
    public interface OnItemClickListener {
        /**
         * 当点击某一音频项时的回掉
         *
         * @param path
         * @return
         */
        boolean onSelected(String path);

        /**
         * 当点击禁用音频时的回掉
         */
        void onCancel();

        /**
         * 当点击导入音频时的回掉
         */
        void onImport();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mMusicView;
        public RelativeLayout mNoMusicView;
        public ImageView mContent;
        public ImageView mDownload;
        public CircleTextProgressbar mProgress;
        public TextView mText;
        public View itemBg;

        public MyViewHolder(View itemView) {
            super(itemView);
            mMusicView = (RelativeLayout) itemView.findViewById(R.id.bgm_border);
            mNoMusicView = (RelativeLayout) itemView.findViewById(R.id.item_no_view);
            mContent = (ImageView) itemView.findViewById(R.id.bgm_image_content);
            mDownload = (ImageView) itemView.findViewById(R.id.bgm_image_download);
            mProgress = (CircleTextProgressbar) itemView.findViewById(R.id.download_progress);
            mText = (TextView) itemView.findViewById(R.id.bgm_text);
            itemBg = itemView.findViewById(R.id.bgm_image_bg);
        }

        /**
         * Only mMusicView's background marks selection; false removes the background entirely.
         */
        public void setActivated(boolean activated) {
            if (activated) {
                mMusicView.setBackgroundResource(R.drawable.video_bgm_selected_bg);
            } else {
                mMusicView.setBackground(null);
            }
        }
    }
}
