/*
 * Drives swipe-to-delete rows with touch events made by XListViewTest's drag, touch, centreOf and
 * idle. The screen is fixed at 360×640 dp so widths and row positions repeat on every run. list
 * loads a screen's XListView_Slide and waits for its rows, row maps a list position to its
 * on-screen SlideView, and slideOpen drags a row left by most of its delete button's width.
 * Recording wraps the screen's own OnSlideListener, so statuses can be checked while the screen
 * still acts on them. The shared static Constant.isSlideView_Front is checked to follow whether
 * any row is open or moving.
 */
package com.solvofen.app;

import static com.solvofen.app.XListViewTest.centreOf;
import static com.solvofen.app.XListViewTest.drag;
import static com.solvofen.app.XListViewTest.idle;
import static com.solvofen.app.XListViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.ui.Activity_user_attention_club;
import com.solvofen.app.ui.Activity_user_favorites;
import com.solvofen.app.ui.Activity_user_friendsList;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.user.Activity_FriendDetail;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView_Slide;

/**
 * Swipe-to-delete rows (XListView_Slide + SlideView) on the three screens that have them: a row slid to the left
 * opens (status 2), a click on it then only closes it, and its delete button removes it on the server.
 */
@Config(qualifiers = "w360dp-h640dp")
public class SlideViewTest extends AppTest {

	/** Records the statuses a row reports and passes them on to the screen. */
	static final class Recording implements SlideView.OnSlideListener {
		/**
		 * The screen's listener, which still gets every status.
		 */
		final SlideView.OnSlideListener screen;
		final List<Integer> statuses = new ArrayList<>();

		Recording(SlideView.OnSlideListener screen) {
			this.screen = screen;
		}

		@Override
		public void onSlide(View view, int status) {
			// Each status is recorded before it is passed on, so the list keeps the order in which
			// the row reported them.
			statuses.add(status);
			// Passing each status on keeps the screen's own handling in effect, such as closing
			// another open row.
			screen.onSlide(view, status);
		}
	}

	private static XListView_Slide list(Activity screen, int id, int rows) {
		XListView_Slide list = (XListView_Slide) screen.findViewById(id);
		// The adapter reports two more items than data rows, one of them the header at position 0,
		// so 2 rows means a count of 4. getChildCount() > 1 waits until at least one row view is
		// laid out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2
				&& list.getChildCount() > 1);
		idle(100);
		return list;
	}

	/** The row at a list position (1 is the first: the header is 0). */
	private static SlideView row(XListView_Slide list, int position) {
		// The child index is the list position minus the first visible position: position 1 with
		// position 0 first visible is child 1.
		return (SlideView) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags a row from near its right edge to the left by most of its delete button's width. */
	private static void slideOpen(XListView_Slide list, SlideView row) {
		int[] c = centreOf(list, row);
		// Starting at 80% of the width keeps the touch on the row near its right side.
		float from = list.getWidth() * 0.8f;
		// 0.9 of holderWidth opens the row, while the 0.15 drag further down springs back closed.
		drag(list, from, c[1], from - row.holderWidth() * 0.9f, c[1] + 4, true);
	}

	@Test
	public void favouriteSlidOpenBlocksItsClickAndIsDeleted() {
		login();
		Activity_user_favorites screen = open(Activity_user_favorites.class);
		XListView_Slide list = list(screen, R.id.active_favorites_xListView, 2);
		SlideView row = row(list, 1);
		Recording recording = new Recording(screen);
		row.setOnSlideListener(recording);
		assertEquals(SlideView.STATUS_CLOSED, row.getStatus());
		assertEquals(0, row.getScrollX());
		assertFalse(Constant.isSlideView_Front);

		slideOpen(list, row);
		// The flag is already set while the row is still moving, before the idle.
		assertTrue("sliding", Constant.isSlideView_Front);
		idle(500);
		assertEquals(SlideView.STATUS_OPEN, row.getStatus());
		assertEquals(Integer.valueOf(SlideView.STATUS_OPEN), recording.statuses.get(recording.statuses.size() - 1));
		assertTrue(recording.statuses.contains(SlideView.STATUS_SLIDING));
		// Fully open, the row is scrolled by exactly its delete button's width.
		assertEquals(row.holderWidth(), row.getScrollX());
		assertTrue("open", Constant.isSlideView_Front);
		assertNull("a slide clicks nothing", shadowOf(screen).getNextStartedActivity());

		// a click on the open row opens no detail; it closes the row
		int[] c = centreOf(list, row);
		// A tap at 20% of the width lands on the row's content, away from the delete button.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() * 0.2f, c[1]);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.2f, c[1]);
		idle(300);
		assertNull("no detail opened", shadowOf(screen).getNextStartedActivity());
		idle(500);
		assertEquals(SlideView.STATUS_CLOSED, row.getStatus());
		assertEquals(Integer.valueOf(SlideView.STATUS_CLOSED), recording.statuses.get(recording.statuses.size() - 1));
		assertFalse("closed", Constant.isSlideView_Front);

		// closed, the same click opens the detail of that favourite
		String id = ((com.solvofen.app.domain.ActiveBean) list.getItemAtPosition(1)).getId();
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() * 0.2f, c[1]);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.2f, c[1]);
		idle(300);
		assertEquals(id, started(screen, Details_Activity.class).getStringExtra("ID"));

		// slid open again, its delete button removes it: a dialog says so and the server forgets it
		slideOpen(list, row);
		idle(500);
		assertEquals(SlideView.STATUS_OPEN, row.getStatus());
		TextView delete = (TextView) row.findViewById(R.id.delete);
		assertTrue(delete.isShown());
		int[] d = centreOf(list, delete);
		// The button's centre lies within the right-hand holderWidth pixels of the list, where an
		// open row exposes it.
		assertTrue("the button is in sight", d[0] > list.getWidth() - row.holderWidth() && d[0] < list.getWidth());
		// The latest dialog is remembered so the wait looks for a new one, not one left over from
		// before.
		Dialog before = ShadowDialog.getLatestDialog();
		touch(list, MotionEvent.ACTION_DOWN, d[0], d[1]);
		touch(list, MotionEvent.ACTION_UP, d[0], d[1]);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_msg);
		assertEquals("取消收藏——成功！", message.getText().toString());
		assertNull("the delete opens no detail", shadowOf(screen).getNextStartedActivity());
		// A count of 3 means one data row is left.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertFalse(((com.solvofen.app.domain.ActiveBean) list.getItemAtPosition(1)).getId().equals(id));
		assertEquals(SlideView.STATUS_CLOSED, row(list, 1).getStatus());
		assertFalse(Constant.isSlideView_Front);
		// the server forgot it: the screen opened anew lists one favourite
		XListView_Slide again = list(open(Activity_user_favorites.class), R.id.active_favorites_xListView, 1);
		assertFalse(((com.solvofen.app.domain.ActiveBean) again.getItemAtPosition(1)).getId().equals(id));
	}

	@Test
	public void openingASecondRowClosesTheFirstAndAVerticalScrollClosesAll() {
		login();
		Activity_user_friendsList screen = open(Activity_user_friendsList.class);
		// Three friends give three data rows.
		XListView_Slide list = list(screen, R.id.friends_xListView_atten, 3);
		SlideView first = row(list, 1), second = row(list, 2);
		slideOpen(list, first);
		idle(500);
		assertEquals(SlideView.STATUS_OPEN, first.getStatus());
		slideOpen(list, second);
		idle(500);
		assertEquals(SlideView.STATUS_OPEN, second.getStatus());
		// Only the screen's listener, reached through the row's slide status, closes the first
		// row, so the second opening is what shuts it.
		assertEquals("the screen closed the other row", SlideView.STATUS_CLOSED, first.getStatus());
		assertTrue(Constant.isSlideView_Front);

		// a click on another row while one is open opens nothing and closes it
		int[] c = centreOf(list, first);
		// The tap lands on the first row while the second is open.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() * 0.3f, c[1]);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.3f, c[1]);
		idle(300);
		assertNull(shadowOf(screen).getNextStartedActivity());
		idle(500);
		assertEquals(SlideView.STATUS_CLOSED, second.getStatus());
		assertFalse(Constant.isSlideView_Front);

		// a short drag goes back closed
		int[] s = centreOf(list, second);
		// A drag of 0.15 of the button width is too short, and the row returns to scroll 0.
		drag(list, list.getWidth() * 0.8f, s[1], list.getWidth() * 0.8f - second.holderWidth() * 0.15f, s[1], true);
		idle(500);
		assertEquals(SlideView.STATUS_CLOSED, second.getStatus());
		assertEquals(0, second.getScrollX());

		// a vertical drag closes an open row
		slideOpen(list, second);
		idle(500);
		assertEquals(SlideView.STATUS_OPEN, second.getStatus());
		// A 150 px upward drag with 3 px of sideways move counts as a vertical scroll.
		drag(list, list.getWidth() / 2f, s[1], list.getWidth() / 2f + 3, s[1] - 150, true);
		idle(500);
		assertEquals(SlideView.STATUS_CLOSED, second.getStatus());
		assertFalse(Constant.isSlideView_Front);

		// closed, a click opens the friend
		String fid = ((com.solvofen.app.ui.user.FriendBean) list.getItemAtPosition(list.getFirstVisiblePosition()
				+ (list.getFirstVisiblePosition() == 0 ? 1 : 0))).getFid();
		View target = list.getChildAt(list.getFirstVisiblePosition() == 0 ? 1 : 0);
		int[] t = centreOf(list, target);
		// A tap at 10% of the width stays clear of the delete area.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() * 0.1f, t[1]);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, t[1]);
		idle(300);
		assertEquals(fid, started(screen, Activity_FriendDetail.class).getStringExtra("Fid"));
	}

	@Test
	public void followedClubIsUnfollowedByItsDeleteButton() {
		login();
		Activity_user_attention_club screen = open(Activity_user_attention_club.class);
		XListView_Slide list = list(screen, R.id.club_xListView_atten, 2);
		// Position 2 is the second followed club.
		SlideView row = row(list, 2);
		String cid = ((com.solvofen.app.club.ClubBean) list.getItemAtPosition(2)).getCid();
		slideOpen(list, row);
		idle(500);
		assertEquals(SlideView.STATUS_OPEN, row.getStatus());
		assertTrue(Constant.isSlideView_Front);
		View delete = row.findViewById(R.id.delete);
		assertNotNull(delete);
		Dialog before = ShadowDialog.getLatestDialog();
		// performClick on the button skips the touch path tested for favourites.
		assertTrue(delete.performClick());
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
		assertEquals("取消关注——成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_tv_msg))
				.getText().toString());
		// A count of 3 means one club is left.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertFalse(Constant.isSlideView_Front);
		XListView_Slide again = list(open(Activity_user_attention_club.class), R.id.club_xListView_atten, 1);
		assertFalse(((com.solvofen.app.club.ClubBean) again.getItemAtPosition(1)).getCid().equals(cid));
	}

	@Test
	public void pullStartedOnAClickableViewOfARowRefreshes() {
		login();
		Activity_user_friendsList screen = open(Activity_user_friendsList.class);
		XListView_Slide list = list(screen, R.id.friends_xListView_atten, 3);
		// XListViewTest.Counting replaces the screen's list listener so refreshes can be counted.
		XListViewTest.Counting listener = new XListViewTest.Counting(screen);
		list.setXListViewListener(listener);
		// the friend's latest activity is a clickable TextView: it takes the DOWN, the list takes the drag
		View activity = row(list, 1).findViewById(R.id.friend_i_new_act_name1);
		// A view with a click listener can take the DOWN, which is what this test needs to start
		// on.
		assertTrue(activity.hasOnClickListeners());
		int[] a = centreOf(list, activity);
		// 1.8 times XListViewTest.full(list) plus 80 px of pull.
		float pull = XListViewTest.full(list) * 1.8f + 80;
		drag(list, a[0], a[1], a[0], a[1] + pull, true);
		// Exactly one refresh comes from the pull.
		assertEquals(1, listener.refreshes);
		assertNull("neither the view's click nor the row's", shadowOf(screen).getNextStartedActivity());
		waitFor(() -> !XListViewTest.refreshing(list));
		idle(500);
		// Once refreshing ends, XListViewTest.shown(list) is back to 0.
		assertEquals(0, XListViewTest.shown(list));
		assertFalse(Constant.isSlideView_Front);
	}
}
