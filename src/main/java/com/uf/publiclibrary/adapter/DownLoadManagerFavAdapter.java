/*
 * Shows video rows where each row's button either downloads the video's .mp4 to local storage or,
 * once that file exists, opens it in the player. convert decides which by checking for the file. A
 * download tap gets a cached DownloadTaskInfo from the DownloadTaskManager singleton, stores the
 * task id in the holder, registers the task, tags it with the holder and starts it. The shared
 * taskDownloadListener then finds the row through the task's tag, drives the progress ring,
 * restores the button after failure or pause, and posts a DownloadFinishedEvent when the download
 * completes. The manager can also bind the downloader service and report its connects and
 * disconnects to a weakly held DownloadCallback.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mzule.activityrouter.router.Routers;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.bus.EventBusManager;
import com.uf.basiclibrary.event.DownloadFinishedEvent;
import com.uf.basiclibrary.utils.AvatarTransform;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.PublicLibraryResources;
import com.uf.publiclibrary.callback.download.DownloadCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are VideoDetailBean items. One listener instance serves every download this adapter starts,
 * and it reaches the right row only through each task's tag.
 */
public class DownLoadManagerFavAdapter extends BaseQuickAdapter<VideoDetailBean, ManagerFavTaskItemViewHolder> {

    private Context mContext;
    public DownLoadManagerFavAdapter(Context context) {
        super(PublicLibraryResources.layout.item_video_fav);
        mContext = context;
    }

    /**
     * Delegates to the base adapter unchanged. The returned holder must be a
     * ManagerFavTaskItemViewHolder, because convert and the listener call its download methods.
     */
    @Override
    protected ManagerFavTaskItemViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        return super.createBaseViewHolder(parent, viewType);
    }

    @Override
    protected void convert(final ManagerFavTaskItemViewHolder holder, final VideoDetailBean video) {
        RoundedImageView mItemVideoImg = holder.getView(PublicLibraryResources.id.item_image);
        Glide.with(mContext).load(video.getPicUrl())
                .error(PublicLibraryResources.drawable.default_w_img)
                .placeholder(PublicLibraryResources.drawable.default_w_img)
                .into(mItemVideoImg);

        if (!TextUtils.isEmpty(video.getTeamName())) {
            holder.setText(PublicLibraryResources.id.item_type, "#" + video.getTagName());
            holder.getView(PublicLibraryResources.id.item_type).setVisibility(View.VISIBLE);
        } else {
            holder.getView(PublicLibraryResources.id.item_type).setVisibility(View.GONE);
        }

        RoundedImageView mItemUserIcon = holder.getView(PublicLibraryResources.id.user_icon);
        // The avatar uses the logo url when present and the team picture otherwise, cropped by
        // AvatarTransform, with the default icon on error.
        Glide.with(mContext).load(TextUtils.isEmpty(video.getLogoUrl()) ? video.getTeamPic() : video.getLogoUrl())
                .transform(new AvatarTransform(mContext))
                .error(PublicLibraryResources.drawable.default_icon)
                .placeholder(PublicLibraryResources.drawable.default_icon)
                .into(mItemUserIcon);

        holder.setText(PublicLibraryResources.id.item_name, TextUtils.isEmpty(video.getTeamName()) ? video.getTitle() : video.getTeamName());
        holder.setText(PublicLibraryResources.id.item_type, video.getTagName());

        // The local name is the url's file name plus .mp4 in the download folder, the same path
        // getFilePath gives the downloader, so a finished download passes this check on the next
        // bind.
        File file = FileUtils.getDownloadFile(FileUtils.getFileName(video.getVideoUrl()) + ".mp4");
        if (file.exists()) {//已下载
            video.setDown(1);
        } else {//未下载
            video.setDown(0);
        }

        // The down flag set just above is also what the click handler reads, so the button's
        // meaning is fixed as of this bind.
        if (video.getDown() == 0) {
            holder.setImageResource(PublicLibraryResources.id.item_play, PublicLibraryResources.drawable.btn_download);
        } else {
            holder.setImageResource(PublicLibraryResources.id.item_play, PublicLibraryResources.drawable.btn_play);
        }

        if (video.getVideoType() == 1) {
            holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.GONE);
        } else {
            holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.VISIBLE);
        }

        /**
         * 下载按钮点击事件监听
         * 点击下载按钮，记录点击的 position
         */
        holder.getView(PublicLibraryResources.id.item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.getDown() == 0) {// 未下载
                    // Returns the cached info for this url or creates one. Its id comes from the
                    // url and the local path, so tapping the same video again reuses the same
                    // info.
                    final DownloadTaskInfo taskInfo = DownloadTaskManager.getInstance().getOrCreateTaskInfo(video.getVideoUrl());
                    // The holder now records which task id it shows. findHolder later compares
                    // against this id, and the stop button pauses it.
                    holder.update(taskInfo.getId(), holder.getAdapterPosition());// 保存 position

                    // The downloader reports progress about 100 times over the download, and each
                    // report lands in updateDownloading.
                    BaseDownloadTask task = FileDownloader.getImpl().create(taskInfo.getUrl())
                            .setPath(taskInfo.getPath())
                            .setCallbackProgressTimes(100)
                            .setListener(taskDownloadListener);
                    // addTask must come before bindHolder, which only tags a task already in the
                    // map. bindHolder finds the task only if the downloader gave it the same id
                    // that generateId gave the info for this url and path. Tagging before start
                    // lets even the first pending callback reach this row.
                    DownloadTaskManager.getInstance().addTask(task);
                    DownloadTaskManager.getInstance().bindHolder(holder.getId(), holder);
                    task.start();
                } else {// 已下载
                    // Already downloaded: opens the player route with the local file path and the
                    // cover picture url as extras.
                    Intent intent = Routers.resolve(mContext, "uf://videoplay");
                    intent.putExtra("url", FileUtils.getDownloadFile(FileUtils.getFileName(video.getVideoUrl()) + ".mp4").getPath());
                    intent.putExtra("img", video.getPicUrl());
                    mContext.startActivity(intent);
                }
            }
        });

        /**
         * 停止下载按钮点击事件监听
         */
        holder.getView(PublicLibraryResources.id.srp_stroke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses whatever task id the holder last stored, and the paused callback then
                // brings the download button back.
                FileDownloader.getImpl().pause(holder.getId());
            }
        });

        holder.addOnClickListener(PublicLibraryResources.id.item_image);
    }

    /**
     * downloader监听
     */
    private FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        // A holder that is rebound and starts another download gets a new id. Callbacks from its
        // earlier task then fail this check and are dropped, so a reused row never shows another
        // video's progress.
        private ManagerFavTaskItemViewHolder findHolder(BaseDownloadTask task) {
            ManagerFavTaskItemViewHolder holder = (ManagerFavTaskItemViewHolder) task.getTag();
            if (holder.getId() != task.getId()) {
                return null;
            }
            return holder;
        }

        // Each state is passed on with a code alongside the byte counts: 1 pending, 2 connected, 3
        // progress, -1 error, -2 paused.
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);

            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloading(1, soFarBytes, totalBytes);
            }
        }

        // Swaps the download button for the progress ring, which also acts as the stop control.
        @Override
        protected void started(BaseDownloadTask task) { // 准备下载
            super.started(task);

            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.GONE);// 下载按钮消失
                holder.getView(PublicLibraryResources.id.srp_stroke).setVisibility(View.VISIBLE);// 进度条显示
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);

            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloading(2, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);

            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloading(3, soFarBytes, totalBytes);
            }
        }

        // Shows a toast, restores the button, draws the part already received and drops the task
        // from the map, so the next tap builds a fresh task.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) { // 下载失败
            super.error(task, e);
            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                ToastUtils.show(mContext, "下载失败");
                holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.VISIBLE);// 下载按钮显示
                holder.getView(PublicLibraryResources.id.srp_stroke).setVisibility(View.GONE);// 进度条消失
                holder.updateNotDownloaded(-1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());

                DownloadTaskManager.getInstance().removeTask(task.getId());
            }
        }

        // Keeps the partial progress on the ring before hiding it, shows the button again and
        // frees the task's map entry, so a later tap creates and starts a new task.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) { // 下载中断
            super.paused(task, soFarBytes, totalBytes);

            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateNotDownloaded(-2, soFarBytes, totalBytes);
                holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.VISIBLE);// 下载按钮显示
                holder.getView(PublicLibraryResources.id.srp_stroke).setVisibility(View.GONE);// 进度条消失

                DownloadTaskManager.getInstance().removeTask(task.getId());
            }
        }

        // Draws the row as playable. The bean's down flag is refreshed only on the next bind, when
        // convert checks the file again.
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);

            ManagerFavTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloaded();
                DownloadTaskManager.getInstance().removeTask(task.getId());
                // Other screens learn about the finished download through the event bus, which
                // carries the task's file path.
                EventBusManager.getInstance().post(new DownloadFinishedEvent(task.getPath()));// 通知下载完成
            }
        }
    };

    /**
     * Cached id, remote url and local path for one video. The manager creates it once per id and
     * hands back the same object afterwards.
     */
    private static class DownloadTaskInfo {

        private int id;
        private String url;
        private String path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Single shared instance, created on the first getInstance through the holder class, which the
     * JVM initialises exactly once even with concurrent callers. It is separate from the manager
     * nested in MatchVideoMyAdapter, so the two adapters share no tasks or infos.
     */
    public static class DownloadTaskManager {

        public static DownloadTaskManager getInstance() {
            return SingletonHolder.INSTANCE;
        }

        private static final class SingletonHolder {
            private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
        }

        /**
         * Tasks started from this adapter, keyed by task id. The listener removes a task after
         * error, pause or completion when its row is still found.
         */
        private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();

        public void addTask(BaseDownloadTask task) {
            tasks.put(task.getId(), task);
        }

        public void removeTask(int id) {
            tasks.remove(id);
        }

        public void bindHolder(int id, ManagerFavTaskItemViewHolder holder) {
            BaseDownloadTask task = tasks.get(id);
            if (task != null) {
                task.setTag(holder); // downloader 携带ViewHolder
            }
        }

        /**
         * The one connect listener this manager has registered with the downloader, kept so it can
         * be removed before a replacement is added.
         */
        private FileDownloadConnectListener listener;

        private DownloadTaskManager() {
        }

        /**
         * Replaces any earlier listener, so this manager keeps at most one registered. Both
         * connect and disconnect call onDownloadChanged, and the event is ignored once the
         * reference or its referent is gone. The weak reference does not keep the callback from
         * being garbage collected.
         */
        private void bindListener( final WeakReference<DownloadCallback> reference) {
            if (listener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(listener);
            }
            listener = new FileDownloadConnectListener() {
                @Override
                public void connected() {
                    if (reference == null || reference.get() == null) {
                        return;
                    } else {
                        reference.get().onDownloadChanged();
                    }
                }

                @Override
                public void disconnected() {
                    if (reference == null || reference.get() == null) {
                        return;
                    } else {
                        reference.get().onDownloadChanged();
                    }
                }
            };
            FileDownloader.getImpl().addServiceConnectListener(listener);
        }

        /**
         * Binds the service and registers the callback only when the service is not yet connected.
         * If it is already connected nothing changes, including which callback gets notified.
         */
        public void init(WeakReference<DownloadCallback> callbackRef) {
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
                bindListener(callbackRef);
            }
        }

        /**
         * Entries are only ever added here, never removed, and are found by id.
         */
        private List<DownloadTaskInfo> taskInfos = new ArrayList<>();

        /**
         * 根据任务ID从内存缓存中查找任务缓存信息
         */
        public DownloadTaskInfo findTaskInfo(int id) {
            for (DownloadTaskInfo taskInfo : taskInfos) {
                if (taskInfo.getId() == id) {
                    return taskInfo;
                }
            }
            return null;
        }

        /**
         * 获取任务缓存信息，若缓存不存在，则创建
         */
        public DownloadTaskInfo getOrCreateTaskInfo(String url) {
            // Returns null for an empty url, because getFilePath then gives null and
            // createTaskInfo rejects an empty path.
            String path = getFilePath(url);
            return createTaskInfo(url, path);
        }

        /**
         * 创建任务缓存信息
         */
        public DownloadTaskInfo createTaskInfo(String url, String path) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                return null;
            }
            // generateId depends only on url and path, so the same video always maps to the same
            // id. The lookup below then returns the earlier info instead of adding a duplicate.
            int id = FileDownloadUtils.generateId(url, path);
            DownloadTaskInfo taskInfo = findTaskInfo(id);
            if (taskInfo == null) {
                taskInfo = new DownloadTaskInfo();
                taskInfo.setId(id);
                taskInfo.setUrl(url);
                taskInfo.setPath(path);
                if (taskInfo != null) {
                    taskInfos.add(taskInfo);
                }
            }
            return taskInfo;
        }

        /**
         * 根据任务URL获取任务的存放路径
         */
        public String getFilePath(String url) {
            // The path is the url's file name plus ".mp4" in the download folder, matching
            // the exists check done in convert.
            return TextUtils.isEmpty(url) ? null : FileUtils.getDownloadFile(FileUtils.getFileName(url) + ".mp4").getPath();
        }
    }
}
