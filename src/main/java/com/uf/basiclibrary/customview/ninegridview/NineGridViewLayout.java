/*
 * Copies the given URLs and shows as many as there are image cells, loading each with Glide. Each
 * cell gets a click handler that routes to the preview with the full URL list and that cell's
 * index.
 */
package com.uf.basiclibrary.customview.ninegridview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.github.mzule.ninegridlayout.AbstractNineGridLayout;
import com.uf.basiclibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine photos; tapping one opens the picture preview (uf://previewpicture) on that
 * photo with the whole list.
 */
public class NineGridViewLayout extends AbstractNineGridLayout<List<String>> {
    private ImageView[] imageViews;
    private final ArrayList<String> urls = new ArrayList<>();

    public NineGridViewLayout(Context context) {
        super(context);
    }

    public NineGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void fill() {
        fill(R.layout.nine_grid_image);
        // setUrlList reads imageViews.length, so it relies on this having run first.
        imageViews = findInChildren(R.id.image, ImageView.class);
    }

    public void setUrlList(List<String> urlList) {
        urls.clear();
        if (urlList != null) {
            urls.addAll(urlList);
        }
        // Example: 12 URLs and 9 cells show 9 photos, yet a tap still passes all 12 URLs.
        int count = Math.min(urls.size(), imageViews.length);
        setDisplayCount(count);
        for (int i = 0; i < count; i++) {
            // The placeholder shows until the image loads; dontAnimate skips the fade-in.
            Glide.with(getContext()).load(urls.get(i)).dontAnimate().placeholder(R.drawable.default_w_img).into(imageViews[i]);
            final int position = i;
            imageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolved at tap time; if no route matches, the tap does nothing.
                    Intent intent = Routers.resolve(getContext(), "uf://previewpicture");
                    if (intent != null) {
                        // A copy is sent, so the preview gets the list as it stands at the moment
                        // of the tap.
                        intent.putStringArrayListExtra("urlList", new ArrayList<>(urls));
                        intent.putExtra("position", position);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }
}
