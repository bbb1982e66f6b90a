/*
 * Lists video categories as expandable groups: each group row shows a title and an open or closed
 * arrow, and its single child row is a GridView filled by VideoGridAdapter with that group's
 * videos. A tap on a grid cell merges every group's videos into one list in group order, finds the
 * tapped video in it, and starts the player screen through the router with that list and index.
 * allVideos is built only on such a tap, so getAllVideos returns null before the first one.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.publiclibrary.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandableVideoAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * 所有组条目大标题集合
     */
    private List<String> groupTitles;
    /**
     * 所有组条目视频信息集合
     */
    private List<List<VideoDetailBean>> childLists;
    /**
     * Overwritten by each getChildView call, so it refers to the grid bound last.
     */
    private GridView gridView;
    private List<VideoDetailBean> allVideos;

    public ExpandableVideoAdapter(Context context, List<String> groupLists, List<List<VideoDetailBean>> childLists) {
        this.context = context;
        this.groupTitles = groupLists;
        this.childLists = childLists;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Always one child: the whole grid for the group, not one row per video.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // With one child per group, childPosition is 0 here and this returns the group's first
        // video; an empty group would throw.
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.expandablelist_group, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_group);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_group);
        View view = convertView.findViewById(R.id.top_divider);

        if (isExpanded) {
            image.setImageResource(R.drawable.btn_unfold);  // 展开
        } else {
            image.setImageResource(R.drawable.btn_packup);  //关闭
        }
        textView.setText(groupTitles.get(groupPosition));
        // The top divider is hidden only on the first group, so no line sits above the list's top
        // row.
        if (groupPosition == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.expandablelist_item, null);
        }
        // The cast requires the root of expandablelist_item to be a GridView; a new
        // VideoGridAdapter is created on every bind.
        gridView = (GridView) convertView;
        VideoGridAdapter gridAdapter = new VideoGridAdapter(context, childLists.get(groupPosition));
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //合并所有组的视频
                allVideos = new ArrayList<VideoDetailBean>();
                for (List<VideoDetailBean> childList : childLists) {
                    allVideos.addAll(childList);
                }
                // indexOf uses VideoDetailBean.equals and returns the first match. Example: groups
                // [A, B] and [C, D], a tap on D (group 1, position 1) gives [A, B, C, D] and index
                // 3.
                int currentIndex = allVideos.indexOf(childLists.get(groupPosition).get(position));
                //跳转去播放页面
                openPlayer(allVideos, currentIndex, 5, 1);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * 打开播放页面 要带着参数过去
     */
    private void openPlayer(List<VideoDetailBean> videoDetails, int playIndex, int categoryId, int page) {
        Intent videoIntent = Routers.resolve(context, "uf://videoPlay");
        // The cast needs the list to be Serializable at runtime, as ArrayList is.
        videoIntent.putExtra("videoList", (Serializable) videoDetails);
        videoIntent.putExtra("position", playIndex);
        // The click handler passes the same category id 5 and page 1 for every tap.
        videoIntent.putExtra("type", categoryId);
        videoIntent.putExtra("page", page);
        context.startActivity(videoIntent);
    }

    public List<VideoDetailBean> getAllVideos() {
        return allVideos;
    }
}
