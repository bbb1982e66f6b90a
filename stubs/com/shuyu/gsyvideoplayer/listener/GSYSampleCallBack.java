/* Stand-in for GSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served): GSYSampleCallBack, a
 * VideoAllCallBack that does nothing; override the events wanted. */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }
}
