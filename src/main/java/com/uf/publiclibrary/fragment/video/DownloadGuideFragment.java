/*
 * Shows a two-step guide: the first tap on the image swaps it to the second guide drawable, and
 * the second tap closes the fragment. The back view closes it at any time. The only state is the
 * page counter, which starts at 1 and only ever advances to 2.
 */
package com.uf.publiclibrary.fragment.video;

import android.view.View;
import android.widget.ImageView;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.publiclibrary.R;

public class DownloadGuideFragment extends BaseFragment {

    private ImageView backView,guideImage;
    /**
     * Page counter read by the image click listener. A value other than 1 or 2 would make image
     * taps do nothing.
     */
    private int currentPage = 1;
    @Override
    protected void init() {

    }

    public static DownloadGuideFragment newInstance(){
        return new DownloadGuideFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_download_guide;
    }

    @Override
    protected void initViews() {
        backView = rootView.findViewById(R.id.back);
        guideImage = rootView.findViewById(R.id.guide_image);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: first tap, page 1 becomes 2 and the image changes. Second tap, page is
                // 2, so the fragment pops without changing the image again.
                if (currentPage == 1){
                    currentPage = 2;
                    guideImage.setImageResource(R.drawable.guide_page_two);
                } else if (currentPage == 2){
                    pop();
                }
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
