/* Stand-in for BadgeView (q.rorbin:badgeview, not served): QBadgeView. bindTarget(view) puts the
 * badge over the target view (drawn in the target's overlay, the target's place in its layout is
 * kept): a filled circle, or a rounded box for longer texts, with the number ("99+" above 99) or
 * text in it; hidden at number 0, a plain dot for a negative number. The badge view itself is
 * VISIBLE while the badge shows and GONE while it is hidden. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {

    private int mBadgeNumber;
    private String mBadgeText;
    private int mGravity = Gravity.TOP | Gravity.END;
    private float mOffsetX;
    private float mOffsetY;
    private float mTextSize;
    private float mPadding;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private View mTargetView;
    private final BadgeDrawable mDrawable = new BadgeDrawable();

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOffsetX = dp(1);
        mOffsetY = dp(1);
        mTextSize = sp(11);
        mPadding = dp(5);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        updateVisibility();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (mTargetView != null) {
            // The library instead takes the target out of its parent and puts it, with the badge,
            // in a new container in the target's place; here the target stays put and the badge
            // only draws in its overlay.
            mTargetView.getOverlay().remove(mDrawable);
            mTargetView.removeOnLayoutChangeListener(mLayoutListener);
        }
        mTargetView = targetView;
        targetView.getOverlay().add(mDrawable);
        targetView.addOnLayoutChangeListener(mLayoutListener);
        mDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        refresh();
        return this;
    }

    private final OnLayoutChangeListener mLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    @Override
    public View getTargetView() {
        return mTargetView;
    }

    /** Whether the badge shows (a number other than 0, or a text). */
    public boolean isBadgeShown() {
        return mBadgeNumber != 0 || mBadgeText != null;
    }

    private void updateVisibility() {
        setVisibility(isBadgeShown() ? VISIBLE : GONE);
    }

    private void refresh() {
        updateVisibility();
        invalidate();
        mDrawable.invalidateSelf();
        if (mTargetView != null) {
            mTargetView.invalidate();
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        mBadgeText = null;
        refresh();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        mBadgeNumber = 0;
        refresh();
        return this;
    }

    @Override
    public String getBadgeText() {
        return mBadgeText;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Any value is taken here; the library throws IllegalStateException for gravities other
        // than its nine combinations of START, END, TOP, BOTTOM and CENTER.
        mGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public int getBadgeGravity() {
        return mGravity;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        refresh();
        return this;
    }

    public int getBadgeBackgroundColor() {
        return mBackgroundPaint.getColor();
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextSize = isSpValue ? sp(size) : size;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumberSize(float size, boolean isSpValue) {
        return setBadgeTextSize(size, isSpValue);
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        refresh();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // animate is ignored and the badge vanishes at once; the library can play a dismiss
        // animation when animate is true.
        mBadgeNumber = 0;
        mBadgeText = null;
        refresh();
    }

    /** The text drawn in the badge: "" for a dot. */
    private String shownText() {
        if (mBadgeText != null) {
            return mBadgeText;
        }
        if (mBadgeNumber < 0) {
            return "";
        }
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    /** Draws the badge into a box of the target's size. */
    private void drawBadge(Canvas canvas, int width, int height) {
        if (!isBadgeShown()) {
            return;
        }
        String text = shownText();
        mTextPaint.setTextSize(mTextSize);
        boolean noText = text.isEmpty() || mTextSize <= 0;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = noText ? 0 : fm.descent - fm.ascent;
        float textWidth = noText ? 0 : mTextPaint.measureText(text);
        float badgeHeight = textHeight + 2 * mPadding;
        float badgeWidth = Math.max(badgeHeight, textWidth + 2 * mPadding);
        if (noText && badgeHeight <= 0) {
            badgeHeight = badgeWidth = dp(8);
        }

        int gravity = Gravity.getAbsoluteGravity(mGravity, ViewCompat.getLayoutDirection(
                mTargetView != null ? mTargetView : this));
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = mOffsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (width - badgeWidth) / 2f;
                break;
            default:
                left = width - mOffsetX - badgeWidth;
                break;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = height - mOffsetY - badgeHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (height - badgeHeight) / 2f;
                break;
            default:
                top = mOffsetY;
                break;
        }
        mBadgeRect.set(left, top, left + badgeWidth, top + badgeHeight);
        canvas.drawRoundRect(mBadgeRect, badgeHeight / 2f, badgeHeight / 2f, mBackgroundPaint);
        if (!noText) {
            float baseline = mBadgeRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, mBadgeRect.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTargetView == null) {
            drawBadge(canvas, getWidth(), getHeight());
        }
    }

    /** Draws the badge in the target's overlay. */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width(), getBounds().height());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
