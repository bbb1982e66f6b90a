/* Stand-in for BadgeView (q.rorbin:badgeview, not served): Badge, the badge bound to a target view
 * by QBadgeView.bindTarget. A number of 0 hides it; a negative number shows a plain dot. */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge setBadgeText(String badgeText);

    String getBadgeText();

    /** A Gravity value: Gravity.TOP | Gravity.END (the default), BOTTOM | START, CENTER... */
    Badge setBadgeGravity(int gravity);

    int getBadgeGravity();

    /** Distance of the badge from the target's edges; in dp when isDpValue, else px. */
    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    /** Text size of the number; in sp when isSpValue, else px. 0 gives a dot without text. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Same as setBadgeTextSize. */
    Badge setBadgeNumberSize(float size, boolean isSpValue);

    /** Padding around the text; in dp when isDpValue, else px. */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Hides the badge (number 0, no text) until a number or text is set again. */
    void hide(boolean animate);

    Badge bindTarget(View view);

    View getTargetView();
}
