/*
 * Exercises Activity_user_setting and the pages it opens. Tests reach settings either directly or
 * through fromUserTab, which goes through MainActivity's user tab and returns the for-result
 * request, so the result can be handed back later. The results of the camera, gallery, crop, login
 * and more screens are delivered with receiveResult, in the order the settings screen starts them,
 * because no real screen runs between them. Login state, counts and the portrait URL live both in
 * Constant and in the logininfo preferences, and the tests check both.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.Activity_guess_like;
import com.solvofen.app.ui.Activity_interest_setting;
import com.solvofen.app.ui.Activity_password_modify;
import com.solvofen.app.ui.Activity_user_about;
import com.solvofen.app.ui.Activity_user_attention_club;
import com.solvofen.app.ui.Activity_user_favorites;
import com.solvofen.app.ui.Activity_user_friendsList;
import com.solvofen.app.ui.Activity_user_joined;
import com.solvofen.app.ui.Activity_user_more;
import com.solvofen.app.ui.Activity_user_setting;
import com.solvofen.app.ui.Activity_user_term;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.app.ui.user.Activity_MyPhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Settings from the User tab, its pages (more, about, terms, interests), the portrait and the cache. */
public class SettingsTest extends AppTest {

	@Test
	public void settingsShowMeAndTheNewPortraitFromCameraOrGalleryIsUploadedRound() {
		MainActivity main = open(MainActivity.class);
		login();
		Activity_user_setting s = open(Activity_user_setting.class, fromUserTab(main).intent);
		assertEquals("小明", text(s, R.id.userNickName));
		// The counts arrive apart from the name, so the flower line and the friends count are
		// waited for together before the rest is read.
		waitFor(() -> text(s, R.id.userFlowerText).equals("鲜花 20 朵   棒棒糖 5 个")
				&& text(s, R.id.user_friends_activities_num).equals("3"));
		// The joined, stored and followed counts are joined into one string so a single assert
		// shows all three.
		assertEquals("5 2 2", text(s, R.id.user_join_activities_num) + " " + text(s, R.id.user_store_activities_num)
				+ " " + text(s, R.id.user_follow_club_num));
		ImageView portrait = (ImageView) s.findViewById(R.id.userPortrait);
		// The drawable becomes a RoundedDrawable only once the image loader has displayed the
		// portrait through RoundedBitmapDisplayer; waiting on that type marks the load as done.
		waitFor(() -> portrait.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// With external storage removed, the portrait tap stops at a toast; the storage is mounted
		// again before the real picks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(s, R.id.userPortrait);
		assertEquals("SD卡不存在，不能更改头像", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(s).receiveResult(pick(s, R.id.userPortrait, R.id.item_popupwindows_camera).intent,
				Activity.RESULT_CANCELED, null);
		// A cancelled camera result starts nothing, so there is no pending crop request.
		assertNull("a cancelled camera crops nothing", shadowOf(s).getNextStartedActivityForResult());
		IntentForResult camera = pick(s, R.id.userPortrait, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no intent; the screen finds the photo through the EXTRA_OUTPUT
		// uri it put on the capture intent, and that uri becomes the crop request's data.
		shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(photo, shadowOf(s).getNextStartedActivityForResult().intent.getData());
		IntentForResult gallery = pick(s, R.id.userPortrait, R.id.item_popupwindows_Photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(s).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
		// A gallery pick skips the camera uri: the picked content uri goes straight to crop, with
		// a file uri as the crop output.
		assertEquals(picked, crop.intent.getData());
		assertEquals("file", ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// A crop result without a bitmap comes first; the portrait is set only from the later
		// result that carries one.
		shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// outputX 180 matches the 180×180 bitmap handed back below.
		assertEquals(180, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The view does not hold the crop's own Bitmap object.
		assertNotSame(cropped, ((BitmapDrawable) portrait.getDrawable()).getBitmap());
		waitFor(() -> "更新成功".equals(toast()));
		// After the upload toast, the new portrait URL sits under BASE_URL's upload path and is
		// stored in the preferences too.
		assertTrue(Constant.userPortrait.startsWith(Constant.BASE_URL + "upload/1_"));
		assertEquals(Constant.userPortrait, s.getSharedPreferences("logininfo", 0).getString("userPortrait", null));
	}

	@Test
	public void loggedOutRowsAskForLoginThenEachRowOpensItsPage() {
		Activity_user_setting s = open(Activity_user_setting.class);
		// Logged out, the nickname is hidden.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.userNickName).getVisibility());
		click(s, R.id.user_store_activities);
		assertEquals("亲，请先登录哦！", toast());
		click(s, R.id.user_advise);
		assertEquals("暂不支持意见反馈，将在升级版本中添加，敬请期待！", toast());
		click(s, R.id.user_setlogin_btn);
		IntentForResult request = shadowOf(s).getNextStartedActivityForResult();
		// The login that settings starts itself carries ActivityID 1, while settings reached from
		// the user tab carries 2.
		assertEquals(1, request.intent.getIntExtra("ActivityID", -1));
		// Login happens before the result is delivered, so the state is in place when the settings
		// screen handles it.
		login();
		shadowOf(s).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(View.INVISIBLE, s.findViewById(R.id.user_setlogin_btn).getVisibility());
		assertEquals("小明", text(s, R.id.userNickName));
		assertEquals("鲜花 20 朵   棒棒糖 5 个", text(s, R.id.userFlowerText));
		waitFor(() -> text(s, R.id.user_join_activities_num).equals("5"));
		// rows and pages are parallel arrays: the row at index i must start the page at index i,
		// so a new row needs its page at the same index.
		int[] rows = { R.id.user_join_activities, R.id.user_store_activities, R.id.user_friends_ll,
				R.id.user_attention_club, R.id.user_sett_photo, R.id.user_guess_like, R.id.user_interest_setting,
				R.id.user_pass_modify, R.id.userset_head_right_textId };
		Class<?>[] pages = { Activity_user_joined.class, Activity_user_favorites.class, Activity_user_friendsList.class,
				Activity_user_attention_club.class, Activity_MyPhoto.class, Activity_guess_like.class,
				Activity_interest_setting.class, Activity_password_modify.class, Activity_user_more.class };
		for (int i = 0; i < rows.length; i++) {
			click(s, rows[i]);
			started(s, pages[i]);
		}
		click(s, R.id.user_my_activity);
		// This row finishes settings instead of starting a page.
		assertTrue(s.isFinishing());
	}

	@Test
	public void cacheWithNothingInItIsNotClearedAndAFullOneIs() throws Exception {
		Activity_user_setting s = open(Activity_user_setting.class);
		// The empty cache reads "0K " with a trailing space.
		assertEquals("0K ", text(s, R.id.user_clear_store));
		click(s, R.id.user_clearCache);
		assertEquals("缓存为0KB,无需清除！", toast());
		File file = new File(s.getCacheDir(), "page");
		// 4096 bytes shown as 4096 / 1024 = 4.00, hence "4.00KB ". The shown size updates with no
		// click, so the test waits for it.
		Files.write(file.toPath(), new byte[4096]);
		waitFor(() -> text(s, R.id.user_clear_store).equals("4.00KB "));
		click(s, R.id.user_clearCache);
		assertEquals("清除缓存成功！共：4.00KB", toast());
		// Clearing deletes the file and puts the text back to the empty form.
		assertFalse(file.exists());
		assertEquals("0K ", text(s, R.id.user_clear_store));
	}

	@Test
	public void moreOpensAboutAndTermsAndLogOutTellsSettingsAndTheUserTab() {
		MainActivity main = open(MainActivity.class);
		login();
		// Kept so that settings' own result can be handed to MainActivity at the end.
		IntentForResult toSettings = fromUserTab(main);
		Activity_user_setting s = open(Activity_user_setting.class, toSettings.intent);
		waitFor(() -> text(s, R.id.user_join_activities_num).equals("5"));
		click(s, R.id.userset_head_right_textId);
		// The more page is started for a result, so its logout can tell settings.
		IntentForResult toMore = shadowOf(s).getNextStartedActivityForResult();
		Activity_user_more more = open(Activity_user_more.class, toMore.intent);
		click(more, R.id.user_more_about);
		Activity_user_about about = open(Activity_user_about.class, started(more, Activity_user_about.class));
		click(about, R.id.user_about_headleft);
		assertTrue(about.isFinishing());
		click(more, R.id.user_more_term);
		open(Activity_user_term.class, started(more, Activity_user_term.class));
		click(more, R.id.user_more_SolvofenScore);
		assertEquals("暂时不能评分，将在升级版本中添加，敬请期待！", toast());
		click(more, R.id.user_more_exitUser);
		assertEquals("亲，您已成功退出登陆！", toast());
		// Logout sets RESULT_OK and writes loginResultInt 0 to the preferences.
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		assertEquals(0, more.getSharedPreferences("logininfo", 0).getInt("loginResultInt", -1));
		// From the more page's result, settings shows its login button again and resets the counts
		// to 0.
		shadowOf(s).receiveResult(toMore.intent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
		assertEquals(View.VISIBLE, s.findViewById(R.id.user_setlogin_btn).getVisibility());
		assertEquals("0", text(s, R.id.user_join_activities_num));
		click(s, R.id.userset_back_pic);
		// Settings' result, passed on to MainActivity, makes the user tab show its login button
		// and hide tabhost_user.
		shadowOf(main).receiveResult(toSettings.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_user_loginbtn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tabhost_user).getVisibility());
		Activity_user_more again = open(Activity_user_more.class);
		click(again, R.id.user_more_exitUser);
		// A second logout, already logged out, gives a different toast.
		assertEquals("亲，您未登陆哦！", toast());
	}

	@Test
	public void interestsToggleAtMostThreeAndAreSaved() {
		login();
		Activity_user_setting s = open(Activity_user_setting.class);
		click(s, R.id.user_interest_setting);
		Activity_interest_setting in = open(Activity_interest_setting.class,
				started(s, Activity_interest_setting.class));
		GridView grid = (GridView) in.findViewById(R.id.inte_sett_gridview);
		// The grid offers 10 tags.
		assertEquals(10, grid.getAdapter().getCount());
		click(in, R.id.btn_interest_sett);
		assertEquals("您未选择任何标签！", toast());
		// Cells 0 to 2 are chosen; the fourth click is refused, so cell 3 stays at alpha 50.
		for (int p : new int[] { 0, 1, 2, 3 }) {
			grid.performItemClick(grid.getChildAt(p), p, p);
		}
		assertEquals("最多选择3个标签！", toast());
		assertEquals(50, alpha(grid, 3));
		// Unchoosing cell 2 frees a slot, so cell 3 can now be chosen: 2 drops to 50 and 3 rises
		// to 255.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(50, alpha(grid, 2));
		assertEquals(255, alpha(grid, 3));
		click(in, R.id.btn_interest_sett);
		// Saving finishes the screen before the success toast is checked.
		waitFor(in::isFinishing);
		assertEquals("标签更新成功！", toast());
	}

	@Test
	public void cacheSizeStopsRefreshingOnceTheScreenIsGone() throws Exception {
		// Built through a controller so the test can take the screen through pause, stop and
		// destroy.
		ActivityController<Activity_user_setting> controller = Robolectric.buildActivity(Activity_user_setting.class);
		Activity_user_setting s = controller.setup().get();
		settle();
		controller.pause().stop().destroy();
		// The file is written only after destroy; if the refresh were still running, the text
		// would show 4.00KB.
		Files.write(new File(s.getCacheDir(), "page").toPath(), new byte[4096]);
		// A real-time deadline: the condition turns true only once 3500 ms have passed.
		long end = System.currentTimeMillis() + 3500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("0K ", text(s, R.id.user_clear_store));
	}

	/** From the User tab's left header icon to settings, which MainActivity starts for a result. */
	private static IntentForResult fromUserTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.tab_rbo_user)).setChecked(true);
		// The header icon need not exist right after the tab is checked.
		waitFor(() -> main.findViewById(R.id.fragment_user_headleft) != null);
		click(main, R.id.fragment_user_headleft);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Settings started from the user tab carries ActivityID 2.
		assertEquals(2, request.intent.getIntExtra("ActivityID", -1));
		return request;
	}

	/** Taps the portrait, then a choice of its popup; returns the device that choice starts. */
	private static int alpha(GridView grid, int position) {
		// Reads a cell image's alpha; the assertions show 255 for a chosen tag and 50 for one that
		// is not chosen.
		return ((ImageView) grid.getChildAt(position).findViewById(R.id.inte_sett_image)).getImageAlpha();
	}
}
