/*
 * Drives the user-centre pages under Robolectric against the stub server's data. Each page is
 * reached the way a user reaches it: log in, open the settings screen, tap the page's row, then
 * launch the page with the intent that tap started. The tests check list contents, the intents
 * started by rows and buttons, and what a logged-out user or a malformed answer leaves on screen.
 * The private helpers at the end turn list state and intent extras into single strings, so one
 * assertion covers many values. Constant's flags and StubServer.answer are static and shared by
 * every test, so tests that change the answer put it back in a finally block.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.Activity_showbigimage;
import com.solvofen.app.ui.Activity_user_attention_club;
import com.solvofen.app.ui.Activity_user_favorites;
import com.solvofen.app.ui.Activity_user_friendsList;
import com.solvofen.app.ui.Activity_user_joined;
import com.solvofen.app.ui.Activity_user_setting;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.user.Activity_MyPhoto;
import com.solvofen.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The user centre's pages, each opened from its row on the settings screen. */
public class UserCentreTest extends AppTest {

	@Test
	public void favouriteOpensWithAllItsExtrasAndTheTipShowsOnce() {
		Activity_user_favorites fav = fromSettings(R.id.user_store_activities, Activity_user_favorites.class);
		// The tip dialog is kept here and compared with the latest dialog at the end; the same
		// instance there means reopening the page logged out showed no second tip.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(dialogText().startsWith("提示 :  收藏的活动"));
		// Two favourites; the adapter count is 4 because rows adds the header and footer.
		ListView list = rows(fav, R.id.active_favorites_xListView, 2);
		// Position 1 is the first favourite, because position 0 is the header row.
		list.performItemClick(null, 1, 0);
		// extras joins the nine keys in a fixed order (ID, Name, Week, Category, Time, Address,
		// Totalnum, Status, IsComment), so this one string checks every extra the row passed.
		assertEquals("1 周末海边晨跑 周六 跑步 2025-07-05 07:00 海港区海滨路东山浴场 12 1 1",
				extras(started(fav, Details_Activity.class)));
		// The flag is a static field, so whatever it holds carries into the next screen opened in
		// the same run.
		assertTrue(Constant.isUser_Favorites_Act);
		loggedOut();
		Activity_user_favorites none = open(Activity_user_favorites.class);
		waitFor(() -> none.findViewById(R.id.no_data_display_u_f).getVisibility() == View.VISIBLE);
		assertEquals(tip, ShadowDialog.getLatestDialog());
	}

	@Test
	public void friendsLatestActivityOpensAndUnfollowReachesTheServer() {
		Activity_user_friendsList fr = fromSettings(R.id.user_friends_ll, Activity_user_friendsList.class);
		ListView list = rows(fr, R.id.friends_xListView_atten, 3);
		// The third friend has no recent activity, so the click shows a toast instead of starting
		// a screen.
		click(row(list, 3), R.id.friend_i_new_act_name1);
		assertEquals("舞者小芳无近期活动！", toast());
		View first = row(list, 1);
		click(first, R.id.friend_i_new_act_name1);
		Intent latest = started(fr, Details_Activity.class);
		assertEquals("1 周末海边晨跑", latest.getStringExtra("ID") + " " + latest.getStringExtra("Name"));
		assertTrue(Constant.isOnlyId_OpenActDet);
		click(first, R.id.delete);
		waitFor(() -> "取消关注——成功！".equals(dialogText()));
		// The page is reopened so the friends are read from the stub server again; only two left,
		// and a Fid of "3" first, shows the unfollow reached the server and was not just dropped
		// from the adapter.
		ListView again = rows(open(Activity_user_friendsList.class), R.id.friends_xListView_atten, 2);
		assertEquals("3", ((com.solvofen.app.ui.user.FriendBean_Slide) again.getItemAtPosition(1)).getFid());
	}

	@Test
	public void followedClubOpensItsPageAndNoneLeftShowsNoData() {
		Activity_user_attention_club cl = fromSettings(R.id.user_attention_club, Activity_user_attention_club.class);
		ListView list = rows(cl, R.id.club_xListView_atten, 2);
		// Position 2 is the second club, which carries Cid "2".
		list.performItemClick(null, 2, 0);
		assertEquals("2", started(cl, Activity_clubDetails.class).getStringExtra("Cid"));
		click(row(list, 1), R.id.new_active_name1);
		assertEquals("1", started(cl, Details_Activity.class).getStringExtra("ID"));
		// A baseline, so the dialog count below is measured against what was already shown.
		int shown = ShadowDialog.getShownDialogs().size();
		// Each call binds a fresh view for position 1, so the second delete acts on whatever the
		// adapter holds there by then. Two new dialogs and an empty list on reopening show both
		// clubs were dropped.
		click(row(list, 1), R.id.delete);
		click(row(list, 1), R.id.delete);
		waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
		Activity_user_attention_club none = open(Activity_user_attention_club.class);
		waitFor(() -> none.findViewById(R.id.no_data_display_a_c).getVisibility() == View.VISIBLE);
	}

	@Test
	public void joinedRowOpensWithItsStatusAndLoggedOutShowsNoData() {
		Activity_user_joined j = fromSettings(R.id.user_join_activities, Activity_user_joined.class);
		ListView list = rows(j, R.id.active_joined_xListView, 5);
		// labels reads each item row's status button and skips the header and footer, so five
		// labels means five joined activities, in adapter order.
		assertEquals("已评论 未评论 正在进行 正在进行 将要进行", labels(list));
		// The first joined row is activity 5, not activity 1, so the list's order comes from the
		// server's answer.
		list.performItemClick(null, 1, 0);
		assertEquals("5 角山长城徒步 周六 登山 2025-05-10 08:00 山海关区角山长城 30 3 2",
				extras(started(j, Details_Activity.class)));
		loggedOut();
		Activity_user_joined none = open(Activity_user_joined.class);
		waitFor(() -> none.findViewById(R.id.no_data_display_u_j).getVisibility() == View.VISIBLE);
	}

	@Test
	public void photosAreAddedThroughTheCropDeletedSavedAndShownBig() {
		Activity_MyPhoto p = fromSettings(R.id.user_sett_photo, Activity_MyPhoto.class);
		GridView grid = (GridView) p.findViewById(R.id.my_photo_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);
		// With no external storage, the add button only shows a toast and opens no picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(p, R.id.my_photo_add_pic);
		assertEquals("SD卡不存在，不能更改头像", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IntentForResult gallery = pick(p, R.id.my_photo_add_pic, R.id.item_popupwindows_Photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery result makes the page start a crop on the picked picture's URI.
		shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// A cancelled crop adds nothing; the next attempt goes through the camera instead.
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		IntentForResult camera = pick(p, R.id.my_photo_add_pic, R.id.item_popupwindows_camera);
		// The camera returns no data, so the crop runs on the EXTRA_OUTPUT URI the camera intent
		// carried.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		assertEquals(550, crop.intent.getIntExtra("outputX", 0));
		// The bitmap is 550 wide to match the outputX the crop asked for.
		Bitmap cropped = Bitmap.createBitmap(550, 400, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The grid grows from 3 to 4 only after the upload succeeds, and the save button shows
		// because there is now an unsaved change.
		waitFor(() -> "上传成功".equals(toast()) && grid.getCount() == 4);
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_save_my_photo).getVisibility());
		click(p, R.id.my_photo_del_pic);
		View cell = grid.getAdapter().getView(0, null, grid);
		// The queue is cleared so that the null check below sees only what the image tap started.
		shadowOf(p).clearNextStartedActivities();
		click(cell, R.id.my_photo_image);
		assertNull("no big picture while deleting", shadowOf(p).getNextStartedActivity());
		// While in delete mode, the cell's delete mark removes it at once, which brings the grid
		// back to 3.
		click(cell, R.id.my_photo_iv_del);
		assertEquals(3, grid.getCount());
		click(p, R.id.btn_save_my_photo);
		waitFor(p::isFinishing);
		assertEquals("保存成功", toast());
		// The page is reopened so the grid is read back from the server, proving the save kept
		// three photos.
		Activity_MyPhoto saved = open(Activity_MyPhoto.class);
		GridView again = (GridView) saved.findViewById(R.id.my_photo_gridview);
		waitFor(() -> again.getAdapter() != null && again.getCount() == 3);
		// The cell at index 2 holds an uploaded file, so its big-picture URL sits under BASE_URL's
		// upload path.
		click(again.getAdapter().getView(2, null, again), R.id.my_photo_image);
		assertTrue(started(saved, Activity_showbigimage.class).getStringExtra("headurl")
				.startsWith(Constant.BASE_URL + "upload/1_"));
	}

	/** Logs in, opens settings and taps the row of the page, which then opens. */
	private static <T extends Activity> T fromSettings(int row, Class<T> page) {
		// The login must come first, because the settings rows lead to pages that load the
		// logged-in user's data.
		login();
		Activity_user_setting s = open(Activity_user_setting.class);
		click(s, row);
		// The page is launched with the exact intent the row started, so any extras the row set
		// reach the page.
		return open(page, started(s, page));
	}

	private static ListView rows(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// XListView wraps the adapter with a header and a footer, hence count + 2. Waiting for the
		// adapter also covers the page's asynchronous load.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		return list;
	}

	/** A new row view for a list position (the header is 0), bound by the screen's adapter. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate and bind a new view, whatever is on screen,
		// so clicks on it run the listeners the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(View parent, int id) {
		// performClick returns true only when a click listener ran, so the assertion fails on a
		// view that has no handler.
		assertTrue(parent.findViewById(id).performClick());
	}

	private static String labels(ListView list) {
		StringBuilder s = new StringBuilder();
		// The loop skips the header at 0 and the footer at count - 1; with a count of 7 it reads
		// positions 1 to 5.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			s.append(i > 1 ? " " : "").append(((TextView) row(list, i).findViewById(R.id.btn_list_tv)).getText());
		}
		return s.toString();
	}

	private static String extras(Intent i) {
		StringBuilder s = new StringBuilder();
		for (String k : new String[] { "ID", "Name", "Week", "Category", "Time", "Address", "Totalnum", "Status",
				"IsComment" }) {
			// The space goes in only once the builder is non-empty. A missing extra appends the
			// text "null", so an absent key still shows up in the compared string.
			s.append(s.length() > 0 ? " " : "").append(i.getStringExtra(k));
		}
		return s.toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// This returns null when no dialog has been shown yet, so a waitFor that compares text
		// with equals keeps polling until a dialog appears.
		return d == null ? null : ((TextView) d.findViewById(R.id.common_tv_msg)).getText().toString();
	}

	@Test
	public void aGalleryPhotoIsNotCroppedOverAndACropWithNoPictureUploadsNothing() {
		Activity_MyPhoto p = fromSettings(R.id.user_sett_photo, Activity_MyPhoto.class);
		GridView grid = (GridView) p.findViewById(R.id.my_photo_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IntentForResult gallery = pick(p, R.id.my_photo_add_pic, R.id.item_popupwindows_Photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		// A picture from the gallery is not used as the crop's own output target.
		assertNotEquals(picked, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// RESULT_OK with no "data" bitmap means there is nothing to upload, so the grid must stay
		// at 3.
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals(3, grid.getCount());
	}

	@Test
	public void unfollowAnsweredByAPageThatIsNoEnvelopeShowsNothing() {
		Activity_user_attention_club cl = fromSettings(R.id.user_attention_club, Activity_user_attention_club.class);
		ListView list = rows(cl, R.id.club_xListView_atten, 2);
		int shown = ShadowDialog.getShownDialogs().size();
		// A body that is not JSON; the finally block resets the static answer so later tests get
		// the normal stub data even if a step here throws.
		StubServer.answer = "<html>502 Bad Gateway</html>";
		try {
			click(row(list, 1), R.id.delete);
			settle();
		} finally {
			StubServer.answer = null;
		}
		// No new dialog, neither success nor failure, is shown for an answer the page cannot
		// parse.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void answersWithoutAnErrorFieldShowNoDataAndCrashNothing() {
		login();
		// An empty JSON object has no error field. The joined page must show its no-data view, and
		// the other pages only need to open without crashing. settle lets their pending loads run
		// while the answer is still in place.
		StubServer.answer = "{}";
		try {
			Activity_user_joined joined = open(Activity_user_joined.class);
			waitFor(() -> joined.findViewById(R.id.no_data_display_u_j).getVisibility() == View.VISIBLE);
			open(Activity_user_favorites.class);
			open(Activity_user_friendsList.class);
			open(Activity_user_attention_club.class);
			settle();
		} finally {
			StubServer.answer = null;
		}
	}
}
