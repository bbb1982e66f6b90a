/*
 * Wraps a VideoPlayer in its own type; the player is set once, at construction.
 */
package com.uf.basiclibrary.event;

import com.uf.basiclibrary.customview.VideoPlayer;

public class VideoPlayerHolder {

  private VideoPlayer videoPlayer;

  public VideoPlayerHolder(VideoPlayer videoPlayer) {
    this.videoPlayer = videoPlayer;
  }

}
