/*
 * Bundles a timeline caption, an animated sticker and a time span object into one holder whose
 * three fields are public and can be reassigned freely.
 */
package com.uf.publiclibrary;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.uf.publiclibrary.videoeditview.NvsTimelineTimeSpan;

public class TimelineElement {
    public NvsTimelineCaption caption;
    public NvsTimelineAnimatedSticker animatedSticker;
    public NvsTimelineTimeSpan timeSpan;

    public TimelineElement(NvsTimelineCaption caption, NvsTimelineAnimatedSticker animatedSticker, NvsTimelineTimeSpan timeSpan) {
        this.caption = caption;
        this.animatedSticker = animatedSticker;
        this.timeSpan = timeSpan;
    }
}
