/*
 * Touch events come in from the list. A MOVE scrolls this view within the range from 0 to the
 * holder width, and UP or CANCEL hands off to settleTo. settleTo drives a Scroller frame by frame
 * through postOnAnimation until settleStep snaps to the end. mStatus changes only through
 * setStatus, apart from shrink_1, and each change is pushed to the list state and to the listener.
 * stopSettling runs before any new drag or settle, so two animations never compete for scrollX.
 */
package com.solvofen.app.domain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;

import me.maxwin.view.XListView_Slide;

/**
 * One row of a swipe-to-delete list: the row's own view (in {@code view_content}) with the delete button
 * ({@code holder} holding the TextView {@code delete}) just beyond its right edge. Sliding the row to the left scrolls
 * this view so that the button comes into sight.
 * <p>
 * The row does not watch its own touches: the list ({@link XListView_Slide}) decides that a drag is horizontal and
 * then hands it the events through {@link #onRequireTouchEvent(MotionEvent)}. Every change of state is reported to
 * the {@link OnSlideListener}: {@link #STATUS_CLOSED}, {@link #STATUS_SLIDING} or {@link #STATUS_OPEN}.
 */
public class SlideView extends LinearLayout {

	/** The row is closed: the delete button is out of sight. */
	public static final int STATUS_CLOSED = 0;
	/** The row is being dragged or is moving to one end. */
	public static final int STATUS_SLIDING = 1;
	/** The row is slid fully open: the delete button shows. */
	public static final int STATUS_OPEN = 2;

	/** Width of the delete button when it has not been laid out yet, in dp (the layout gives it the same). */
	private static final int HOLDER_WIDTH_DP = 90;
	/** How long a row takes to close or open by itself, in ms at most. */
	private static final int MAX_SETTLE_DURATION = 250;

	private final LinearLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mStatus = STATUS_CLOSED;
	/**
	 * The X of the last touch handled, so each MOVE scrolls by the finger's step since the one
	 * before.
	 */
	private float mLastX;
	/**
	 * The scrollX at ACTION_DOWN; UP compares against it to tell a short drag from a long one, and
	 * to find its direction.
	 */
	private float mDownScrollX;
	/**
	 * One Runnable is reused for every frame, so removeCallbacks in stopSettling can take the
	 * pending one off the queue.
	 */
	private final Runnable mSettleStep = new Runnable() {
		@Override
		public void run() {
			settleStep();
		}
	};
	/**
	 * True from startScroll until the animation ends or is stopped. settleStep does nothing once
	 * this is false, so a frame that is already queued cannot move the row.
	 */
	private boolean mSettling;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The merge layout's children become direct children of this row, so view_content and
		// holder can be found on it right after.
		inflate(context, R.layout.listview_delete_slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		mScroller = new Scroller(context);
	}

	/** Puts the row's own view into this row, at the full width of the list. */
	public void setContentView(View view) {
		// Clearing first lets a recycled row take a new content view.
		mViewContent.removeAllViews();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A positive height set on the given view is kept. Zero, a negative value (MATCH_PARENT or
		// WRAP_CONTENT) or no params at all give WRAP_CONTENT. The width is always MATCH_PARENT,
		// which keeps the holder past the right edge until the row scrolls.
		int height = params != null && params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		mViewContent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** {@link #STATUS_CLOSED}, {@link #STATUS_SLIDING} or {@link #STATUS_OPEN}. */
	public int getStatus() {
		return mStatus;
	}

	/** True unless the row is closed and still. */
	public boolean isOpenOrSliding() {
		return mStatus != STATUS_CLOSED;
	}

	/** Closes the row smoothly. */
	public void shrink() {
		// Nothing to do when the row is already closed, at scroll 0 and not moving; in every other
		// case, even a half-open row animates back.
		if (mStatus == STATUS_CLOSED && getScrollX() == 0 && !mSettling) {
			return;
		}
		settleTo(0);
	}

	/** Puts the row back closed at once, without telling anyone: for a row that is bound to new data. */
	public void shrink_1() {
		// Unlike shrink, this writes the status directly, so the OnSlideListener is never told;
		// only the list state is refreshed through reportToList.
		stopSettling();
		scrollTo(0, 0);
		if (mStatus != STATUS_CLOSED) {
			mStatus = STATUS_CLOSED;
			reportToList();
		}
	}

	/**
	 * A touch of a horizontal drag on this row, handed over by the list: ACTION_DOWN starts it (the list may hand
	 * the DOWN only once it knows the drag is horizontal), MOVE slides the row with the finger, UP or CANCEL lets it
	 * go fully open or closed, whichever end is nearer.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSettling();
			mLastX = x;
			mDownScrollX = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE: {
			// A finger moving left lowers x, so mLastX - x is positive and scrollX grows, which
			// brings the holder in. For example, scrollX 40 with last x 300 and x 280 gives 60.
			// clamp keeps the result between 0 and the holder width.
			int target = clamp(Math.round(getScrollX() + (mLastX - x)));
			mLastX = x;
			// A move that changes nothing, such as dragging further past the open end, leaves both
			// scroll and status alone.
			if (target != getScrollX()) {
				scrollTo(target, 0);
				setStatus(STATUS_SLIDING);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			int width = holderWidth();
			int scrollX = getScrollX();
			boolean open;
			// Example with a 180 px holder, where the limit is 45. Dragged from 0 to 30, the drag
			// is short and 0 is not above 90, so the row closes. Dragged from 0 to 100, the drag
			// is long and 100 > 0, so the row opens to 180.
			if (Math.abs(scrollX - mDownScrollX) < width / 4f) {
				// a short drag goes back where it began
				open = mDownScrollX > width / 2f;
			} else {
				// a longer one goes on in its own direction
				open = scrollX > mDownScrollX;
			}
			settleTo(open ? width : 0);
			break;
		}
		default:
			break;
		}
	}

	/** The width the row slides by: that of the delete button. */
	public int holderWidth() {
		int width = mHolder.getWidth();
		if (width <= 0) {
			// Before layout the button's width is 0, so the dp size is converted instead: 90 dp at
			// density 2 gives 180 px.
			width = Math.round(HOLDER_WIDTH_DP * getResources().getDisplayMetrics().density);
		}
		return width;
	}

	private int clamp(int scrollX) {
		// Limits scrollX to the range from 0 (closed) to the holder width (open).
		return Math.max(0, Math.min(holderWidth(), scrollX));
	}

	private void settleTo(int targetX) {
		stopSettling();
		int startX = getScrollX();
		int dx = targetX - startX;
		// Already at the target: there is no animation, only the final status.
		if (dx == 0) {
			setStatus(targetX == 0 ? STATUS_CLOSED : STATUS_OPEN);
			return;
		}
		setStatus(STATUS_SLIDING);
		// The time scales with distance: dx 90 on a 180 px holder gives 125 ms, and the full width
		// gives 250 ms. The minimum of 1 ms keeps the Scroller's duration positive.
		int duration = Math.max(1, Math.round(MAX_SETTLE_DURATION * Math.abs(dx) / (float) holderWidth()));
		mScroller.startScroll(startX, 0, dx, 0, duration);
		mSettling = true;
		postOnAnimation(mSettleStep);
	}

	private void settleStep() {
		if (!mSettling) {
			return;
		}
		// computeScrollOffset moves the Scroller on to the current time, and returns false once it
		// had already finished.
		boolean more = mScroller.computeScrollOffset();
		scrollTo(mScroller.getCurrX(), 0);
		if (more && !mScroller.isFinished()) {
			postOnAnimation(mSettleStep);
		} else {
			mSettling = false;
			// Snaps exactly onto the final position, so the status is worked out from the end
			// point and not from the last frame.
			scrollTo(mScroller.getFinalX(), 0);
			setStatus(getScrollX() == 0 ? STATUS_CLOSED : STATUS_OPEN);
		}
	}

	private void stopSettling() {
		// This acts only while settling, so calling it when the row is still costs nothing and
		// leaves the Scroller untouched.
		if (mSettling) {
			mSettling = false;
			removeCallbacks(mSettleStep);
			mScroller.abortAnimation();
		}
	}

	private void setStatus(int status) {
		// Repeated statuses are dropped, so the list and the listener hear only real changes, even
		// though MOVE calls this on every step.
		if (status == mStatus) {
			return;
		}
		mStatus = status;
		reportToList();
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	/** Keeps {@link Constant#isSlideView_Front} true while a row of the list is open or sliding. */
	private void reportToList() {
		ViewParent parent = getParent();
		// Outside an XListView_Slide, this row alone sets the shared flag.
		if (parent instanceof XListView_Slide) {
			((XListView_Slide) parent).updateSlideState();
		} else {
			Constant.isSlideView_Front = isOpenOrSliding();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// no more animation frames come for a row off the screen: it ends where it was going at once
		if (mSettling) {
			stopSettling();
			scrollTo(mScroller.getFinalX(), 0);
			setStatus(getScrollX() == 0 ? STATUS_CLOSED : STATUS_OPEN);
		}
		super.onDetachedFromWindow();
	}

	/** Told each time a row changes state. */
	public interface OnSlideListener {
		/**
		 * @param view   the row (a SlideView)
		 * @param status {@link #STATUS_CLOSED} 0, {@link #STATUS_SLIDING} 1 or {@link #STATUS_OPEN} 2
		 */
		void onSlide(View view, int status);
	}
}
