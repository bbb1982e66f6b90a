/* Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served): GSYADVideoPlayer, the
 * player for ads before and after a video (as StandardGSYVideoPlayer; plays no media under the
 * host); its default layout is video_layout_ad. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.R;

public class GSYADVideoPlayer extends StandardGSYVideoPlayer {

    public GSYADVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYADVideoPlayer(Context context) {
        super(context);
    }

    public GSYADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_ad;
    }
}
