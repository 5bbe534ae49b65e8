/*
 * Walks the photo walls from a club page down to one photo: the club's wall opens an activity's
 * wall, that wall opens the photo's detail screen, and the photo's links start friend, club and
 * activity pages. The helpers column and photo open a screen and hold the test until its list or
 * header has loaded, so later clicks and assertions see filled views. Gifts depend on the login
 * state kept in Constant. Logged out, they lead to LoginActivity; logged in, they change the shown
 * counts; and a login started from the photo must have its result handed back before the gift goes
 * through.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.Constant;
import com.solvofen.app.photowall.PhotoWall_Act_Detail;
import com.solvofen.app.photowall.PhotoWall_Active;
import com.solvofen.app.photowall.PhotoWall_Club;
import com.solvofen.app.ui.Activity_showbigimage;
import com.solvofen.app.ui.Detail_CommentList_Activity;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.ui.user.Activity_MyPhoto;
import com.solvofen.app.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The photo walls from a club page down to one photo, and the big picture. */
public class PhotoWallTest extends AppTest {

	/**
	 * Finds a list and holds the test until it has an adapter and exactly rows items; because the
	 * wait is on an exact count, a list that loads a different number never satisfies it.
	 */
	private static ListView column(Activity a, int id, int rows) {
		ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == rows);
		return lv;
	}

	/**
	 * Opens the detail screen for one Pid and waits until the club link text is filled, which is
	 * the sign that the photo's data has arrived.
	 */
	private static PhotoWall_Act_Detail photo(String pid) {
		PhotoWall_Act_Detail d = open(PhotoWall_Act_Detail.class, new Intent().putExtra("Pid", pid));
		waitFor(() -> text(d, R.id.phot_act_d_club1).length() > 0);
		settle(); // the giver's own flower count arrives too
		return d;
	}

	@Test
	public void clubWallOpensActivityWallWhichOpensThePhotoAndItsLinks() {
		Activity_clubDetails club = open(Activity_clubDetails.class, new Intent().putExtra("Cid", "2"));
		// The club name is waited for before the photo-wall link is clicked, so the click acts on
		// a loaded screen.
		waitFor(() -> text(club, R.id.name_club_details).length() > 0);
		click(club, R.id.club_details_photowall_tv);
		// started gives the Intent the click launched; opening it as a real PhotoWall_Club carries
		// over every extra the club screen put on it.
		PhotoWall_Club wall = open(PhotoWall_Club.class, started(club, PhotoWall_Club.class));
		assertEquals("燕山户外公会照片墙", text(wall, R.id.pho_w_club_title));
		column(wall, R.id.photo_w_club_xListView1, 1);
		// The club wall has two columns, each with one row; the cell clicked is in the second
		// column.
		column(wall, R.id.photo_w_club_xListView2, 1).performItemClick(null, 0, 0);
		Intent act = started(wall, PhotoWall_Active.class);
		// Tid 5 is the same activity id that the photo's activity link later sends as ID.
		assertEquals("5", act.getStringExtra("Tid"));

		PhotoWall_Active photos = open(PhotoWall_Active.class, act);
		assertEquals("角山长城徒步活动照片墙", text(photos, R.id.pho_w_act_title));
		column(photos, R.id.photo_w_act_xListView2, 1);
		// On the activity wall the roles swap: the second column is only waited for, and the first
		// is clicked.
		column(photos, R.id.photo_w_act_xListView1, 1).performItemClick(null, 0, 0);
		Intent one = started(photos, PhotoWall_Act_Detail.class);
		assertEquals("1", one.getStringExtra("Pid"));

		PhotoWall_Act_Detail d = photo("1");
		column(d, R.id.phot_a_d_c_xListView, 2);
		// The count line must agree with the two rows the comment list loaded.
		assertEquals("已有2条评价", text(d, R.id.phot_a_d_C_NumTv));
		click(d, R.id.phot_act_d_user_tv);
		assertEquals("1", started(d, Activity_FriendDetail.class).getStringExtra("Fid"));
		click(d, R.id.phot_act_d_club1);
		// Cid 2 is the club this walk started from.
		assertEquals("2", started(d, Activity_clubDetails.class).getStringExtra("Cid"));
		click(d, R.id.phot_act_d_act1);
		assertEquals("5", started(d, Details_Activity.class).getStringExtra("ID"));
		// Logged out, each of the three actions is checked on its own: one click, the same toast,
		// and a started LoginActivity.
		int[] loginFirst = { R.id.phot_act_d_flower_ll, R.id.phot_act_d_lollipop_ll, R.id.phot_act_d_wc_btn };
		for (int id : loginFirst) {
			click(d, id);
			assertEquals("亲，请先登录哦！", toast());
			started(d, LoginActivity.class);
		}
	}

	@Test
	public void loggedInUserCommentsAndGivesOthersFlowersUntilTooFew() {
		login();
		// Photo 1 is the logged-in user's own, so the flower click ends in a refusal toast instead
		// of a gift.
		click(photo("1"), R.id.phot_act_d_flower_ll);
		assertEquals("自己不能赠送自己鲜花或棒棒糖！", toast());

		// photo 2: no comments yet; its uploader has 12 flowers and 2 lollipops, the known user 20 and 5
		PhotoWall_Act_Detail other = photo("2");
		click(other, R.id.phot_act_d_wc_btn);
		// The comment button only reveals the write box; nothing is sent yet.
		assertEquals(View.VISIBLE, other.findViewById(R.id.phot_act_d_w_CLLId).getVisibility());
		click(other, R.id.phot_a_d_writecomm_btn);
		assertEquals("亲，评论内容不能为空！", toast());
		((EditText) other.findViewById(R.id.phot_a_d_com_content)).setText("哪天拍的？");
		click(other, R.id.phot_a_d_writecomm_btn);
		waitFor(() -> text(other, R.id.phot_a_d_C_NumTv).equals("已有1条评价"));
		// A posted comment raises the count from none to one and hides the write box again.
		assertEquals(View.GONE, other.findViewById(R.id.phot_act_d_w_CLLId).getVisibility());
		// opened again, typing past 300 characters is cut at the cursor, which stays there
		click(other, R.id.phot_act_d_wc_btn);
		assertEquals(300, typePastLimit((EditText) other.findViewById(R.id.phot_a_d_com_content)));
		// Each gift raises photo 2's count by 5: 12 becomes 17, 22, 27 and 32 over four clicks,
		// and the fifth click is refused.
		for (int flowers = 17; flowers <= 32; flowers += 5) {
			click(other, R.id.phot_act_d_flower_ll);
			// Copied into a local because the lambda cannot capture the loop variable, which
			// changes.
			String given = String.valueOf(flowers);
			waitFor(() -> text(other, R.id.phot_act_d_flowers_num).equals(given));
		}
		click(other, R.id.phot_act_d_flower_ll);
		assertEquals("您的鲜花数不足5朵，不能赠送！", toast());
		click(other, R.id.phot_act_d_lollipop_ll);
		waitFor(() -> text(other, R.id.phot_act_d_loll_num).equals("3"));
		// A lollipop moves one at a time: the photo's 2 becomes 3 and the user's 5 becomes 4.
		assertEquals(4, Constant.userLollipop);
	}

	@Test
	public void commentAndMyPhotoPicturesShowBig() {
		Detail_CommentList_Activity comments = open(Detail_CommentList_Activity.class,
				new Intent().putExtra("ID", "5").putExtra("Name", "角山长城徒步"));
		ListView lv = column(comments, R.id.acti_comment_xListView, 3);
		// getView builds a row for position 0 outside the list, so the picture's click handler
		// runs without that row being laid out on screen.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.comment_item_pic).performClick();
		Intent big = started(comments, Activity_showbigimage.class);
		// Only the end of the URL is checked, which leaves its host part free.
		assertTrue(big.getStringExtra("headurl").endsWith("/img/comment1.png"));

		login();
		Activity_MyPhoto mine = open(Activity_MyPhoto.class);
		GridView grid = (GridView) mine.findViewById(R.id.my_photo_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);
		// Position 1 is the second of the three album cells.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.my_photo_image).performClick();
		assertTrue(started(mine, Activity_showbigimage.class).getStringExtra("headurl").endsWith("/img/album1_2.png"));

		// Opens the comment picture's intent from above, not the album one.
		Activity_showbigimage show = open(Activity_showbigimage.class, big);
		ImageView iv = (ImageView) show.findViewById(R.id.pin_iv);
		waitFor(() -> iv.getDrawable() != null);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN, with no UP, is enough to finish the big-image screen.
		show.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(show.isFinishing());
	}

	@Test
	public void loggingInFromThePhotoFetchesTheGiversFlowersSoTheGiftGoes() {
		PhotoWall_Act_Detail d = photo("3");
		click(d, R.id.phot_act_d_flower_ll);
		// The gift click started LoginActivity for a result. Its request intent is used twice: to
		// open the login screen, and below to route the result back to d.
		IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
		LoginActivity login = open(LoginActivity.class, request.intent);
		((EditText) login.findViewById(R.id.et_username)).setText("18800188005"); // not the known user, whose gifts count
		((EditText) login.findViewById(R.id.et_password)).setText("golf777");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		// The finished login's result reaches d only through receiveResult, with the same request
		// intent; without it, d never learns of the login.
		shadowOf(d).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		settle();
		click(d, R.id.phot_act_d_flower_ll);
		// The count reaching 13 shows that the gift went through after the late login.
		waitFor(() -> text(d, R.id.phot_act_d_flowers_num).equals("13"));
	}
}
