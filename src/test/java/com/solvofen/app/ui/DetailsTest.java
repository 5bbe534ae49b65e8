/*
 * Covers Details_Activity, opened either with full extras from a list or by ID alone, and the
 * screens it starts: login, join confirmation, the comment list, the discussion and the favourites
 * page. Results come back to each screen through receiveResult, so every flow is driven step by
 * step: click, read the started intent, open or answer it, then check the screen. The details
 * helper sets the static Constant.isOnlyId_OpenActDet flag and waits for the server's detail to
 * load. Login state and toasts come from AppTest and persist within a test, so the order of steps
 * matters, for example logging in before answering a login intent.
 */
package com.solvofen.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvofen.app.AppTest;
import com.solvofen.app.R;
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean_Slide;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.stream.Collectors;

/** Details_Activity and what it opens: join, comments, discussion, save to favourites. */
public class DetailsTest extends AppTest {

	/** Opened as the ID-only screens open it (HomeFragment, clubs, friends...), once the detail is loaded. */
	private static Details_Activity details(String id) {
		// The flag is set before opening so the screen loads its detail by ID; a non-empty time
		// field means that load has finished.
		Constant.isOnlyId_OpenActDet = true;
		Details_Activity d = open(Details_Activity.class, new Intent().putExtra("ID", id).putExtra("Name", "n"));
		waitFor(() -> text(d, R.id.details_time).length() > 0);
		return d;
	}

	private static void answer(Activity a, Intent request, Intent result) {
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
		waitFor(() -> true);
	}

	@Test
	public void showsListExtrasOrLoadsByIdAndBackCloses() {
		Activity_ItemByCategory list = open(Activity_ItemByCategory.class,
				new Intent().putExtra("idCategory", "1").putExtra("categoryName", "跑步"));
		ListView lv = (ListView) list.findViewById(R.id.ite_bycat_xListView);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// Position 1 is the first activity, after the header.
		lv.performItemClick(null, 1, 0);
		Intent intent = started(list, Details_Activity.class);
		Details_Activity d = open(Details_Activity.class, intent);
		// Opened from a list, the screen shows the name and address from the extras straight away;
		// the sponsor fills in later from the server.
		assertEquals(intent.getStringExtra("Name"), text(d, R.id.details_name));
		assertEquals(intent.getStringExtra("Address"), text(d, R.id.details_address_tv));
		waitFor(() -> text(d, R.id.details_SponsorName).length() > 0);

		// By ID alone, every field comes from the stub server's record for activity 2.
		Details_Activity byId = details("2");
		assertEquals("长城脚下半程马拉松", text(byId, R.id.details_name));
		assertEquals("山海关老龙头景区", text(byId, R.id.details_address_tv));
		assertEquals("正在进行", text(byId, R.id.details_activity_status_tv));
		assertEquals("86", text(byId, R.id.details_jiarurenshu_tv));
		assertTrue(text(byId, R.id.acti_content_tv).length() > 0);
		click(byId, R.id.detail_iv_back);
		assertTrue(byId.isFinishing());
	}

	@Test
	public void joinLogsInFirstChecksCardsAndShowsTheJoin() {
		Details_Activity d = details("3");
		click(d, R.id.details_joinbtn_tv);
		// A logged-out join only shows this toast and starts the login screen.
		assertEquals("亲，请先登录哦！", toast());
		Intent loginIntent = started(d, LoginActivity.class);
		assertEquals(2, loginIntent.getIntExtra("ActivityID", 0));
		login();
		// The login happens before the login result is delivered; the screen then goes on to start
		// the join confirmation for the same activity.
		answer(d, loginIntent, null);
		Intent joinIntent = started(d, Activity_conJoinActive.class);
		assertEquals("3", joinIntent.getStringExtra("ID"));

		Activity_conJoinActive join = open(Activity_conJoinActive.class, joinIntent);
		EditText card = (EditText) join.findViewById(R.id.et_user_true_id_cardc);
		// The card field is filled by the server; a different number fails the match check, and
		// restoring the loaded one passes.
		waitFor(() -> card.getText().length() > 0);
		String cardNo = card.getText().toString();
		card.setText("11010519491231002X");
		click(join, R.id.btn_conjoin_active);
		assertEquals("亲，身份证号和确认身份证号不一致！", toast());
		card.setText(cardNo);
		click(join, R.id.btn_conjoin_active);
		waitFor(join::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());

		// Delivering the join result makes the details screen reload: the button changes, the
		// count becomes 19, and both broadcasts are sent.
		answer(d, joinIntent, null);
		waitFor(() -> text(d, R.id.details_joinbtn_tv).equals("已报名，去评价"));
		assertEquals("19", text(d, R.id.details_jiarurenshu_tv));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.map(Intent::getAction).collect(Collectors.toList())
				.containsAll(java.util.Arrays.asList("SendBroadcActiveFra", "SendBroadcUserFra")));
	}

	@Test
	public void commentsOpenWithTypeKeysAndOnlyAJoinedUserWrites() {
		// Activity 5 opened while logged out gives a read-only list with the writing area hidden.
		Detail_CommentList_Activity readOnly = open(Detail_CommentList_Activity.class, commentList(details("5")));
		assertEquals(View.GONE, readOnly.findViewById(R.id.write_CommentLLId).getVisibility());
		ListView comments = (ListView) readOnly.findViewById(R.id.acti_comment_xListView);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0);
		comments.performItemClick(null, 1, 0);
		assertEquals("the first comment's author opens", "1",
				started(readOnly, Activity_FriendDetail.class).getStringExtra("Fid"));

		login();
		Details_Activity d = details("9");
		Intent intent = commentList(d);
		// For activity 9 and a logged-in user, the intent carries a Type_key of 2 and an
		// IsComment_key of 1, and the writing area opens.
		assertEquals(2, intent.getIntExtra("Type_key", 0));
		assertEquals(1, intent.getIntExtra("IsComment_key", 0));
		Detail_CommentList_Activity c = open(Detail_CommentList_Activity.class, intent);
		((EditText) c.findViewById(R.id.comment_content)).setText("很好玩");
		click(c, R.id.details_writecomm_btn);
		// Text alone is refused; a comment needs a photo.
		assertEquals("亲，您需要上传一张照片！", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		answer(c, pick(c, R.id.Comment_addpic, R.id.item_popupwindows_Photo).intent, new Intent().setData(picked));
		Intent crop = shadowOf(c).getNextStartedActivityForResult().intent;
		// The gallery route crops into a file URI; the empty crop result gives no picture, so the
		// camera route is taken next.
		assertEquals("file", ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		answer(c, crop, new Intent());
		click(c, R.id.Comment_addpic);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		answer(c, shadowOf(c).getNextStartedActivityForResult().intent, null);
		// The camera's null result leads to a crop, and this crop result finally carries a bitmap.
		answer(c, shadowOf(c).getNextStartedActivityForResult().intent,
				new Intent().putExtra("data", Bitmap.createBitmap(55, 40, Bitmap.Config.ARGB_8888)));
		click(c, R.id.details_writecomm_btn);
		waitFor(() -> "评论成功,正在刷新...".equals(toast()));
		// Back sets RESULT_OK, which the details screen then handles to switch its button to the
		// reviewed state.
		c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		answer(d, intent, null);
		waitFor(() -> text(d, R.id.details_joinbtn_tv).equals("已评价，看评价"));
	}

	private static Intent commentList(Details_Activity d) {
		click(d, R.id.details_joinbtn_tv);
		return started(d, Detail_CommentList_Activity.class);
	}

	@Test
	public void discussionGetsStatusClubAndPlaceAndPostsAfterLogin() {
		Details_Activity d = details("2");
		click(d, R.id.discuss_rl);
		Intent intent = started(d, DiscussActivity.class);
		// The discussion intent takes its status and longitude from the details loaded for
		// activity 2.
		assertEquals("2", intent.getStringExtra("Status"));
		assertEquals("119.7912", intent.getStringExtra("longitude"));
		DiscussActivity disc = open(DiscussActivity.class, intent);
		waitFor(() -> ((ListView) disc.findViewById(R.id.disc_act_c_xListView)).getAdapter() != null);
		((ListView) disc.findViewById(R.id.disc_act_c_xListView)).performItemClick(null, 1, 0);
		assertEquals("1", started(disc, Activity_FriendDetail.class).getStringExtra("Fid"));
		// A second discussion screen, for activity 4, is kept open to show that a post in the
		// first screen leaves its list alone.
		DiscussActivity other = open(DiscussActivity.class, new Intent(intent).putExtra("ID", "4"));
		waitFor(() -> ((ListView) other.findViewById(R.id.disc_act_c_xListView)).getAdapter() != null);
		click(disc, R.id.disc_act_SponsorName);
		assertEquals("1", started(disc, Activity_clubDetails.class).getStringExtra("Cid"));
		click(disc, R.id.disc_act_btn);
		// A logged-out user is sent to login instead of being shown the writing area.
		assertEquals("亲，请先登录哦！", toast());
		started(disc, LoginActivity.class);

		login();
		click(disc, R.id.disc_act_btn);
		((EditText) disc.findViewById(R.id.disc_act_com_content)).setText("几点集合？");
		click(disc, R.id.disc_act_writecomm_btn);
		waitFor(() -> "讨论成功,正在刷新...".equals(toast()));
		// The post raises the discussion count to three.
		waitFor(() -> text(disc, R.id.disc_act_C_NumTv).equals("已有3条讨论"));
		((ListView) other.findViewById(R.id.disc_act_c_xListView)).performItemClick(null, 1, 0);
		assertEquals("the other discussion keeps its own", "3", started(other, Activity_FriendDetail.class).getStringExtra("Fid"));
		// opened again after the post, typing past 300 characters is cut at the cursor, which stays there
		click(disc, R.id.disc_act_btn);
		EditText content = (EditText) disc.findViewById(R.id.disc_act_com_content);
		assertEquals(300, typePastLimit(content));
		assertEquals(300, content.length());
	}

	@Test
	public void savedActivityShowsInFavouritesWhichOpensItAsSaved() {
		Details_Activity d = details("3");
		click(d, R.id.favorites_pic);
		// A logged-out save goes to login first, and the save completes once the login result
		// comes back.
		Intent loginIntent = started(d, LoginActivity.class);
		login();
		answer(d, loginIntent, null);
		waitFor(() -> "收藏成功！".equals(toast()));

		Activity_user_favorites fav = open(Activity_user_favorites.class);
		ListView lv = (ListView) fav.findViewById(R.id.active_favorites_xListView);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		int row = 1;
		// The row is looked up by ID because the list's order comes from the server.
		while (!((ActiveBean_Slide) lv.getAdapter().getItem(row)).getId().equals("3")) {
			row++;
		}
		lv.performItemClick(null, row, 0);
		Details_Activity saved = open(Details_Activity.class, started(fav, Details_Activity.class));
		ImageView pic = (ImageView) saved.findViewById(R.id.favorites_pic);
		// The saved state shows as the favorites_done drawable, and the flag set by the favourites
		// click is false again once the details screen has opened.
		assertEquals(R.drawable.favorites_done, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertFalse(Constant.isUser_Favorites_Act);
	}
}
