/*
 * Checks the friend detail screen in two ways. Opened from the logged-in friends list, it must
 * show the stub friend's name, flower and lollipop counts, one activity page and the following
 * icon. Opened directly for Fid 6 while logged out, tapping follow must refuse with a toast and
 * request LoginActivity; once the login result comes back, the follow completes and the icon
 * switches. The icon state is read from the resource its drawable was made from.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvofen.app.ui.Activity_user_friendsList;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.ui.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** A friend's page: opened from my friends list; following someone when logged out logs in first. */
public class FriendDetailTest extends AppTest {

	@Test
	public void friendFromListShowsProfileAndLatestActivity() {
		login();
		Activity_user_friendsList friends = open(Activity_user_friendsList.class);
		ListView list = (ListView) friends.findViewById(R.id.friends_xListView_atten);
		// Header and footer count as items even in an empty list, so this waits for a real row.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// A position equal to the header count is the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Robolectric only records the start, so the recorded intent is used to open the page.
		Activity_FriendDetail page = open(Activity_FriendDetail.class, started(friends, Activity_FriendDetail.class));
		// The name stays empty until the friend's data has arrived.
		waitFor(() -> text(page, R.id.name_friend_details).length() > 0);
		assertEquals("跑步达人", text(page, R.id.name_friend_details));
		assertEquals("30", text(page, R.id.friend_det_flowers_num));
		assertEquals("8", text(page, R.id.friend_det_lollipop_num));
		assertEquals(1, ((ViewPager) page.findViewById(R.id.friend_details_viewpager)).getAdapter().getCount());
		assertEquals(R.drawable.icon_att_friend_y, attIcon(page));
		click(page, R.id.friend_details_new_act_name1);
		assertEquals(text(page, R.id.friend_details_new_act_name1),
				started(page, Details_Activity.class).getStringExtra("Name"));
	}

	@Test
	public void followWhenLoggedOutLogsInFirst() {
		Activity_FriendDetail page = open(Activity_FriendDetail.class, new Intent().putExtra("Fid", "6"));
		waitFor(() -> text(page, R.id.name_friend_details).length() > 0);
		assertEquals(R.drawable.icon_att_friend_n, attIcon(page));
		click(page, R.id.friend_detail_att_pic);
		assertEquals("亲，请先登录哦！", toast());
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		// The request code extra the page sends is pinned as 4.
		assertEquals(4, request.intent.getIntExtra("ActivityID", -1));
		// Logs in before delivering RESULT_OK, so the page sees a logged-in state when it
		// continues the follow.
		login();
		shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		// The follow request is answered asynchronously, so the test waits for the success toast.
		waitFor(() -> "关注成功！".equals(toast()));
		assertEquals(R.drawable.icon_att_friend_y, attIcon(page));
	}

	private static int attIcon(Activity a) {
		// Compares the resource id the drawable was created from, not pixels; 0 would mean it did
		// not come from a resource.
		return shadowOf(((ImageView) a.findViewById(R.id.friend_detail_att_pic)).getDrawable()).getCreatedFromResId();
	}
}
