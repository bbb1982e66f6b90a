/*
 * Shows video rows, each with a button that downloads the video's .mp4 or, once the file exists,
 * opens it in the player. bindVideo picks the icon by the local file and checks the file again on
 * each tap. A download tap gets a cached DownloadTaskInfo from this class's own
 * DownloadTaskManager, stores the task id in the holder, registers the task, tags it with the
 * holder and starts it. The shared taskListener finds the row through the task's tag, moves the
 * progress ring, restores the button after failure or pause, and posts a DownloadFinishedEvent
 * with the file path on completion.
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
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.bus.EventBusManager;
import com.uf.basiclibrary.event.DownloadFinishedEvent;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.beanlibrary.videoedit.TeamMatchVideoDetailBean;
import com.uf.publiclibrary.PublicLibraryResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a VideoBean, and one listener instance serves every download started here.
 */
public class MatchVideoMyAdapter extends BaseQuickAdapter<TeamMatchVideoDetailBean.VideoBean, MatchVideoTaskItemViewHolder> {

    private Context context;
    public MatchVideoMyAdapter(Context context) {
        super(PublicLibraryResources.layout.item_video_my_match);
        this.context = context;
    }

    /**
     * Routes creation through createTaskViewHolder so a subclass can change how holders are made.
     * The default still uses the base adapter's creation.
     */
    @Override
    protected MatchVideoTaskItemViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        return createTaskViewHolder(parent, viewType);
    }

    @Override
    protected void convert(MatchVideoTaskItemViewHolder holder, TeamMatchVideoDetailBean.VideoBean item) {
        //绑定数据
        bindVideo(holder,item);
    }

    protected MatchVideoTaskItemViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
        return super.createBaseViewHolder(parent, viewType);
    }

    //绑定数据
    protected void bindVideo(final MatchVideoTaskItemViewHolder holder, final TeamMatchVideoDetailBean.VideoBean bean) {
        RoundedImageView mItemVideoImg = (RoundedImageView) holder.getView(PublicLibraryResources.id.item_image);
        Glide.with(context).load(bean.getVideoImg())
                .error(PublicLibraryResources.drawable.default_w_img)
                .placeholder(PublicLibraryResources.drawable.default_w_img)
                .into(mItemVideoImg);
        holder.setText(PublicLibraryResources.id.item_type, "#" + bean.getSpecialTag());
        // Type 1 videos get no download or play button at all.
        if (bean.getVideoType() == 1) {
            holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.GONE);
        } else {
            holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.VISIBLE);
        }
        // Whether the file exists decides the button on each bind. The click handler checks the
        // file again when tapped.
        File file = FileUtils.getDownloadFile(FileUtils.getFileName(bean.getVideoUrl()) + ".mp4");
        if (file.exists()) {
            //已下载
            bean.setDown(1);
        } else {
            //未下载
            bean.setDown(0);
        }
        // The down flag mirrors the file check above and only picks the icon, while the click
        // handler decides by the file itself.
        if (bean.getDown() == 0) {
            holder.setImageResource(PublicLibraryResources.id.item_play, PublicLibraryResources.drawable.btn_download);
        } else {
            holder.setImageResource(PublicLibraryResources.id.item_play, PublicLibraryResources.drawable.btn_play);
        }
        holder.getView(PublicLibraryResources.id.item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checking the file at tap time means a download that finished since the last bind
                // opens the player instead of starting again.
                if (!FileUtils.getDownloadFile(FileUtils.getFileName(bean.getVideoUrl()) + ".mp4").exists()) {
                    // Returns the cached info for this url, or creates it with an id derived from
                    // the url and the local path, so repeated taps share one info.
                    final DownloadTaskInfo taskInfo = DownloadTaskManager.getInstance().getOrCreateTaskInfo(bean.getVideoUrl());
                    // The holder records the task id first, because bindHolder looks the task up
                    // by it and findHolder compares against it.
                    holder.update(taskInfo.getId(), holder.getAdapterPosition());

                    // The downloader reports progress about 100 times over the download.
                    BaseDownloadTask task = FileDownloader.getImpl().create(taskInfo.getUrl())
                            .setPath(taskInfo.getPath())
                            .setCallbackProgressTimes(100)
                            .setListener(taskListener);
                    // The task goes into this class's manager, and the listener below removes
                    // finished tasks from the same manager.
                    DownloadTaskManager.getInstance().addTask(task);
                    // Tagging before start lets even the first pending callback find this row.
                    // bindHolder does nothing if the task is not in the map.
                    DownloadTaskManager.getInstance().bindHolder(holder.getId(), holder);
                    task.start();
                    // Returns so that the player branch below runs only when the file already
                    // exists.
                    return;
                }
                // 跳转到视频播放页面
                Intent intent = Routers.resolve(context, "uf://videoplay");
                // Passes the local file path and the cover image url as extras to the player
                // route.
                intent.putExtra("url", FileUtils.getDownloadFile(FileUtils.getFileName(bean.getVideoUrl()) + ".mp4").getPath());
                intent.putExtra("img", bean.getVideoImg());
                context.startActivity(intent);
            }
        });

        holder.getView(PublicLibraryResources.id.srp_stroke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the id last stored by update. Before any download from this row, that id
                // is 0.
                FileDownloader.getImpl().pause(holder.getId());
            }
        });

        // Cover taps are left to the adapter's child click listener.
        holder.addOnClickListener(PublicLibraryResources.id.item_image);
    }

    private FileDownloadListener taskListener = new FileDownloadSampleListener() {

        // Rejects callbacks from a task that no longer matches the holder's id, which happens once
        // the reused holder has started another download, so a row never shows another video's
        // progress.
        private MatchVideoTaskItemViewHolder findHolder(BaseDownloadTask task) {
            MatchVideoTaskItemViewHolder holder = (MatchVideoTaskItemViewHolder) task.getTag();
            if (holder.getId() != task.getId()) {
                return null;
            }
            return holder;
        }

        // The codes passed with the counts are 1 pending, 2 connected, 3 progress, -1 error and -2
        // paused.
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);

            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloading(1, soFarBytes, totalBytes);
            }
        }

        // Hides the button and shows the ring, which also acts as the stop control.
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);

            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.GONE);
                holder.getView(PublicLibraryResources.id.srp_stroke).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);

            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloading(2, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);

            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateDownloading(3, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                // On failure, unlike the favourites adapter, no toast is shown.
                holder.updateNotDownloaded(-1, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
                holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.VISIBLE);
                holder.getView(PublicLibraryResources.id.srp_stroke).setVisibility(View.GONE);

                DownloadTaskManager.getInstance().removeTask(task.getId());
            }
        }

        // Saves the partial progress on the ring before hiding it, shows the button again and
        // drops the task, so a later tap builds and starts a new one.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);

            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.updateNotDownloaded(-2, soFarBytes, totalBytes);
                holder.getView(PublicLibraryResources.id.item_play).setVisibility(View.VISIBLE);
                holder.getView(PublicLibraryResources.id.srp_stroke).setVisibility(View.GONE);

                DownloadTaskManager.getInstance().removeTask(task.getId());
            }
        }

        // Shows the row as playable. The bean's down flag is refreshed only on the next bind, but
        // the click handler's own file check already sees the file.
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);

            MatchVideoTaskItemViewHolder holder = findHolder(task);
            if (holder != null) {
                holder.showDownloaded();
                DownloadTaskManager.getInstance().removeTask(task.getId());
                EventBusManager.getInstance().post(new DownloadFinishedEvent(task.getPath()));
            }
        }
    };

    /**
     * Cached id, remote url and local path for one video, created once per id by the manager
     * below.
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
     * A singleton holding only the task map and task infos; it has no connect listener.
     */
    public static class DownloadTaskManager {

        /**
         * Created on first use through the holder class, which the JVM initialises exactly once.
         * This instance is separate from the one in DownLoadManagerFavAdapter.
         */
        public static DownloadTaskManager getInstance() {
            return SingletonHolder.INSTANCE;
        }

        private static final class SingletonHolder {
            private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
        }

        private DownloadTaskManager() {
        }

        /**
         * Tasks started here, keyed by task id. The listener removes a task after error, pause or
         * completion when its row is still found.
         */
        private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();

        public void addTask(BaseDownloadTask task) {
            tasks.put(task.getId(), task);
        }

        /**
         * Private, yet the listener above can call it, because both are nested in this adapter.
         */
        private void removeTask(int id) {
            tasks.remove(id);
        }

        public void bindHolder(int id, MatchVideoTaskItemViewHolder holder) {
            BaseDownloadTask task = tasks.get(id);
            if (task != null) {
                task.setTag(holder);
            }
        }

        /**
         * Only ever added to, never removed, and searched by id.
         */
        private List<DownloadTaskInfo> taskInfos = new ArrayList<>();

        public DownloadTaskInfo findTaskInfo(int id) {
            for (DownloadTaskInfo taskInfo : taskInfos) {
                if (taskInfo.getId() == id) {
                    return taskInfo;
                }
            }
            return null;
        }

        /**
         * Returns null for an empty url, because getFilePath then gives null and createTaskInfo
         * rejects it.
         */
        public DownloadTaskInfo getOrCreateTaskInfo(String url) {
            String path = getFilePath(url);
            return createTaskInfo(url, path);
        }

        public DownloadTaskInfo createTaskInfo(String url, String path) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                return null;
            }
            // The id depends only on url and path, so the lookup returns the earlier info for the
            // same video instead of adding a duplicate.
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
         * Must give the same path that bindVideo and the click handler check, or a finished
         * download would never be seen as present.
         */
        public String getFilePath(String url) {
            return TextUtils.isEmpty(url) ? null : FileUtils.getDownloadFile(FileUtils.getFileName(url) + ".mp4").getPath();
        }
    }
}
