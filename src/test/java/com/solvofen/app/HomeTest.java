/*
 * Drives MainActivity's home tab against the stub server and with the server stopped. home() opens
 * MainActivity and waits until every home request has been handled, and most tests start from it.
 * HomeFragment keeps loaded category, recommendation and ad ids in static fields, so they outlive
 * the activity that loaded them. One test shows an offline home still opening a category loaded
 * earlier, and another clears the ids first to show that offline taps open nothing. Tests that
 * stop the server restart it in finally. The fixed screen size gives lists real dimensions for
 * touch gestures.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.ui.Activity_ItemByCategory;
import com.solvofen.app.ui.Activity_guess_like;
import com.solvofen.app.ui.Activity_user_setting;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.HomeFragment;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.maxwin.view.XListView;

/**
 * The home tab (pager dots, ad, city), what it opens (a category, a recommendation, the ad, a row), a category's list
 * (refresh, row, failed refresh) and "guess what I like" from the settings screen.
 */
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends AppTest {

	/**
	 * Failure toast text, compared exactly.
	 */
	private static final String FAILED = "请求失败,请检查网络！";

	/** MainActivity with its home tab filled from the server: ten categories, four recommendations, ad, list. */
	private static MainActivity home() {
		MainActivity main = open(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.home_xListView_1);
		// Waits on the last category name, the last recommendation, the ad id and a filled list,
		// so all home requests have been handled before the test goes on.
		waitFor(() -> text(main, R.id.home_vp_textView10).length() > 0 && text(main, R.id.play_ski).length() > 0
				&& HomeFragment.Ad_ID != null && list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return main;
	}

	/** The resource a view's drawable was made from (0 for a picture that came from the server). */
	private static int resOf(Drawable d) {
		// A bitmap decoded from server bytes has no source resource, so this gives 0 for it.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void homeDotsFollowThePageAdPictureAndSavedCity() {
		// the city saved by an earlier pick is the header's
		RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", 0).edit()
				.putString("cityName", "北戴河").commit();
		// The city is saved before opening, so it is already there when the header is filled.
		MainActivity main = home();
		assertEquals("北戴河∨", text(main, R.id.city_name));
		// the ad's picture comes from the server (the placeholder until then is a resource)
		ImageView ad = (ImageView) main.findViewById(R.id.play_zhoumo_img);
		// Needs both a BitmapDrawable and a source other than empty_photo, because the placeholder
		// may itself be a BitmapDrawable.
		waitFor(() -> ad.getDrawable() instanceof BitmapDrawable && resOf(ad.getDrawable()) != R.drawable.empty_photo);
		assertEquals("2", HomeFragment.Ad_ID);

		// A fresh home starts on page 0.
		assertDots(main, 0);
		pageTo(main, 1);
		pageTo(main, 0);
		// the tab shown again: MainActivity makes a home tab, keeps it, and shows it again at the page it was left on
		tab(main, R.id.tab_rbo_active);
		tab(main, R.id.tab_rbo_home);
		// Left on page 1 before switching away, so the dots must still show page 1 when the tab
		// comes back.
		pageTo(main, 1);
		tab(main, R.id.tab_rbo_active);
		tab(main, R.id.tab_rbo_home);
		assertDots(main, 1);
		pageTo(main, 0);

		// the server down: the next home tab shows the failure and the categories loaded before stay usable
		StubServer.stop();
		try {
			// A second MainActivity makes a new home tab that sends its requests again, and they
			// fail.
			MainActivity offline = open(MainActivity.class);
			waitFor(() -> FAILED.equals(toast()));
			// The category name stays empty because nothing was loaded.
			assertEquals("", text(offline, R.id.home_vp_textView1));
			assertNull(((ListView) offline.findViewById(R.id.home_xListView_1)).getAdapter());
			// Ten ids are still in HomeFragment's static list from the home() call earlier in this
			// test.
			assertEquals(10, HomeFragment.homeCategoryId_list.size());
			// This cell maps to category 10 on the second page, so starting category 10 proves the
			// kept list is used.
			click(offline, R.id.viewPager_2_5);
			assertEquals("10", started(offline, Activity_ItemByCategory.class).getStringExtra("idCategory"));
		} finally {
			// In finally, so a failed assertion still leaves the server running for the class's
			// other tests.
			StubServer.start();
		}
	}

	private static void tab(MainActivity main, int id) {
		((RadioButton) main.findViewById(id)).setChecked(true);
		// An always-true condition gives one looper idle, enough for the tab's fragment change to
		// run.
		waitFor(() -> true);
	}

	/** Turns the category pager to a page: the dot of that page is the focused one. */
	private static void pageTo(MainActivity main, int page) {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(page);
		waitFor(() -> true);
		assertDots(main, page);
	}

	private static void assertDots(MainActivity main, int page) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		// The pager has two pages, so there are two dots. The dot of the current page must have
		// the dot_focused background and the other dot_normal, and the message names the failing
		// dot.
		int[] dots = { R.id.dot1, R.id.dot2 };
		for (int i = 0; i < 2; i++) {
			assertEquals("dot " + (i + 1), i == page ? R.drawable.dot_focused : R.drawable.dot_normal,
					resOf(main.findViewById(dots[i]).getBackground()));
		}
	}

	@Test
	public void homeOpensCategoryRecommendationAdAndRow() {
		// nothing could be loaded: a tap opens nothing
		HomeFragment.homeCategoryId_list.clear();
		HomeFragment.homeRecommendId_list.clear();
		HomeFragment.Ad_ID = null;
		StubServer.stop();
		try {
			MainActivity offline = open(MainActivity.class);
			waitFor(() -> FAILED.equals(toast()));
			// A category cell, a recommendation cell and the ad area.
			for (int id : new int[] { R.id.viewPager_1_1, R.id.play_run_l, R.id.home_Zhoumo }) {
				click(offline, id);
			}
			// Null means none of the three taps started anything.
			assertNull(shadowOf(offline).getNextStartedActivity());
		} finally {
			StubServer.start();
		}

		MainActivity main = home();
		click(main, R.id.viewPager_1_1);
		Intent category = started(main, Activity_ItemByCategory.class);
		assertEquals("1", category.getStringExtra("idCategory"));
		assertEquals("跑步", category.getStringExtra("categoryName"));
		click(main, R.id.viewPager_2_5);
		category = started(main, Activity_ItemByCategory.class);
		assertEquals("10", category.getStringExtra("idCategory"));
		assertEquals("羽毛球", category.getStringExtra("categoryName"));

		// recommendations are items 1, 3, 6, 8; the ad is item 2
		String[][] recs = { { "1", "周末海边晨跑" }, { "3", "燕塞湖环湖骑行" }, { "6", "广场舞大赛" }, { "8", "五人制足球联赛" } };
		int[] cells = { R.id.play_run_l, R.id.play_sing_l, R.id.play_game_l, R.id.play_ski_l };
		for (int i = 0; i < 4; i++) {
			// Reset before each tap, so the assertion proves that this tap set the flag.
			Constant.isOnlyId_OpenActDet = false;
			click(main, cells[i]);
			Intent details = started(main, Details_Activity.class);
			assertEquals(recs[i][0], details.getStringExtra("ID"));
			assertEquals(recs[i][1], details.getStringExtra("Name"));
			assertTrue(Constant.isOnlyId_OpenActDet);
		}
		Constant.isOnlyId_OpenActDet = false;
		click(main, R.id.home_Zhoumo);
		Intent ad = started(main, Details_Activity.class);
		assertEquals("2", ad.getStringExtra("ID"));
		assertEquals("长城脚下半程马拉松", ad.getStringExtra("Name"));
		assertTrue(Constant.isOnlyId_OpenActDet);

		ListView list = (ListView) main.findViewById(R.id.home_xListView_1);
		// The bean is read at the same position that is clicked next, so the intent must carry its
		// id and name whatever the stub list holds.
		ActiveBean second = (ActiveBean) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 0);
		Intent row = started(main, Details_Activity.class);
		assertEquals(second.getId(), row.getStringExtra("ID"));
		assertEquals(second.getName(), row.getStringExtra("Name"));
	}

	@Test
	public void categoryListRefreshesOpensDetailsAndKeepsItsRowsWhenRefreshFails() {
		MainActivity main = home();
		click(main, R.id.viewPager_1_1);
		// The category screen is opened from the intent the home tab started, so it gets the
		// category's id and name extras.
		Activity_ItemByCategory screen = open(Activity_ItemByCategory.class, started(main, Activity_ItemByCategory.class));
		assertEquals("跑步", text(screen, R.id.detaCommL_header_name));
		XListView list = (XListView) screen.findViewById(R.id.ite_bycat_xListView);
		// header + the three running activities + footer
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 && list.getChildCount() > 2);
		ActiveBean first = (ActiveBean) list.getAdapter().getItem(1);
		assertEquals("周末海边晨跑", first.getName());
		// ListView keeps views only for visible rows, so the child index is the position minus the
		// first visible position.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("将要进行", ((TextView) row.findViewById(R.id.btn_list_tv)).getText().toString());

		// Set to true first, to show that this screen clears the flag when it opens details,
		// unlike the home tab, which sets it.
		Constant.isOnlyId_OpenActDet = true;
		list.performItemClick(null, 1, 0);
		Intent details = started(screen, Details_Activity.class);
		assertEquals("1", details.getStringExtra("ID"));
		assertEquals("周末海边晨跑", details.getStringExtra("Name"));
		assertEquals("跑步", details.getStringExtra("Category"));
		assertEquals("2025-07-05 07:00", details.getStringExtra("Time"));
		assertEquals("海港区海滨路东山浴场", details.getStringExtra("Address"));
		assertEquals("12", details.getStringExtra("Totalnum"));
		assertEquals("1", details.getStringExtra("Status"));
		assertTrue(details.getStringExtra("Week").length() > 0);
		assertTrue(details.getStringExtra("Content").length() > 0);
		assertEquals(3, details.getIntExtra("ActivityID", 0));
		assertFalse(Constant.isOnlyId_OpenActDet);

		// a pull refreshes from the server: a new list of the same rows, and the refresh stops
		Object before = list.getAdapter();
		pullDown(list);
		// Still refreshing right after the release, before the answer arrives.
		assertTrue(XListViewTest.refreshing(list));
		waitFor(() -> !XListViewTest.refreshing(list) && list.getAdapter() != before);
		assertEquals(5, list.getAdapter().getCount());

		// the server down: a pull stops with the failure and leaves the rows
		StubServer.stop();
		try {
			Object shown = list.getAdapter();
			pullDown(list);
			assertTrue(XListViewTest.refreshing(list));
			waitFor(() -> !XListViewTest.refreshing(list));
			assertEquals(FAILED, toast());
			// assertSame: a failed refresh must not replace the adapter, so the rows stay.
			assertSame(shown, list.getAdapter());
			assertEquals("周末海边晨跑", ((ActiveBean) list.getAdapter().getItem(1)).getName());
		} finally {
			StubServer.start();
		}
		// The back button must finish the screen.
		click(screen, R.id.detaCommL_iv_back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void guessLikeFromSettingsListsAndOpensDetails() {
		MainActivity main = home();
		((RadioButton) main.findViewById(R.id.tab_rbo_user)).setChecked(true);
		// The user tab's fragment view appears only after a looper turn.
		waitFor(() -> main.findViewById(R.id.fragment_user_headleft) != null);
		click(main, R.id.fragment_user_headleft);
		Intent settingsIntent = started(main, Activity_user_setting.class);

		// logged out: refused
		Activity_user_setting loggedOut = open(Activity_user_setting.class, settingsIntent);
		click(loggedOut, R.id.user_guess_like);
		assertEquals("亲，请先登录哦！", toast());
		// Null: the refused tap started nothing.
		assertNull(shadowOf(loggedOut).getNextStartedActivity());

		login();
		// A new settings screen is opened after login from the same intent, so the login state is
		// the only difference.
		Activity_user_setting settings = open(Activity_user_setting.class, settingsIntent);
		click(settings, R.id.user_guess_like);
		Activity_guess_like guess = open(Activity_guess_like.class, started(settings, Activity_guess_like.class));
		ListView list = (ListView) guess.findViewById(R.id.guess_like_xListView);
		// the activities not yet ended, earliest first
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		ActiveBean first = (ActiveBean) list.getAdapter().getItem(0);
		assertEquals("长城脚下半程马拉松", first.getName());
		Constant.isOnlyId_OpenActDet = false;
		// The bean is read back at the clicked position, so id and name are checked against
		// whatever row that is.
		list.performItemClick(null, 2, 0);
		Intent details = started(guess, Details_Activity.class);
		assertEquals(((ActiveBean) list.getAdapter().getItem(2)).getId(), details.getStringExtra("ID"));
		assertEquals(((ActiveBean) list.getAdapter().getItem(2)).getName(), details.getStringExtra("Name"));
		assertTrue(Constant.isOnlyId_OpenActDet);
		click(guess, R.id.user_guess_like_headleft);
		assertTrue(guess.isFinishing());
	}

	/** A pull from the list's top down past its header, and the release. */
	private static void pullDown(XListView list) {
		// Starts a quarter of the way down, in the middle. It moves by 1.8 times
		// XListViewTest.full(list) plus 80 px.
		float x = list.getWidth() / 2f, y = list.getHeight() / 4f, end = y + XListViewTest.full(list) * 1.8f + 80;
		// Every event shares this down time, as events of one gesture must.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 21; i++) {
			// Event 0 is DOWN, event 21 is UP, and events 1 to 20 are MOVEs.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Moves go in 20 equal steps, for example i = 10 is halfway. For the UP, min(21, 20) =
			// 20, so the finger lifts at the end point.
			float at = i == 0 ? y : y + (end - y) * Math.min(i, 20) / 20;
			if (i > 0) {
				// 10 ms of looper time between events spreads the gesture in time and runs what
				// the list posts.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			}
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, at, 0);
			list.dispatchTouchEvent(event);
			// Returns the event to the pool once it has been dispatched.
			event.recycle();
		}
	}
}
