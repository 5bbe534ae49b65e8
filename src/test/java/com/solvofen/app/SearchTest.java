/*
 * Reaches each search screen the way a user does: from the home header's icon, or from a tab's
 * icon after switching tabs. It then types a keyword, searches and opens the first result. fromTab
 * checks a tab's RadioButton, waits for that tab's icon and returns the intent its click starts.
 * search waits for result rows, checks their count and clicks the first data row. rows leaves out
 * header and footer views, so every count means results only.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.app.ui.SearchComActive;
import com.solvofen.app.ui.SearchComClub;
import com.solvofen.app.ui.SearchMyActive;

import org.junit.Test;

/** The three search screens, each opened from its tab's search icon. */
public class SearchTest extends AppTest {

	@Test
	public void homeSearchFindsActivitiesAndOpensOne() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.imag1_home_search);
		SearchComActive search = open(SearchComActive.class, started(main, SearchComActive.class));
		Intent details = search(search, R.id.search_com_active_et, R.id.search_com_active_btn,
				R.id.sear_com_act_xListView, "骑行", 2, Details_Activity.class);
		assertTrue(details.getStringExtra("Name").contains("骑行"));
		// Opening a result from this screen leaves the static Constant.isOnlyId_OpenActDet flag
		// true.
		assertTrue(Constant.isOnlyId_OpenActDet);
	}

	@Test
	public void clubSearchFindsClubsAndOpensOne() {
		MainActivity main = open(MainActivity.class);
		SearchComClub search = open(SearchComClub.class, fromTab(main, R.id.tab_rbo_club, R.id.club_search_pic,
				SearchComClub.class));
		Intent club = search(search, R.id.search_com_club_et, R.id.search_com_club_btn, R.id.search_club_xListView,
				"高尔夫", 1, Activity_clubDetails.class);
		assertEquals("5", club.getStringExtra("Cid"));
	}

	@Test
	public void mySearchFindsOnlyMyActivities() {
		MainActivity main = open(MainActivity.class);
		// Login comes before the user tab is checked, so the tab is built for a logged-in user.
		login();
		SearchMyActive search = open(SearchMyActive.class, fromTab(main, R.id.tab_rbo_user,
				R.id.fragment_user_search_pic, SearchMyActive.class));
		// "跑" matches three activities, two of them joined by this user
		Intent details = search(search, R.id.search_my_active_et, R.id.search_my_active_btn,
				R.id.sear_my_act_xListView, "跑", 2, Details_Activity.class);
		assertTrue(details.getStringExtra("ID") != null);
	}

	@Test
	public void emptyKeywordIsRefusedAndSendsNothing() {
		// Opened directly, without the tab steps, because only the empty keyword is under test
		// here.
		Activity[] screens = { open(SearchComActive.class), open(SearchComClub.class), open(SearchMyActive.class) };
		int[][] ids = { { R.id.search_com_active_btn, R.id.sear_com_act_xListView },
				{ R.id.search_com_club_btn, R.id.search_club_xListView },
				{ R.id.search_my_active_btn, R.id.sear_my_act_xListView } };
		for (int i = 0; i < screens.length; i++) {
			click(screens[i], ids[i][0]);
			// Letting any request a click may have sent complete means the zero-row check below
			// would catch one.
			settle();
			assertEquals("亲，请输入搜索内容！", toast());
			assertEquals(0, rows((ListView) screens[i].findViewById(ids[i][1])));
		}
	}

	private static Intent fromTab(MainActivity main, int tab, int icon, Class<?> type) {
		((RadioButton) main.findViewById(tab)).setChecked(true);
		// The icon need not exist right after the tab is checked, so the test waits for it before
		// clicking.
		waitFor(() -> main.findViewById(icon) != null);
		click(main, icon);
		return started(main, type);
	}

	/** Types the word, searches, waits for the rows and clicks the first one. */
	private static Intent search(Activity screen, int et, int btn, int list, String word, int count, Class<?> next) {
		((EditText) screen.findViewById(et)).setText(word);
		click(screen, btn);
		ListView rows = (ListView) screen.findViewById(list);
		// The test waits for any row and then asserts the exact count, so a wrong count fails as a
		// mismatch instead of a wait that never ends.
		waitFor(() -> rows(rows) > 0);
		assertEquals(count, rows(rows));
		// Header views take the positions before the data, so getHeaderViewsCount() is the first
		// result; with one header that is position 1.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		return started(screen, next);
	}

	private static int rows(ListView list) {
		// With one header and one footer, a list of 4 items reports 2 results.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
