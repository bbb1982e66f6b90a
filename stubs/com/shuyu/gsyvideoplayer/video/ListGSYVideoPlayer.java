/* Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served): ListGSYVideoPlayer, the
 * player for list rows (as StandardGSYVideoPlayer; plays no media under the host). */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class ListGSYVideoPlayer extends StandardGSYVideoPlayer {

    public ListGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
