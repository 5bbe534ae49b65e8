/*
 * Exercises XListView through the joined-activities screen, on a fixed 360x640dp configuration so
 * that layout heights are repeatable. Touches are built as MotionEvents that share one static down
 * time, and drags advance the main looper between MOVEs so the list sees a gesture that unfolds
 * over time. The list's state is read from its own views: the header hint text, the header
 * container's layout height, and the footer progress bar's visibility. Counting wraps the screen's
 * listener, so the calls can be counted while the screen still answers them and ends each refresh
 * or load. The last test checks that NoScrollXListView measures every row, with no header or
 * footer, inside an enclosing ScrollView.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvofen.app.ui.Activity_guess_like;
import com.solvofen.app.ui.Activity_user_joined;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.maxwin.view.NoScrollXListView;
import me.maxwin.view.XListView;

/**
 * XListView through "my joined activities" (a screen that registers itself as the list's listener): a pull past
 * the header refreshes, the footer loads more; and NoScrollXListView shows all its rows inside its ScrollView.
 */
@Config(qualifiers = "w360dp-h640dp")
public class XListViewTest extends AppTest {

	/** Counts the calls and passes them on to the screen. */
	static final class Counting implements XListView.IXListViewListener {
		/**
		 * Every call is passed on to this listener; the waits for a refresh or load to end depend
		 * on the screen's own handlers running.
		 */
		final XListView.IXListViewListener screen;
		int refreshes, loads;

		Counting(XListView.IXListViewListener screen) {
			this.screen = screen;
		}

		@Override
		public void onRefresh() {
			refreshes++;
			screen.onRefresh();
		}

		@Override
		public void onLoadMore() {
			loads++;
			screen.onLoadMore();
		}
	}

	/**
	 * A one-element array returns the screen to the caller alongside the list.
	 */
	private XListView openJoined(Activity_user_joined[] screen) {
		login();
		screen[0] = open(Activity_user_joined.class);
		XListView list = (XListView) screen[0].findViewById(R.id.active_joined_xListView);
		// header + the user's five joined activities + footer
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7 && list.getChildCount() > 2);
		assertTrue(list.getHeight() > 0);
		return list;
	}

	@Test
	public void pullPastTheHeaderRefreshes() {
		Activity_user_joined[] screen = new Activity_user_joined[1];
		XListView list = openJoined(screen);
		// isAttachedToWindow() is API 19: the manifest admits no older device
		assertTrue(list.getContext().getApplicationInfo().minSdkVersion >= Build.VERSION_CODES.KITKAT);
		Counting listener = new Counting(screen[0]);
		list.setXListViewListener(listener);
		// A shown height of 0 is the header collapsed at rest.
		assertEquals(0, shown(list));
		String time = text(list, R.id.xlistview_header_time);
		// The last-refresh time is checked only against its pattern (four-, two- and two-digit
		// groups with the Chinese date markers, three spaces, then a clock), so any actual time
		// passes.
		assertTrue(time, time.matches("\\d{4}年\\d{2}月\\d{2}日   \\d{2}:\\d{2}:\\d{2}"));

		// full is the header content's layout height; shown is its container's. A refresh needs
		// shown to pass full.
		int full = full(list);
		assertTrue(full > 0);
		float x = list.getWidth() / 2f, y = list.getHeight() / 4f;
		// a pull to just below the header's height and back: nothing happens
		drag(list, x, y, x, y + full * 1.8f * 0.7f + 20, false);
		assertEquals(list.getContext().getString(R.string.xlistview_header_hint_normal),
				text(list, R.id.xlistview_header_hint_textview));
		// The UP lands where the last MOVE did, so it adds no extra travel.
		touch(list, MotionEvent.ACTION_UP, x, y + full * 1.8f * 0.7f + 20);
		assertEquals(0, listener.refreshes);
		// The looper runs long enough for the header to slide back before it is measured.
		idle(500);
		assertEquals(0, shown(list));

		// a pull past it: "release to refresh", and the release refreshes
		drag(list, x, y, x, y + full * 1.8f + 80, false);
		assertTrue(shown(list) > full);
		assertEquals(list.getContext().getString(R.string.xlistview_header_hint_ready),
				text(list, R.id.xlistview_header_hint_textview));
		assertEquals(0, listener.refreshes);
		touch(list, MotionEvent.ACTION_UP, x, y + full * 1.8f + 80);
		assertEquals(1, listener.refreshes);
		assertTrue(refreshing(list));
		assertEquals(list.getContext().getString(R.string.xlistview_header_hint_loading),
				text(list, R.id.xlistview_header_hint_textview));
		// the screen's answer stops the refresh: the header goes back out of sight
		waitFor(() -> !refreshing(list));
		idle(500);
		assertEquals(0, shown(list));
		assertEquals(list.getContext().getString(R.string.xlistview_header_hint_normal),
				text(list, R.id.xlistview_header_hint_textview));
		// A refresh with unchanged stub data still leaves 5 activities, plus the header and
		// footer.
		assertEquals(7, list.getAdapter().getCount());
		assertNull("a pull clicks no row", shadowOf(screen[0]).getNextStartedActivity());
	}

	@Test
	public void footerClickAndPullUpLoadMore() {
		Activity_user_joined[] screen = new Activity_user_joined[1];
		XListView list = openJoined(screen);
		Counting listener = new Counting(screen[0]);
		list.setXListViewListener(listener);
		// The footer row is the content view's parent; the content is what hides and what is
		// tapped.
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		View content = footer.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(list.getContext().getString(R.string.xlistview_footer_hint_normal),
				((android.widget.TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText()
						.toString());

		// the footer is the last row: bring it into sight (under the last activity) and tap it
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1 && footer.getParent() == list
				&& footer.getBottom() <= list.getHeight());
		// The coordinates are made relative to the list because the events are sent to the list,
		// not to the window.
		int[] at = centreOf(list, content);
		touch(list, MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(list, MotionEvent.ACTION_UP, at[0], at[1]);
		// The click runs from messages posted to the looper, so the looper is idled before
		// counting.
		idle(100);
		assertEquals(1, listener.loads);
		assertTrue(loadingMore(list));
		assertNull("the footer is no item for the screen", shadowOf(screen[0]).getNextStartedActivity());
		waitFor(() -> !loadingMore(list));

		// a pull up at the end loads more too (the screen set a new adapter: back to the end)
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1 && footer.getParent() == list
				&& footer.getBottom() <= list.getHeight());
		// The pull starts three quarters down and moves 300 px up, with a release, while the
		// footer is in view.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.75f;
		drag(list, x, y, x, y - 300, true);
		idle(100);
		assertEquals(2, listener.loads);
		waitFor(() -> !loadingMore(list));
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(0, listener.refreshes);

		// with pull-load off the footer is hidden and its click does nothing
		list.setPullLoadEnable(false);
		assertEquals(View.GONE, content.getVisibility());
		// performClick skips touch handling entirely; the load count stays at 2, so the hidden
		// footer ignores the click itself.
		content.performClick();
		assertEquals(2, listener.loads);
	}

	@Test
	public void rowClickPositionsCountTheHeader() {
		Activity_user_joined[] screen = new Activity_user_joined[1];
		XListView list = openJoined(screen);
		ListAdapter adapter = list.getAdapter();
		// Position 0 is the header, which maps to no item.
		assertNull(adapter.getItem(0));
		assertFalse("the header is no item", adapter.isEnabled(0));
		assertFalse("the footer is no item", adapter.isEnabled(adapter.getCount() - 1));
		// Child indexes start at the first visible position, so this is the on-screen view for
		// adapter position 1.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		int[] at = centreOf(list, row);
		touch(list, MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(list, MotionEvent.ACTION_UP, at[0], at[1]);
		idle(300);
		// the screen opens the first activity: position 1 minus the header
		String id = ((com.solvofen.app.domain.ActiveBean) adapter.getItem(1)).getId();
		assertEquals(id, started(screen[0], com.solvofen.app.ui.Details_Activity.class).getStringExtra("ID"));
	}

	@Test
	public void noScrollListShowsEveryRowAtFullHeightWithoutHeader() {
		// This screen is opened without logging in.
		Activity_guess_like screen = open(Activity_guess_like.class);
		NoScrollXListView list = (NoScrollXListView) screen.findViewById(R.id.guess_like_xListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		idle(100);
		assertEquals("no header, no footer", 0, list.getHeaderViewsCount() + list.getFooterViewsCount());
		int count = list.getAdapter().getCount();
		// Every adapter row has a child view, so none was left out of the layout as it would be in
		// a scrolling list.
		assertEquals("every row is laid out", count, list.getChildCount());
		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += list.getChildAt(i).getHeight();
		}
		// Dividers fall only between rows: count - 1 of them.
		sum += (count - 1) * list.getDividerHeight();
		assertEquals(sum + list.getPaddingTop() + list.getPaddingBottom(), list.getHeight());
		View parent = (View) list.getParent();
		// The walk climbs the parents until it reaches a ScrollView.
		while (!(parent instanceof ScrollView)) {
			parent = (View) parent.getParent();
		}
		assertNotNull(parent);
	}

	// --- what the list shows, read off its header and footer rows

	static String text(ListView list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/** How much of the header row shows. */
	static int shown(ListView list) {
		// This is the container's height, which the pull changes, not the content's fixed height.
		return ((View) list.findViewById(R.id.xlistview_header_content).getParent()).getLayoutParams().height;
	}

	/** The header's full height: a pull past it refreshes. */
	static int full(ListView list) {
		return list.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
	}

	static boolean refreshing(ListView list) {
		return text(list, R.id.xlistview_header_hint_textview)
				.equals(list.getContext().getString(R.string.xlistview_header_hint_loading));
	}

	static boolean loadingMore(ListView list) {
		return list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE;
	}

	// --- touches

	private static long downTime;

	static void touch(View view, int action, float x, float y) {
		// DOWN records the down time and every later event reuses it, so the list treats DOWN,
		// MOVEs and UP as a single gesture.
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled right after dispatch because MotionEvent.obtain takes it from a
		// pool.
		event.recycle();
	}

	/** DOWN at the start, MOVEs in small steps to the end, and UP there if asked. */
	static void drag(View view, float x0, float y0, float x1, float y1, boolean up) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Twenty MOVEs, 10 ms of looper time apart, make the drag last 200 ms. A 200 px drag moves
		// 10 px per step, and the last step lands exactly on the end point.
		int steps = 20;
		for (int i = 1; i <= steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		if (up) {
			touch(view, MotionEvent.ACTION_UP, x1, y1);
		}
	}

	/** The centre of a view, in the coordinates of an ancestor. */
	static int[] centreOf(View ancestor, View view) {
		int[] a = new int[2], v = new int[2];
		ancestor.getLocationInWindow(a);
		view.getLocationInWindow(v);
		// The difference between the two window locations, plus half the view's size; for a view
		// 40 px below the list and 100 px tall, y is 90.
		return new int[] { v[0] - a[0] + view.getWidth() / 2, v[1] - a[1] + view.getHeight() / 2 };
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
