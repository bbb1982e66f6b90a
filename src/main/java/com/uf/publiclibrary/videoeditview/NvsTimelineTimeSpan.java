/*
 * A draggable time-range bar for a video timeline, with a handle at each end that the user drags
 * to change the start or end time. On each move, onTouchEvent shifts the bar's left edge (leftPos)
 * or right edge (rightPos) by the finger's offset. adjustLeft and adjustRight clamp those edges.
 * The new left margin and width are then written into the parent layout params. Each move also
 * turns the edge pixels into times and sends them to the start or end listener as provisional
 * (false); on finger-up the listener gets them again as final (true).
 */
package com.uf.publiclibrary.videoeditview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uf.publiclibrary.AppResources;

/**
 * Positions are in parent pixels, and times are pixels divided by pixelsPerUnit; for example, 150
 * px at 0.0001 gives time 1,500,000.
 */
public class NvsTimelineTimeSpan extends RelativeLayout {
	private String tag = "TimeSpan";
	private int mLastPointX = 0;
	private boolean edgeTouched = false;
	private NvsTimelineTimeSpan.StartChangeListener leftListener;
	private NvsTimelineTimeSpan.EndChangeListener rightListener;


	public long startTime = 0L;
	public long endTime = 0L;
	public double pixelsPerUnit = 0.0D;
	public int handleWidth = 0;
	public boolean editable = true;
	public int maxWidth = 0;

	/**
	 * Minimum span in time units; onTouchEvent converts it into minWidth pixels on every touch.
	 */
	private long minDuration = 2000000L;
    private int minWidth = 0;
	private int leftPos = 0;
	private int rightPos = 0;
	private int activeHandle = 0;

	public NvsTimelineTimeSpan(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(AppResources.layout.timespan, this);
		RelativeLayout leftHandle = (RelativeLayout)this.findViewById(AppResources.id.leftHandle);
		ViewGroup.LayoutParams params = leftHandle.getLayoutParams();
		// Only the left handle is measured, and that width is used for both handles in all edge
		// and time math.
		this.handleWidth = params.width;
	}

		/**
		 * Runs from onLayout, so a change to the public editable field shows only after the next
		 * layout pass.
		 */
		private void updateHandleVisibility() {
		RelativeLayout leftHandle = (RelativeLayout)this.findViewById(AppResources.id.leftHandle);
		RelativeLayout rightHandle = (RelativeLayout)this.findViewById(AppResources.id.rightHandle);
		if(leftHandle != null && rightHandle != null) {
			if(this.editable) {
				leftHandle.setVisibility(View.VISIBLE);
				rightHandle.setVisibility(View.VISIBLE);
			} else {
				leftHandle.setVisibility(View.INVISIBLE);
				rightHandle.setVisibility(View.INVISIBLE);
			}

		}
	}

		@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While not editable, the last dragged handle's time is still sent as final, and the
		// gesture is refused.
		if(!this.editable) {
			if(this.activeHandle == 22 && this.leftListener != null) {
				// floor(x + 0.5) rounds half up, so 150.5 px at 1.0 pixelsPerUnit gives 151.
				this.startTime = ((long) Math.floor((double)this.leftPos / this.pixelsPerUnit + 0.5D));
				this.leftListener.onTimeChanged(this.startTime, true);
			}

			if(this.activeHandle == 24 && this.rightListener != null) {
				// The end time leaves out both handle widths; with rightPos 500 and handleWidth
				// 30, 440 px at 0.0001 gives 4,400,000.
				this.endTime = ((long) Math.floor((double)(this.rightPos - this.handleWidth * 2) / this.pixelsPerUnit + 0.5D));
				this.rightListener.onTimeChanged(this.endTime, true);
			}

			return false;
		} else {
			// With minDuration 2,000,000 and pixelsPerUnit 0.0001, the two handles must stay 200
			// px apart on the inside.
			this.minWidth = (int) Math.floor((double) this.minDuration * this.pixelsPerUnit + 0.5D);
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only a press within handleWidth of either edge is consumed. Returning false
					// on down means the view gets no later events of that gesture.
					this.edgeTouched = (float)this.handleWidth >= event.getX() || event.getX() >= (float)(this.getWidth() - this.handleWidth);

					// Stops the parent from taking the drag as a scroll until the finger is
					// lifted.
					this.getParent().requestDisallowInterceptTouchEvent(true);
					this.leftPos = this.getLeft();
					this.rightPos = this.getRight();
					// Raw screen X is used because getX is relative to this view, which moves
					// under the finger while resizing.
					this.mLastPointX = (int)event.getRawX();
					this.activeHandle = this.hitTestHandle((int)event.getX(), (int)event.getY());
					break;
				case MotionEvent.ACTION_UP:
					this.getParent().requestDisallowInterceptTouchEvent(false);
					if(this.activeHandle == 22 && this.leftListener != null) {
						this.startTime = ((long) Math.floor((double)this.leftPos / this.pixelsPerUnit + 0.5D));
						this.leftListener.onTimeChanged(this.startTime, true);
					}

					if(this.activeHandle == 24 && this.rightListener != null) {
						this.endTime = ((long) Math.floor((double)(this.rightPos - this.handleWidth * 2) / this.pixelsPerUnit + 0.5D));
						this.rightListener.onTimeChanged(this.endTime, true);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					this.getParent().requestDisallowInterceptTouchEvent(true);
					int rawX = (int)event.getRawX();
					int offsetX = rawX - this.mLastPointX;
					this.mLastPointX = rawX;
					if(this.activeHandle == 22) {
						this.adjustLeft(offsetX);
						// The bar is placed by its left margin and sized by its width, so both
						// must be rewritten after each edge change.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
						params.width = this.rightPos - this.leftPos;
						params.setMargins(this.leftPos, -1, 0, 0);
						this.setLayoutParams(params);
						this.startTime = ((long) Math.floor((double)this.leftPos / this.pixelsPerUnit + 0.5D));
						if(this.leftListener != null) {
							this.leftListener.onTimeChanged(this.startTime, false);
						}
					}

					// A press in the middle (23) matches neither branch, so it moves nothing.
					if(this.activeHandle == 24) {
						this.adjustRight(offsetX);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
						params.width = this.rightPos - this.leftPos;
						params.setMargins(this.leftPos, -1, 0, 0);
						this.setLayoutParams(params);
						this.endTime = ((long) Math.floor((double)(this.rightPos - this.handleWidth * 2) / this.pixelsPerUnit + 0.5D));
						if(this.rightListener != null) {
							this.rightListener.onTimeChanged(this.endTime, false);
						}
					}
			}

			return this.edgeTouched;
		}
	}

	/**
	 * Both listener interfaces have the same method signature, so a lambda argument is ambiguous;
	 * callers pass a typed instance or a cast to choose the overload.
	 */
	public void setOnChangeListener(NvsTimelineTimeSpan.StartChangeListener leftListener) {
		this.leftListener = leftListener;
	}

	public void setOnChangeListener(NvsTimelineTimeSpan.EndChangeListener rightListener) {
		this.rightListener = rightListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.updateHandleVisibility();
	}

	// 22: left handle, 24: right handle, 23: the bar between them
	private int hitTestHandle(int x, int y) {
		int left = this.getLeft();
		int right = this.getRight();
		// For a bar 300 px wide with handleWidth 30, x 10 gives 22, x 280 gives 24, and x 150
		// gives 23.
		return x < this.handleWidth?22:(right - left - x < this.handleWidth?24:23);
	}

	private void adjustRight(int offsetX) {
		this.rightPos += offsetX;
		if(this.rightPos > this.maxWidth) {
			this.rightPos = this.maxWidth;
		}

		// The minimum check runs after the maxWidth clamp, so the minimum span wins; with leftPos
		// 100, minWidth 200 and handles of 30, rightPos is at least 360.
		if(this.rightPos - this.leftPos - this.handleWidth * 2 < this.minWidth) {
			this.rightPos = this.leftPos + this.minWidth + this.handleWidth * 2;
		}

	}

	private void adjustLeft(int offsetX) {
    this.leftPos += offsetX;
    if(this.leftPos < 0) {
      this.leftPos = 0;
    }

    // This runs after the zero clamp, so the minimum inner width wins over it.
    if(this.rightPos - this.leftPos - this.handleWidth * 2 < this.minWidth) {
      this.leftPos = this.rightPos - this.handleWidth * 2 - this.minWidth;
    }

  }

	public static interface EndChangeListener {
	void onTimeChanged(long time, boolean isEnd);
	}

	public static interface StartChangeListener {
		void onTimeChanged(long time, boolean isEnd);
	}
}
