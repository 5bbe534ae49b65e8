/*
 * Drives the account screens end to end against the stub server, opening each activity the way its
 * caller would and checking the toasts, saved preferences, Constant fields and result intents it
 * leaves. A screen started for a result is opened from the IntentForResult its caller recorded,
 * and its result is fed back with receiveResult so the caller's reaction can be checked. The local
 * helpers set and read view texts, count list rows without headers and footers, show the User tab
 * and wait for MyDialogs to close. Several tests rely on known users and data of the stub server.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.Activity_password_modify;
import com.solvofen.app.ui.Activity_user_setting;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.app.ui.user.LoginActivity;
import com.solvofen.app.ui.user.RegisterActivity;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.ResolveJSON;
import com.solvofen.app.view.MyDialog;
import com.solvofen.app.view.MyDialogCommon;
import com.solvofen.app.view.YesNoDialog;
import com.solvofen.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Login, register, change password and the User tab, each from the screen that opens it. */
public class AccountTest extends AppTest {

	@Test
	public void userTabLogsInSavesTheUserAndSwitchesToMyActivities() {
		// Opened logged out, so the User tab shows the login prompt and keeps its tab host hidden.
		MainActivity main = userTab(open(MainActivity.class));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_user_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tabhost_user).getVisibility());
		click(main, R.id.fragment_user_loginbtn);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The User tab asks for login with ActivityID 0; the club page in ActiveClubTest sends 3.
		assertEquals(0, request.intent.getIntExtra("ActivityID", -1));
		LoginActivity login = open(LoginActivity.class, request.intent);
		((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
		type(login, R.id.et_username, MOBILE, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		// The login answer comes back later, so the test polls until the screen finishes instead
		// of checking right after the click.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		SharedPreferences prefs = login.getSharedPreferences("logininfo", 0);
		// The saved id must be the known user's, and the remember flag must agree between the
		// preferences and Constant.
		assertEquals("1", prefs.getString("userId", null));
		assertTrue(prefs.getBoolean("cbRemember", false) && Constant.cbRemember);
		assertEquals(1, Constant.loginResultInt);
		// Feeding the result back is what swaps the login prompt for the tab host.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabhost_user).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_user_loginbtn).getVisibility());
		// left before its list arrives, the tab ignores the late answer and loads again when shown
		((RadioButton) main.findViewById(R.id.tab_rbo_club)).setChecked(true);
		// The tab host is gone once the Club tab replaced the fragment; settle lets the pending
		// answer come back while the User tab is not shown.
		waitFor(() -> main.findViewById(R.id.tabhost_user) == null);
		settle();
		userTab(main);
		// Rows can only appear through the reload on showing, since the earlier answer was
		// dropped.
		waitFor(() -> rows((ListView) main.findViewById(R.id.active_xListView_1)) > 0);
	}

	@Test
	public void loginRefusesBadInputNoNetworkAndAWrongPassword() {
		LoginActivity login = open(LoginActivity.class);
		// Each row holds the mobile, the password and the toast expected; these are refused before
		// any request, so the toast is read at once.
		String[][] refused = { { "", PASSWORD, "手机号或者密码不能为空！" }, { "12800138000", PASSWORD, "手机号输入错误！" },
				{ MOBILE, "12", "密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字" } };
		for (String[] r : refused) {
			type(login, R.id.et_username, r[0], R.id.et_password, r[1]);
			click(login, R.id.btn_login);
			assertEquals(r[2], toast());
		}
		type(login, R.id.et_username, MOBILE, R.id.et_password, "abc124");
		click(login, R.id.btn_login);
		// A wrong password is refused by the server, so its toast comes later and the screen must
		// stay open.
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// With no active network the refusal comes before any request, as a YesNoDialog carrying
		// the network message.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(login, R.id.btn_login);
		assertTrue(ShadowDialog.getLatestDialog() instanceof YesNoDialog);
		assertEquals(login.getString(R.string.network_not_connect),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)));
	}

	@Test
	public void registerWithTheSmsCodeFillsTheLoginScreen() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_regist);
		IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity reg = open(RegisterActivity.class, request.intent);
		String mobile = "13911112222";
		type(reg, R.id.reg_et_username, mobile, R.id.reg_et_password, "pass12", R.id.reg_et_password_confirm, "pass12",
				R.id.reg_et_nickname, "新人");
		click(reg, R.id.btn_get_verifycode);
		View button = reg.findViewById(R.id.btn_get_verifycode);
		// The button is disabled at once; the wait ends when its label shows the countdown at 59
		// and a MyDialog is up.
		assertFalse(button.isClickable());
		waitFor(() -> text(button).equals("获取验证码(59)") && ShadowDialog.getLatestDialog() instanceof MyDialog);
		click(reg, R.id.term_look);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogCommon);
		((CheckBox) reg.findViewById(R.id.term_use)).setChecked(true);
		// The code is read back from the stub server for this number, so the real code is typed,
		// not a fixed one.
		type(reg, R.id.reg_et_verifycode, StubServer.lastCode(mobile));
		click(reg, R.id.btn_reg_btn);
		waitFor(reg::isFinishing);
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		// The login screen takes the mobile from the result, leaves the password empty and ticks
		// remember.
		assertEquals(mobile, text(login.findViewById(R.id.et_username)));
		assertEquals("", text(login.findViewById(R.id.et_password)));
		assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_pwd)).isChecked());
		dialogsClosed();
	}

	@Test
	public void registerChecksInTheirOrderThenTheServerRefuses() {
		RegisterActivity reg = open(RegisterActivity.class);
		click(reg, R.id.btn_get_verifycode);
		// Asking for a code with no mobile is refused on that check alone, before the rest of the
		// form.
		assertEquals("手机号不能为空！", toast());
		// each step mends what the step before was refused for
		Object[][] steps = { { "亲，手机号或者密码不能为空！" },
				{ R.id.reg_et_username, "12345678901", R.id.reg_et_password, "12", R.id.reg_et_password_confirm, "13",
						"亲，昵称不能为空！" },
				{ R.id.reg_et_nickname, "一二三四五六七八九十一二三", "亲，验证码不能为空！" },
				{ R.id.reg_et_verifycode, "12345a", "亲，手机号输入错误！" },
				{ R.id.reg_et_username, "13922223333", "亲，密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字!" },
				{ R.id.reg_et_password, "pass12", R.id.reg_et_password_confirm, "pass13", "亲，您输入的密码和确认密码不一致！" },
				{ R.id.reg_et_password_confirm, "pass12", "亲，昵称格式错误！长度为1-12个字符!" },
				{ R.id.reg_et_nickname, "新人", "亲，验证码输入错误！" },
				{ R.id.reg_et_verifycode, "123456", "亲，您未点击同意使用服务条款！" } };
		for (Object[] step : steps) {
			// Arrays.copyOf drops the expected toast, so type gets only the id and text pairs; the
			// first step has no pairs and submits the empty form.
			type(reg, Arrays.copyOf(step, step.length - 1));
			click(reg, R.id.btn_reg_btn);
			assertEquals(step[step.length - 1], toast());
		}
		((CheckBox) reg.findViewById(R.id.term_use)).setChecked(true);
		click(reg, R.id.btn_reg_btn);
		// With every local check passed, the server refuses the made-up code, and after the mobile
		// is changed to the known user's, refuses the number as already registered.
		waitFor(() -> "注册失败,原因：验证码错误".equals(toast()));
		type(reg, R.id.reg_et_username, MOBILE);
		click(reg, R.id.btn_reg_btn);
		waitFor(() -> "注册失败,原因：该手机号已注册".equals(toast()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void passwordChangeFromSettingsNeedsTheRightOldPassword() {
		// another user of stubs/data.json, so that the known user keeps his password
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, "13800138001", R.id.et_password, "run2025");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		Activity_user_setting settings = open(Activity_user_setting.class);
		click(settings, R.id.user_pass_modify);
		IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		Activity_password_modify modify = open(Activity_password_modify.class, request.intent);
		// Rows are old, new and confirm passwords and the toast expected: three local refusals,
		// one by the server for a wrong old password, and a last row with null that succeeds, so
		// no toast is awaited for it.
		String[][] refused = { { "12", "new123", "new123", "旧密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字" },
				{ "run2025", "new123", "12", "亲，新密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字!" },
				{ "run2025", "new123", "new124", "亲，您输入的密码和确认密码不一致！" },
				{ "run2026", "new123", "new123", "原密码错误" },
				{ "run2025", "new123", "new123", null } };
		for (String[] r : refused) {
			type(modify, R.id.et_password_modify_old, r[0], R.id.et_password_modify_new, r[1],
					R.id.et_password_modify_new1, r[2]);
			click(modify, R.id.passw_modify_ok);
			if (r[3] != null) {
				waitFor(() -> r[3].equals(toast()));
			}
		}
		waitFor(modify::isFinishing);
		// A password change logs the user out: loginResultInt drops to 0 and, after the result,
		// settings shows its login button again.
		assertEquals(0, Constant.loginResultInt);
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.user_setlogin_btn).getVisibility());
		// Logs in through HttpUtil and ResolveJSON directly to show the server took the new
		// password; 1 is the value loginResultInt holds after a successful login.
		assertEquals(1, ResolveJSON.login(HttpUtil.loginUser("13800138001", "new123")));
		dialogsClosed();
	}

	@Test
	public void myActivitiesInFourTabsWithTheAdAndReloadOnBroadcast() {
		// shown logged out and left, the tab takes no part in a later join's broadcast
		MainActivity main = userTab(open(MainActivity.class));
		((RadioButton) main.findViewById(R.id.tab_rbo_active)).setChecked(true);
		waitFor(() -> main.findViewById(R.id.tabhost_user) == null);
		login();
		main.sendBroadcast(new Intent("SendBroadcUserFra"));
		settle();
		userTab(main);
		// One receiver only: leaving the tab and showing it again must not register a second one.
		assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent("SendBroadcUserFra")).size());
		ListView will = (ListView) main.findViewById(R.id.active_xListView_1);
		waitFor(() -> rows(will) == 1);
		waitFor(() -> ((ImageView) main.findViewById(R.id.ad_img_fa1)).getDrawable() != null);
		click(main, R.id.ad_rl_user1);
		// The ad opens Details_Activity for activity 2.
		assertEquals("2", started(main, Details_Activity.class).getStringExtra("ID"));
		// Position 1 is the first bean, after the list's header.
		will.performItemClick(null, 1, 0);
		Intent details = started(main, Details_Activity.class);
		assertEquals("周末海边晨跑", details.getStringExtra("Name"));
		assertEquals("1", details.getStringExtra("Status"));
		// joined elsewhere (as Details_Activity does), the tab reloads on the broadcast
		HttpUtil.confirmJoinActive(Constant.userId, "3", "王小明", "130302199001011234");
		main.sendBroadcast(new Intent("SendBroadcUserFra"));
		waitFor(() -> rows(will) == 2);
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost_user);
		int[] lists = { R.id.active_xListView_2, R.id.active_xListView_3, R.id.active_xListView_4 };
		// Rows the stub data gives the known user in tabs two, three and four.
		int[] counts = { 2, 2, 6 };
		for (int i = 0; i < lists.length; i++) {
			tabs.setCurrentTab(i + 1);
			ListView list = (ListView) main.findViewById(lists[i]);
			int count = counts[i];
			waitFor(() -> rows(list) == count);
		}
		// the other tabs' loads leave the first tab's rows as they were
		assertEquals(will.getCount(), will.getAdapter().getCount());
	}

	/**
	 * Waits until the fragment's view holding the tab host is inflated; logged out, the host
	 * exists but is hidden.
	 */
	private static MainActivity userTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.tab_rbo_user)).setChecked(true);
		waitFor(() -> main.findViewById(R.id.tabhost_user) != null);
		return main;
	}

	/** Waits out the MyDialogs that the app's threads cancel 3 s after showing them. */
	private static void dialogsClosed() {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyDialog && d.isShowing()));
	}

	/** Sets the texts of views: an id, then its text, and so on. */
	private static void type(Activity a, Object... idsAndTexts) {
		// Takes pairs, so the argument count must be even, with an Integer id before each String
		// text, or the casts throw.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static int rows(ListView list) {
		// No adapter yet counts as no rows; headers and footers are subtracted so only beans
		// count.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void loginKeepsThePasswordOnlyWhenAskedToRememberIt() {
		// The pass that does not remember runs after one that did, so it also shows a saved
		// password is removed.
		for (boolean remember : new boolean[] { true, false }) {
			LoginActivity login = open(LoginActivity.class);
			((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(remember);
			type(login, R.id.et_username, MOBILE, R.id.et_password, PASSWORD);
			click(login, R.id.btn_login);
			waitFor(login::isFinishing);
			assertEquals(remember ? PASSWORD : null, login.getSharedPreferences("logininfo", 0).getString("password", null));
			// A fresh LoginActivity fills its password field from the saved one, or leaves it
			// empty.
			assertEquals(remember ? PASSWORD : "", text(open(LoginActivity.class).findViewById(R.id.et_password)));
		}
	}
}
