/*
 * Every gesture starts in dispatchTouchEvent, which records where the finger went down.
 * onTouchEvent then waits until a move passes the touch slop in a pullable direction, fixes mPull
 * for the rest of the gesture, and feeds each later step to pullHeader or pullFooter. On release,
 * releaseHeader or releaseFooter either starts the listener's work or lets a Settler animate the
 * header height or footer margin back. mRefreshing and mLoadingMore stay true until the caller's
 * stopRefresh or stopLoadMore, and while they are true no second refresh or load starts.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvofen.app.R;

/**
 * A ListView with pull-to-refresh and load-more.
 * <p>
 * Its first row (position 0, so the callers' item positions are one more than their adapter positions) is a header
 * that is out of sight until the list, scrolled to its top, is pulled down: it then shows "pull to refresh", past its
 * full height "release to refresh", and once released there "loading" while {@link IXListViewListener#onRefresh()}
 * runs, until {@link #stopRefresh()}. It also shows the time given to {@link #setRefreshTime(String)}.
 * <p>
 * After {@link #setPullLoadEnable(boolean) setPullLoadEnable(true)} its last row is a footer "more": a click on it,
 * or pulling the list up past its end and releasing, calls {@link IXListViewListener#onLoadMore()}, until
 * {@link #stopLoadMore()}.
 */
public class XListView extends ListView {

	/** A pull moves the header or the footer by the finger's distance divided by this. */
	private static final float PULL_RATIO = 1.8f;
	/** How far the footer must be pulled up for a release to load more, in dp. */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** Height of the header's content when it has not been laid out yet, in dp (the layout gives it the same). */
	private static final int HEADER_HEIGHT_DP = 60;
	/**
	 * Length of each settling animation in milliseconds, as Scroller.startScroll takes it.
	 */
	private static final int SETTLE_DURATION = 300;

	/**
	 * Values of mPull: which end the current gesture pulls, fixed from the move that starts the
	 * pull until its release.
	 */
	private static final int PULL_NONE = 0, PULL_HEADER = 1, PULL_FOOTER = 2;

	/**
	 * May stay null: a pull still shows loading, and stopRefresh or stopLoadMore must still end
	 * it.
	 */
	private IXListViewListener mListener;

	private final Header mHeader;
	private final Footer mFooter;
	private boolean mPullLoadEnabled;
	/**
	 * True from startRefresh until stopRefresh; while true, the header rests at its content height
	 * and a release cannot start another refresh.
	 */
	private boolean mRefreshing;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); it blocks both the
	 * footer click and a new footer pull.
	 */
	private boolean mLoadingMore;

	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private int mPull = PULL_NONE;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Header and footer are added here, before any setAdapter call can happen, which older
		// platform versions require.
		mHeader = new Header(context);
		// not selectable: a touch on it never reaches the OnItemClickListener
		addHeaderView(mHeader.row, null, false);
		mFooter = new Footer(context, this);
		addFooterView(mFooter.root, null, false);
		// The footer row stays in the list even when hidden: atBottom and keepFooterInSight count
		// it as the last position.
		mFooter.hide();
		mFooter.content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Shows the "more" footer (true) or hides it (false, the default). */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnabled = enable;
		if (enable) {
			// Enabling forgets any load in progress, so a later stopLoadMore finds nothing to
			// stop.
			mLoadingMore = false;
			mFooter.show();
			mFooter.setState(Footer.STATE_NORMAL);
		} else {
			mFooter.hide();
		}
	}

	/** Ends the refresh that a pull started: the header goes back out of sight. */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setState(Header.STATE_NORMAL);
			// If the finger is still on the header, it is left where it is; the release then finds
			// mRefreshing false and settles it to 0.
			if (mPull != PULL_HEADER) {
				mHeader.settleTo(0);
			}
		}
	}

	/** Ends the loading that the footer started: it says "more" again. */
	public void stopLoadMore() {
		if (mLoadingMore) {
			mLoadingMore = false;
			mFooter.setState(Footer.STATE_NORMAL);
		}
	}

	/** The time the header shows as that of the last refresh. */
	public void setRefreshTime(String time) {
		mHeader.time.setText(time);
	}

	private void startRefresh() {
		// The flag and state are set before the listener runs, so a listener that calls
		// stopRefresh at once is handled: releaseHeader then sees mRefreshing false and settles to
		// 0.
		mRefreshing = true;
		mHeader.setState(Header.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoadEnabled || mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		mFooter.setState(Footer.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// seen here, as a row's clickable view may take the DOWN before the list's onTouchEvent gets the gesture
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = ev.getRawY();
			mPull = PULL_NONE;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getRawY();
			float delta = y - mLastY;
			// Before a pull starts, mLastY follows every move, so the first pull step is only the
			// last move. Example with a slop of 8: down at 100, a move to 105 stays a plain
			// scroll. A move to 112 has gone 12 and steps 7 downwards, so at the top the header
			// grows by 7 / 1.8, rounded to 4.
			if (mPull == PULL_NONE) {
				mPull = pullToStart(y - mDownY, delta);
				if (mPull == PULL_NONE) {
					mLastY = y;
					break;
				}
				(mPull == PULL_HEADER ? mHeader : mFooter).stopSettling();
				// the list gives the gesture up (no click, no scroll): it is a pull from now on
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The cancel makes ListView drop its pressed row, pending click and scroll
				// tracking; from here every move returns true without reaching ListView.
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			mLastY = y;
			if (mPull == PULL_HEADER) {
				pullHeader(delta / PULL_RATIO);
			} else {
				// An upward move has a negative delta, so it is negated to grow the footer's
				// margin.
				pullFooter(-delta / PULL_RATIO);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull != PULL_NONE) {
				int pull = mPull;
				// Cleared before the release, so a stopRefresh called from the listener during it
				// settles the header.
				mPull = PULL_NONE;
				if (pull == PULL_HEADER) {
					releaseHeader();
				} else {
					releaseFooter();
				}
				// The gesture is consumed, so no click follows the release.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Which end a move pulls, if any: the finger has gone farther than a tap from where it went down, and this
	 * step goes down at the list's top or up at its end.
	 */
	private int pullToStart(float sinceDown, float step) {
		if (Math.abs(sinceDown) <= mTouchSlop || getAdapter() == null) {
			return PULL_NONE;
		}
		// The header may be pulled while refreshing too; the footer only while load-more is
		// enabled and not already loading.
		if (step > 0 && atTop()) {
			return PULL_HEADER;
		}
		if (step < 0 && mPullLoadEnabled && !mLoadingMore && atBottom()) {
			return PULL_FOOTER;
		}
		return PULL_NONE;
	}

	private boolean atTop() {
		// the header row while it is out of sight has no height: the list may not have laid it out at all
		if (getFirstVisiblePosition() > getHeaderViewsCount()) {
			return false;
		}
		// With one header, first visible 0 (the header) or 1 (header of height 0) both reach this
		// check, which asks whether the top child starts at the padding.
		View first = getChildAt(0);
		return first == null || first.getTop() >= getListPaddingTop();
	}

	private boolean atBottom() {
		int count = getCount();
		// The last position is the footer row, hidden or not, so the end counts only when it is on
		// screen with its bottom inside the padding.
		if (getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		return last == null || last.getBottom() <= getHeight() - getListPaddingBottom();
	}

	private void pullHeader(float delta) {
		mHeader.setVisibleHeight(Math.round(mHeader.getVisibleHeight() + delta));
		// While refreshing, the state stays at refreshing whatever the height.
		if (!mRefreshing) {
			mHeader.setState(mHeader.getVisibleHeight() > mHeader.contentHeight() ? Header.STATE_READY
					: Header.STATE_NORMAL);
		}
		showHeader();
	}

	/**
	 * Lays the list out from its top, the header at its height. The first row is put right under it, as a
	 * selection: out of touch mode the list keeps its selected row where it was, and the header row is never
	 * selected.
	 */
	private void showHeader() {
		int firstRow = getHeaderViewsCount();
		// With no data rows, such as header and footer only (count 2, firstRow 1, limit 1), the
		// list is simply reset to position 0.
		if (firstRow < getCount() - getFooterViewsCount()) {
			setSelectionFromTop(firstRow, getListPaddingTop() + mHeader.getVisibleHeight() + getDividerHeight());
		} else {
			setSelection(0);
		}
	}

	private void releaseHeader() {
		// Example with a content height of 120 px: a release at 150 starts a refresh and settles
		// to 120; at 100 without a refresh it settles to 0; at 100 during a refresh it stays at
		// 100.
		if (!mRefreshing && mHeader.getVisibleHeight() > mHeader.contentHeight()) {
			startRefresh();
		}
		if (mRefreshing) {
			if (mHeader.getVisibleHeight() > mHeader.contentHeight()) {
				mHeader.settleTo(mHeader.contentHeight());
			}
		} else {
			mHeader.settleTo(0);
		}
	}

	private void pullFooter(float delta) {
		mFooter.setBottomMargin(Math.round(mFooter.getBottomMargin() + delta));
		// Example at density 2: the threshold is 50 x 2 = 100 px, so a margin of 101 shows the
		// ready hint.
		mFooter.setState(mFooter.getBottomMargin() > pullLoadMoreDelta() ? Footer.STATE_READY : Footer.STATE_NORMAL);
		keepFooterInSight();
	}

	private void releaseFooter() {
		if (mFooter.getBottomMargin() > pullLoadMoreDelta()) {
			startLoadMore();
		} else {
			mFooter.setState(Footer.STATE_NORMAL);
		}
		// The margin always goes back to 0; loading shows in the footer's state, not in its
		// height.
		mFooter.settleTo(0);
	}

	/** When the rows fill the list, the footer grows upwards: its bottom stays on the list's bottom. */
	void keepFooterInSight() {
		int lastRow = getCount() - getFooterViewsCount() - 1;
		boolean overflows = getFirstVisiblePosition() > 0
				|| (getChildCount() > 0 && getChildAt(0).getTop() < getListPaddingTop());
		View lastRowView = getChildAt(lastRow - getFirstVisiblePosition());
		if (overflows && lastRow >= getHeaderViewsCount() && lastRowView != null
				&& getLastVisiblePosition() == getCount() - 1) {
			// a selection, as the footer row is never selected (see showHeader)
			int footerHeight = mFooter.content.getHeight() + mFooter.getBottomMargin();
			// Example: list height 800, no padding, footer content 100 plus margin 40, divider 2,
			// last row 150 tall. The row goes to top 508 and ends at 658, so the divider and
			// footer fill 658 to 800.
			setSelectionFromTop(lastRow, getHeight() - getListPaddingBottom() - footerHeight - getDividerHeight()
					- lastRowView.getHeight());
		}
	}

	private int pullLoadMoreDelta() {
		return Math.round(PULL_LOAD_MORE_DELTA_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending frames are dropped so none runs on a detached view; mRefreshing and mLoadingMore
		// keep their values.
		mHeader.stopSettling();
		mFooter.stopSettling();
		super.onDetachedFromWindow();
	}

	/** Told of a pull past the header (refresh) and of a click on or a pull past the footer (load more). */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Moves a size smoothly to a target, one animation frame at a time. */
	private abstract static class Settler implements Runnable {
		final View host;
		final Scroller scroller;
		/**
		 * True while a settle is under way; run checks it, so a frame posted before stopSettling
		 * does nothing.
		 */
		boolean running;

		Settler(View host) {
			this.host = host;
			this.scroller = new Scroller(host.getContext());
		}

		abstract int current();

		abstract void apply(int value);

		void settleTo(int target) {
			// A new target replaces any settle under way, starting from the current value.
			// Example: a header at 150 settling to 120 moves by -30 over 300 ms.
			stopSettling();
			int from = current();
			if (from == target) {
				return;
			}
			if (!host.isAttachedToWindow()) {
				// no animation frames come for a row off the screen
				apply(target);
				return;
			}
			scroller.startScroll(0, from, 0, target - from, SETTLE_DURATION);
			running = true;
			host.postOnAnimation(this);
		}

		void stopSettling() {
			if (running) {
				running = false;
				host.removeCallbacks(this);
				scroller.abortAnimation();
			}
		}

		@Override
		public void run() {
			if (!running) {
				return;
			}
			// The last frame applies getFinalY, so the value ends exactly on the target.
			if (scroller.computeScrollOffset() && !scroller.isFinished()) {
				apply(scroller.getCurrY());
				host.postOnAnimation(this);
			} else {
				running = false;
				apply(scroller.getFinalY());
			}
		}
	}

	/** The pull-to-refresh row: xlistview_header, of which only the bottom visibleHeight pixels show. */
	private static final class Header extends Settler {
		static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

		/** The row the list holds: it wraps the layout, whose height is the part that shows. */
		final LinearLayout row;
		final View root;
		final View content;
		final View arrow;
		final ProgressBar progressBar;
		final TextView hint;
		final TextView time;
		private final int defaultHeight;
		/**
		 * Starts at -1 so the constructor's setState(STATE_NORMAL) is not skipped by the
		 * same-state check.
		 */
		private int state = -1;

		Header(Context context) {
			this(new LinearLayout(context));
		}

		private Header(LinearLayout row) {
			super(row);
			this.row = row;
			Context context = row.getContext();
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// a ListView measures a row of height 0 as if it wrapped its content, so the wrapped layout gets it
			root = LayoutInflater.from(context).inflate(R.layout.xlistview_header, row, false);
			row.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			content = root.findViewById(R.id.xlistview_header_content);
			arrow = root.findViewById(R.id.xlistview_header_arrow);
			progressBar = (ProgressBar) root.findViewById(R.id.xlistview_header_progressbar);
			hint = (TextView) root.findViewById(R.id.xlistview_header_hint_textview);
			time = (TextView) root.findViewById(R.id.xlistview_header_time);
			defaultHeight = Math.round(HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
			setState(STATE_NORMAL);
		}

		int contentHeight() {
			int height = content.getHeight();
			// Before the first layout the content measures 0, so its layout height, or else the 60
			// dp default, is used instead.
			if (height <= 0) {
				ViewGroup.LayoutParams params = content.getLayoutParams();
				height = params != null && params.height > 0 ? params.height : defaultHeight;
			}
			return height;
		}

		int getVisibleHeight() {
			return root.getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			ViewGroup.LayoutParams params = root.getLayoutParams();
			// Never below 0; the wrapped root's layout height is the visible part.
			params.height = Math.max(0, height);
			root.setLayoutParams(params);
		}

		@Override
		int current() {
			return getVisibleHeight();
		}

		@Override
		void apply(int value) {
			setVisibleHeight(value);
		}

		void setState(int newState) {
			if (newState == state) {
				return;
			}
			if (newState == STATE_REFRESHING) {
				arrow.clearAnimation();
				arrow.animate().cancel();
				arrow.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				hint.setText(R.string.xlistview_header_hint_loading);
			} else {
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				// The arrow turns to 180 degrees when ready. Going back to normal, it turns to 0
				// only from ready, and snaps there from refreshing or on the first call.
				if (newState == STATE_READY) {
					arrow.animate().rotation(180f).setDuration(180);
					hint.setText(R.string.xlistview_header_hint_ready);
				} else {
					if (state == STATE_READY) {
						arrow.animate().rotation(0f).setDuration(180);
					} else {
						arrow.animate().cancel();
						arrow.setRotation(0f);
					}
					hint.setText(R.string.xlistview_header_hint_normal);
				}
			}
			state = newState;
		}
	}

	/** The load-more row: xlistview_footer, whose content a pull up lifts by a bottom margin. */
	private static final class Footer extends Settler {
		static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

		final View root;
		final View content;
		final View progressBar;
		final TextView hint;
		private final XListView list;

		Footer(Context context, XListView list) {
			this(LayoutInflater.from(context).inflate(R.layout.xlistview_footer, list, false), list);
		}

		private Footer(View root, XListView list) {
			super(root);
			this.root = root;
			this.list = list;
			content = root.findViewById(R.id.xlistview_footer_content);
			progressBar = root.findViewById(R.id.xlistview_footer_progressbar);
			hint = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
			setState(STATE_NORMAL);
		}

		void show() {
			content.setVisibility(View.VISIBLE);
		}

		void hide() {
			stopSettling();
			// Hiding also ends any settle and zeroes the margin, so a later show starts from rest.
			setBottomMargin(0);
			content.setVisibility(View.GONE);
		}

		int getBottomMargin() {
			return ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin;
		}

		void setBottomMargin(int margin) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
			params.bottomMargin = Math.max(0, margin);
			content.setLayoutParams(params);
		}

		@Override
		int current() {
			return getBottomMargin();
		}

		@Override
		void apply(int value) {
			setBottomMargin(value);
			// Each frame of a settle re-pins the rows above the footer.
			list.keepFooterInSight();
		}

		void setState(int state) {
			// No same-state check here: pullFooter sets the state on every step.
			if (state == STATE_LOADING) {
				hint.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				hint.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
		}
	}
}
