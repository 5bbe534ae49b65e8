/*
 * Routes each touch gesture on a sliding-row list either to the row under the finger or to the
 * normal list handling. dispatchTouchEvent records the down point, position and row, and stays
 * undecided until the finger passes the touch slop. A horizontal drag cancels the list's own
 * gesture, replays a down to the row and forwards every later event to it; a vertical drag closes
 * open rows. slideViewAt, shrinkOpenRows and updateSlideState look only at children laid out now,
 * and the static Constant.isSlideView_Front is recomputed after each layout and cleared on detach.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solvofen.app.club.ClubBean_Slide;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean_Slide;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.ui.user.FriendBean_Slide;

/**
 * An {@link XListView} whose rows ({@link SlideView}s) slide sideways to show their delete button.
 * <p>
 * A drag that is more horizontal than vertical goes to the row under the finger: the list takes that row's bean
 * ({@link #getItemAtPosition(int)}; {@link Constant#isWhichAct_Front} says its type: 1 {@link ActiveBean_Slide},
 * 2 {@link ClubBean_Slide}, 3 {@link FriendBean_Slide}) and hands the events to its public {@code slideView}.
 * A vertical drag scrolls (or pulls) the list as usual and closes an open row, and so does a click: while a row is
 * open or sliding, {@link Constant#isSlideView_Front} is true, which tells the screens that a click only closes it.
 * It is false again once every row is closed.
 * <p>
 * Its {@code IXListViewListener} is the one of XListView.
 */
public class XListView_Slide extends XListView {

	/**
	 * A down always sets MODE_UNDECIDED, and the first move beyond the slop picks HORIZONTAL or
	 * VERTICAL, which holds until the next down; MODE_NONE is set again only when a horizontal
	 * gesture ends.
	 */
	private static final int MODE_NONE = 0, MODE_UNDECIDED = 1, MODE_HORIZONTAL = 2, MODE_VERTICAL = 3;

	/**
	 * Distance in pixels, scaled to the screen, that a finger may travel before a drag counts as
	 * horizontal or vertical.
	 */
	private final int mTouchSlop;
	private int mMode = MODE_NONE;
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	/**
	 * Null when the down hit a header, footer, empty space or a child that is not a SlideView;
	 * then no drag can turn horizontal.
	 */
	private SlideView mTouchedRow;

	public XListView_Slide(Context context) {
		this(context, null);
	}

	public XListView_Slide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// pointToPosition gives INVALID_POSITION off every child; slideViewAt and
			// isRowPosition both accept that value.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mTouchedRow = slideViewAt(mDownPosition);
			mMode = MODE_UNDECIDED;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_UNDECIDED) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Horizontal needs the x travel to beat both the slop and the y travel. With slop
				// 16, a move of dx 20, dy 12 goes to the row, while dx 20, dy 25 turns vertical;
				// the horizontal test comes first, so a diagonal past the slop on both axes goes
				// to the row whenever dx is larger.
				if (dx > mTouchSlop && dx > dy && mTouchedRow != null) {
					mMode = MODE_HORIZONTAL;
					// the list and the row's own views give the gesture up: no click, no pull, no scroll
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					shrinkOpenRows(mTouchedRow);
					MotionEvent down = MotionEvent.obtain(ev);
					down.setAction(MotionEvent.ACTION_DOWN);
					// The replayed down keeps the first x, so the row measures its slide from
					// where the finger landed, not from where the slop was crossed.
					down.setLocation(mDownX, ev.getY());
					mTouchedRow.onRequireTouchEvent(down);
					down.recycle();
				} else if (dy > mTouchSlop) {
					mMode = MODE_VERTICAL;
					shrinkOpenRows(null);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mMode == MODE_UNDECIDED && !isRowPosition(mDownPosition)) {
				// a tap beside the rows closes an open one (a tap on a row does so once its click is done)
				shrinkOpenRows(null);
			}
			break;
		default:
			break;
		}
		// The move that decided the mode is forwarded here too, right after the replayed down;
		// returning true keeps the list from seeing any part of the gesture.
		if (mMode == MODE_HORIZONTAL) {
			mTouchedRow.onRequireTouchEvent(ev);
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Dropping the row here keeps a later gesture from reaching it without its own
				// down.
				mMode = MODE_NONE;
				mTouchedRow = null;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A click on a row while a row is open or sliding reaches the screen with {@link Constant#isSlideView_Front}
	 * still true (so it opens nothing); then the open rows close.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		shrinkOpenRows(null);
		return handled;
	}

	/** The SlideView of the bean at a position of the list, or null (header, footer, nothing there). */
	private SlideView slideViewAt(int position) {
		if (!isRowPosition(position)) {
			return null;
		}
		Object item = getItemAtPosition(position);
		SlideView row = null;
		switch (Constant.isWhichAct_Front) {
		case 1:
			if (item instanceof ActiveBean_Slide) {
				row = ((ActiveBean_Slide) item).slideView;
			}
			break;
		case 2:
			if (item instanceof ClubBean_Slide) {
				row = ((ClubBean_Slide) item).slideView;
			}
			break;
		case 3:
			if (item instanceof FriendBean_Slide) {
				row = ((FriendBean_Slide) item).slideView;
			}
			break;
		default:
			break;
		}
		// Turns the adapter position into a child index; for a position out of sight getChildAt
		// gives null, and the result is then null too.
		View child = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row != child) {
			// the bean's view shows another bean now (or the bean type is not known): the row under the finger
			row = child instanceof SlideView ? (SlideView) child : null;
		}
		return row;
	}

	private boolean isRowPosition(int position) {
		// Headers take the first positions and footers the last, so with 1 header, 10 beans and 1
		// footer (count 12) only positions 1 to 10 are rows.
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	/** Closes every row in sight but one (which may be null). */
	private void shrinkOpenRows(SlideView except) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SlideView && child != except && ((SlideView) child).isOpenOrSliding()) {
				((SlideView) child).shrink();
			}
		}
	}

	/** Sets {@link Constant#isSlideView_Front}: whether a row in sight is open or sliding. SlideView calls it. */
	public void updateSlideState() {
		boolean any = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SlideView && ((SlideView) child).isOpenOrSliding()) {
				any = true;
				break;
			}
		}
		// The flag is static, so the last list to lay out or detach sets it for every screen that
		// reads it.
		Constant.isSlideView_Front = any;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// rows bound anew were put back closed, and an open row may have left the screen
		updateSlideState();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared so a screen left with a row open does not keep treating clicks as close-only.
		Constant.isSlideView_Front = false;
	}
}
