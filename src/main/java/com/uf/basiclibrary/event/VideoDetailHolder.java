/*
 * Wraps a VideoDetailBean, optionally with an extra text string; both are set only through the
 * constructors.
 */
package com.uf.basiclibrary.event;

import com.uf.beanlibrary.video.VideoDetailBean;

public class VideoDetailHolder {

  private VideoDetailBean videoDetail;

  /**额外信息*/
  private String extraText;

  public VideoDetailHolder(VideoDetailBean videoDetail, String extraText) {
    this.videoDetail = videoDetail;
    this.extraText = extraText;
  }

  /**
   * With this constructor extraText is left null.
   */
  public VideoDetailHolder(VideoDetailBean videoDetail) {
    this.videoDetail = videoDetail;
  }

  public VideoDetailBean getVideoDetail(){
    return videoDetail;
  }

}
