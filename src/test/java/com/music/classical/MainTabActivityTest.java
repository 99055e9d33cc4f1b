/*
 * Checks that MainTabActivity's local tab launches RecommandActivity and its online tab launches
 * MainMenuActivity.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	@Test
	public void tabsOpenLocalScreenAndOnlineCategories() {
		TabHost tabHost = Robolectric.buildActivity(MainTabActivity.class).setup().get().getTabHost();
		assertEquals(RecommandActivity.class.getName(), contentOf(tabHost, "local"));
		assertEquals(MainMenuActivity.class.getName(), contentOf(tabHost, "online"));
	}

	private static String contentOf(TabHost tabHost, String tag) {
		// Reads the tab spec's content intent through its shadow, because TabSpec has no getter
		// for the intent it was given.
		return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}
}
