/*
 * Exercises the Active and Club tabs of MainActivity and the club details page against the stub
 * server: each test waits for lists to fill, clicks rows, ads and buttons, and checks the intents
 * started and toasts shown. tab chooses whether login happens once MainActivity is open, and rows
 * waits until a list shows a given number of beans before handing back its adapter. The last test
 * forces empty and malformed answers and passes only if switching tabs while they are pending
 * throws nothing.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.mylocation.map.DemoMapActivity;
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.photowall.PhotoWall_Club;
import com.solvofen.app.ui.ActiveFragment;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.app.ui.SearchComActive;
import com.solvofen.app.ui.user.LoginActivity;
import com.solvofen.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Active and Club tabs of MainActivity and the club page they open. */
public class ActiveClubTest extends AppTest {

	/** MainActivity on the tab, logged in first (after MainActivity read its saved state) when asked. */
	private static MainActivity tab(int tab, boolean loggedIn) {
		MainActivity main = open(MainActivity.class);
		if (loggedIn) {
			login();
		}
		((RadioButton) main.findViewById(tab)).setChecked(true);
		// Waits for the tab's fragment to be attached, not for its data.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
		return main;
	}

	/** The list's adapter once it holds rows (headers and footers included). */
	private static ListAdapter rows(Activity a, int id, int count) {
		ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null
				&& lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count);
		return lv.getAdapter();
	}

	@Test
	public void activeTabsLoadWithUidReloadAndOpenDetailsAdSearchAndMap() {
		MainActivity main = tab(R.id.tab_rbo_active, true);
		// left and shown again, the tab still reloads once on a broadcast
		((RadioButton) main.findViewById(R.id.tab_rbo_home)).setChecked(true);
		waitFor(() -> main.findViewById(R.id.tabhost_active) == null);
		((RadioButton) main.findViewById(R.id.tab_rbo_active)).setChecked(true);
		waitFor(() -> main.findViewById(R.id.tabhost_active) != null);
		TabHost th = (TabHost) main.findViewById(R.id.tabhost_active);
		int[] lists = { R.id.active_xListView_1, R.id.active_xListView_2, R.id.active_xListView_3,
				R.id.active_xListView_4 };
		Object[] first = new Object[lists.length];
		for (int i = 0; i < lists.length; i++) {
			th.setCurrentTab(i);
			// Each of the four lists loads 16 beans once its tab is selected; items 1 to 16 sit
			// after the header.
			ListAdapter a = rows(main, lists[i], 16);
			first[i] = a.getItem(1);
			boolean joined = false;
			for (int row = 1; row <= 16; row++) {
				// The stub data must give every list at least one bean of type 2.
				joined |= "2".equals(((ActiveBean) a.getItem(row)).getType());
			}
			assertTrue(joined);
		}
		for (int i = 0; i < lists.length; i++) {	// loading a tab leaves the others' rows as they were
			// assertSame checks identity, so a later tab's load that rebuilt this list's data
			// would fail it.
			assertSame(first[i], ((ListView) main.findViewById(lists[i])).getAdapter().getItem(1));
		}
		ListView lv = (ListView) main.findViewById(R.id.active_xListView_4);
		ListAdapter before = lv.getAdapter();
		((ActiveFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container)).onRefresh();
		waitFor(() -> lv.getAdapter() != before);
		ListAdapter refreshed = lv.getAdapter();
		// One receiver only, after the tab was left and shown again.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("SendBroadcActiveFra")).size());
		main.sendBroadcast(new Intent("SendBroadcActiveFra"));
		waitFor(() -> lv.getAdapter() != refreshed);

		// Details must get every field of the bean; only their presence is checked.
		lv.performItemClick(null, 1, 0);
		Intent details = started(main, Details_Activity.class);
		for (String key : new String[] { "ID", "Name", "Week", "Category", "Time", "Address", "Totalnum",
				"SponsorName", "Content", "Type", "Status" }) {
			assertNotNull(key, details.getStringExtra(key));
		}

		waitFor(() -> ((ImageView) main.findViewById(R.id.ad_img_fa4)).getDrawable() != null);
		click(main, R.id.ad_rl_user4);
		assertEquals("2", started(main, Details_Activity.class).getStringExtra("ID"));
		click(main, R.id.ad_close_img4);
		// Closing the ad hides its whole layout.
		assertEquals(View.GONE, main.findViewById(R.id.ad_rl_user4).getVisibility());
		click(main, R.id.active_search_pic);
		started(main, SearchComActive.class);
		click(main, R.id.active_loction_pic);
		started(main, DemoMapActivity.class);
	}

	@Test
	public void clubTabListsAllOrFollowedAndOtherClubsAndOpensThem() {
		MainActivity main = tab(R.id.tab_rbo_club, false);
		ListView all = (ListView) main.findViewById(R.id.club_xListView_1);
		// Logged out, the Club tab shows one list of all 5 clubs.
		ListAdapter clubs = rows(main, R.id.club_xListView_1, 5);
		all.performItemClick(null, 4, 0);
		assertEquals("5", started(main, Activity_clubDetails.class).getStringExtra("Cid"));
		// getView builds a fresh row for position 4 and clicks its new_active_name1 view; club 5
		// has no activity, so only a toast appears.
		clubs.getView(4, null, all).findViewById(R.id.new_active_name1).performClick();
		assertEquals("金沙湾高尔夫俱乐部无近期活动！", toast());
		clubs.getView(0, null, all).findViewById(R.id.new_active_name1).performClick();
		Intent latest = started(main, Details_Activity.class);
		assertEquals("1", latest.getStringExtra("ID"));
		assertEquals("周末海边晨跑", latest.getStringExtra("Name"));

		waitFor(() -> ((ImageView) main.findViewById(R.id.ad_img_fc)).getDrawable() != null);
		click(main, R.id.ad_rl);
		assertEquals("2", started(main, Details_Activity.class).getStringExtra("ID"));
		click(main, R.id.ad_close_img);
		assertEquals(View.GONE, main.findViewById(R.id.ad_rl).getVisibility());

		// A second MainActivity, logged in before its tab is shown, splits the clubs into followed
		// and other ones.
		MainActivity in = tab(R.id.tab_rbo_club, true);
		ListView followed = (ListView) in.findViewById(R.id.club_xListView_ll_1);
		ListView others = (ListView) in.findViewById(R.id.club_xListView_ll_2);
		waitFor(() -> others.getAdapter() != null);
		// the known user follows clubs 1 and 2 (and 3 once the club page test has followed it)
		assertEquals(5, followed.getCount() + others.getCount());
		followed.performItemClick(null, 1, 0);
		assertEquals("2", started(in, Activity_clubDetails.class).getStringExtra("Cid"));
		// The last position of the other clubs holds club 5.
		others.performItemClick(null, others.getCount() - 1, 0);
		assertEquals("5", started(in, Activity_clubDetails.class).getStringExtra("Cid"));
	}

	@Test
	public void clubPageShowsClubFollowsAfterLoginAndOpensActivityAndPhotoWall() {
		Activity_clubDetails club = open(Activity_clubDetails.class, new Intent().putExtra("Cid", "3"));
		ListView lv = (ListView) club.findViewById(R.id.club_detail_xListView);
		// The header texts are checked only after the list has loaded its 4 activities.
		rows(club, R.id.club_detail_xListView, 4);
		assertEquals("渤海球类联盟", text(club, R.id.name_club_details));
		assertEquals("4", text(club, R.id.club_details_itemnum));
		assertEquals("2", text(club, R.id.club_details_follownum));
		// The grade icon is checked by the drawable resource it was made from.
		assertEquals(R.drawable.club_grade_3, shadowOf(((ImageView) club.findViewById(
				R.id.club_details_grade_icon)).getDrawable()).getCreatedFromResId());
		lv.performItemClick(null, 0, 0);
		assertEquals("8", started(club, Details_Activity.class).getStringExtra("ID"));
		click(club, R.id.club_details_photowall_tv);
		Intent wall = started(club, PhotoWall_Club.class);
		assertEquals("3", wall.getStringExtra("Cid"));
		assertEquals("渤海球类联盟", wall.getStringExtra("Cname"));

		click(club, R.id.club_details_atten_tv);
		// Following while logged out toasts and starts LoginActivity with ActivityID 3.
		assertEquals("亲，请先登录哦！", toast());
		Intent loginIntent = started(club, LoginActivity.class);
		assertEquals(3, loginIntent.getIntExtra("ActivityID", 0));
		login();
		// A null data intent is enough; RESULT_OK with the saved login lets the page follow.
		shadowOf(club).receiveResult(loginIntent, Activity.RESULT_OK, null);
		settle();
		click(club, R.id.club_details_atten_tv);
		waitFor(() -> "关注成功！".equals(toast()));
		// Once followed, a second click is refused with a toast at once, without a request.
		assertEquals("  已关注  ", text(club, R.id.club_details_atten_tv));
		click(club, R.id.club_details_atten_tv);
		assertEquals("亲，您已关注过此公会了！", toast());

		// logged in, the upcoming (8) and ongoing (10) activities show their state
		Activity_clubDetails again = open(Activity_clubDetails.class, new Intent().putExtra("Cid", "3"));
		ListView rows = (ListView) again.findViewById(R.id.club_detail_xListView);
		ListAdapter a = rows(again, R.id.club_detail_xListView, 4);
		assertEquals("将要进行", ((TextView) a.getView(0, null, rows).findViewById(R.id.btn_list_tv)).getText());
		assertEquals("正在进行", ((TextView) a.getView(2, null, rows).findViewById(R.id.btn_list_tv)).getText());
	}

	@Test
	public void emptyOrMalformedAnswersToTabsLeftMeanwhileCrashNothing() {
		MainActivity main = open(MainActivity.class);
		settle();
		for (int pass = 0; pass < 4; pass++) {
			if (pass == 2) {
				login();
			}
			// every answer is empty or has no "error"; the Active and Club tabs are left before theirs arrive
			StubServer.answer = pass % 2 == 0 ? "" : "{}";
			try {
				for (int tab : new int[] { R.id.tab_rbo_active, R.id.tab_rbo_club, R.id.tab_rbo_user }) {
					((RadioButton) main.findViewById(tab)).setChecked(true);
					// Runs each tab switch at once, so the next tab replaces it before any answer
					// is back.
					main.getSupportFragmentManager().executePendingTransactions();
				}
				settle();
			} finally {
				// Reset in finally so a failed pass leaves no forced answer for later tests.
				StubServer.answer = null;
			}
		}
	}
}
