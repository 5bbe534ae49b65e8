/*
 * Smoke-tests the start of the app. MainActivity must fill its home tab from the server, and once
 * late answers have arrived its window is drawn to target/launch.png. Each bottom tab, when
 * checked, must put its own fragment class into frame_container. Native graphics mode makes
 * drawing produce real pixels, and the fixed screen size gives the decor view a width and height
 * for the bitmap.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvofen.app.ui.ActiveFragment;
import com.solvofen.app.ui.ClubFragment;
import com.solvofen.app.ui.HomeFragment;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.app.ui.UserFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: MainActivity with its four tabs, the home tab filled from the server; writes target/launch.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchTest extends AppTest {

	@Test
	public void launchShowsHomeFilledFromServer() throws Exception {
		MainActivity main = open(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.home_xListView_1);
		// Waits on the last category name, the last recommendation and a filled list before
		// checking the rest.
		waitFor(() -> text(main, R.id.home_vp_textView10).length() > 0 && text(main, R.id.play_ski).length() > 0
				&& list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int[] names = { R.id.home_vp_textView1, R.id.home_vp_textView5, R.id.home_vp_textView6,
				R.id.play_run, R.id.play_sing, R.id.play_game };
		// Samples category names from both pager pages and three recommendation cells.
		for (int id : names) {
			assertTrue(text(main, id).length() > 0);
		}
		// Lets pictures still in flight arrive before the snapshot, since nothing else signals
		// them.
		settle();
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Throws if the target directory is missing. try-with-resources closes the file even when
		// compress fails.
		try (FileOutputStream out = new FileOutputStream(new File("target/launch.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity main = open(MainActivity.class);
		int[] tabs = { R.id.tab_rbo_active, R.id.tab_rbo_club, R.id.tab_rbo_user, R.id.tab_rbo_home };
		Class<?>[] fragments = { ActiveFragment.class, ClubFragment.class, UserFragment.class, HomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) main.findViewById(tabs[i])).setChecked(true);
			// Waits only until some fragment is present. waitFor idles before it checks, so the
			// change queued by the tab has run before the class is compared.
			waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
			assertEquals(fragments[i], main.getSupportFragmentManager()
					.findFragmentById(R.id.frame_container).getClass());
		}
	}
}
