/*
 * Gives every screen test a common base: the Robolectric runner, one stub server per test class,
 * and a reset of the static login state in Constant before each test. Tests log in through the
 * same parse path the app uses and open fully set-up activities. Server answers post back to the
 * main thread, so tests poll with waitFor, which idles the main looper each turn. The click,
 * started and pick helpers assert that each step happened, so a test fails at the step that broke.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.ResolveJSON;
import com.solvofen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared by the app's tests: the stub server for each test class, a logged-out start, and looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The known user of stubs/data.json. */
	public static final String MOBILE = "13800138000", PASSWORD = "abc123";

	/**
	 * Static, so JUnit runs it once before the first test of each subclass, and one server serves
	 * all of that class's tests.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Runs once after the class so the next class can start its own server. Tests that stop it
	 * mid-test restart it in a finally block.
	 */
	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void loggedOut() {
		// Constant keeps the login state in static fields that outlive a test. Every field a login
		// touches is cleared here, or a test that logged in would leave the next one logged in.
		Constant.loginResultInt = 0;
		Constant.userId = null;
		Constant.userNickName = null;
		Constant.userPortrait = null;
		Constant.userFlower = 0;
		Constant.userLollipop = 0;
		Constant.RESULTBEAN = null;
		Constant.isSlideView_Front = false;
	}

	/** Logs the known user in the way LoginActivity's thread does, keeping it in "logininfo" for MainActivity. */
	protected static void login() {
		// Asserting the result of 1 makes a mismatch with the stub data fail here. The preferences
		// below are written from Constant fields, so they hold whatever this call left in them.
		assertEquals(1, ResolveJSON.login(HttpUtil.loginUser(MOBILE, PASSWORD)));
		// Set here rather than left to the parse, so the flag is 1 whatever the parse itself
		// stores.
		Constant.loginResultInt = 1;
		// commit writes synchronously, so an activity opened right after this reads the saved
		// login.
		RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", 0).edit()
				.putInt("loginResultInt", 1).putString("userId", Constant.userId)
				.putString("userNickName", Constant.userNickName)
				.putString("userPortrait", Constant.userPortrait).commit();
	}

	/** Runs the main looper until the condition holds (requests answered), failing after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// Wall-clock deadline, because the loop sleeps in real time between polls.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever other threads have posted, so the condition sees their
			// effect. A condition that is already true still gets one idle, which is why
			// waitFor(() -> true) serves elsewhere as a plain flush.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked only after the condition fails, so a condition met just at the deadline
			// still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so callers need not declare it, and the test fails.
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending answers arrive for a while when there is nothing else to wait on. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 700;
		// Polls until about 700 ms have passed, idling the looper each turn. It cannot time out,
		// since 700 ms is under waitFor's 10 s.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so views exist
		// and first requests have been sent when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so this catches a view
		// that ignores taps; a missing id fails with a NullPointerException.
		assertTrue(view.performClick());
		// Runs what the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that was started, which must be of the given class. */
	protected static Intent started(Activity activity, Class<?> type) {
		// Takes the next unconsumed started intent, so successive calls check starts in order.
		// When nothing was started this is null, and the next line throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static String text(Activity activity, int id) {
		// The cast needs a TextView or a subclass such as EditText or Button.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view that opens the photo popup, then the popup's choice; gives the request the choice started. */
	protected static IntentForResult pick(Activity activity, int button, int choice) {
		click(activity, button);
		// Reads the latest popup from the application shadow, so the click above must have shown
		// it.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(choice).performClick());
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Types 301 characters that count one each, at the cursor one by one; returns where the cursor ends. */
	protected static int typePastLimit(EditText content) {
		content.setText("");
		for (int i = 0; i < 301; i++) {
			// Inserting at the selection, instead of setting the whole text, lets any input filter
			// or watcher act on each character. A filter that refuses characters leaves the cursor
			// short of 301.
			content.getText().insert(content.getSelectionStart(), "字");
		}
		// 301 when nothing was refused; a lower value shows where input stopped.
		return content.getSelectionStart();
	}

	protected static String toast() {
		// Null when no toast has been shown in this test.
		return ShadowToast.getTextOfLatestToast();
	}
}
