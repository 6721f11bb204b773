/*
 * Checks what the Home key does with page previews. Each test starts the home screen through
 * HomeTestSupport, waits with LoadersDone, gives the window focus and then replays HOME intents
 * through newIntent. On the default page, HOME toggles PreviewsManager's preview state, and the
 * third press shows a PreviewsWindow holding one ImageView per workspace page. Clicking a preview
 * scrolls the workspace to that page. stopHome runs after every test.
 */
package com.orange.homescreen3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.homescreen3x.manager.PreviewsManager;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.previews.PreviewsWindow;
import com.orange.homescreen3x.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewsTest {
	private ActivityController<MainActivity> mHome;
	private MainActivity mMain;

	@Before
	public void setUp() {
		mHome = HomeTestSupport.startHome();
		LoadersDone.await();
		mMain = mHome.get();
		mHome.windowFocusChanged(true);
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopHome();
	}

	private void pressHome() {
		// newIntent delivers HOME to the running activity the way pressing the key would, and
		// idling the looper runs whatever that posts.
		mHome.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeOnTheDefaultPageTogglesEachPagesPreviewAndChoosingOneMovesThere() {
		Workspace workspace = mMain.getWorkspace();
		pressHome();
		assertTrue(PreviewsManager.hasPreviewsShown());
		pressHome();
		assertFalse(PreviewsManager.hasPreviewsShown());
		pressHome();
		PreviewsWindow window = (PreviewsWindow) UIComponentManager.getUIComponent(PreviewsWindow.UI_COMPONENT_NAME);
		assertTrue(window.isShown());
		assertFalse(workspace.isShown());
		ViewGroup previews = (ViewGroup) window.getChildAt(0);
		// Expects one preview per page, each tagged with its page index and already holding a
		// drawable.
		assertEquals(workspace.getChildCount(), previews.getChildCount());
		for (int page = 0; page < previews.getChildCount(); page++) {
			ImageView preview = (ImageView) previews.getChildAt(page);
			assertEquals(page, preview.getTag());
			assertNotNull(preview.getDrawable());
		}

		// Choosing preview 3 requires at least four workspace pages.
		previews.getChildAt(3).performClick();
		for (int frame = 0; frame < 30; frame++) { // the frames that draw the workspace's scroll
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// computeScroll is called by hand because nothing draws frames here. Each call
			// advances the scroller after 50 ms of looper time, so 30 calls give the scroll 1.5 s
			// to end.
			workspace.computeScroll();
		}
		assertEquals(3, workspace.getCurrentPage());
		assertFalse(PreviewsManager.hasPreviewsShown());
		assertFalse(window.isShown());
		assertTrue(workspace.isShown());

		pressHome(); // away from the default page Home goes back to it, without previews
		assertEquals(0, workspace.getCurrentPage());
		assertFalse(PreviewsManager.hasPreviewsShown());
	}
}
