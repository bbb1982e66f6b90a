/* Stand-in for the Meicam SDK's NvsLiveWindow (com.meicam.sdk, vendor jar, not served): the preview
 * view a timeline is connected to. Nothing is rendered (it stays blank). It maps between view
 * pixels and the timeline's canonical coordinates (origin at the view centre, y up, one unit = one
 * pixel of the timeline picture, the picture fitted into the view). */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {

    private NvsTimeline timeline;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void connectTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public PointF mapCanonicalToView(PointF canonical) {
        float scale = scale();
        return new PointF(getWidth() / 2f + canonical.x * scale, getHeight() / 2f - canonical.y * scale);
    }

    public PointF mapViewToCanonical(PointF view) {
        float scale = scale();
        return new PointF((view.x - getWidth() / 2f) / scale, (getHeight() / 2f - view.y) / scale);
    }

    /** View pixels per canonical unit: the timeline picture fitted into the view (1 if unknown). */
    private float scale() {
        if (timeline == null || timeline.getVideoRes() == null) {
            return 1f;
        }
        NvsVideoResolution res = timeline.getVideoRes();
        if (res.imageWidth <= 0 || res.imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        // The picture is always fitted, using the smaller ratio; the SDK's live window can also be
        // set to fill modes that crop or stretch, and this stub does not follow them.
        return Math.min(getWidth() / (float) res.imageWidth, getHeight() / (float) res.imageHeight);
    }
}
