/*
 * Tests MainMenuActivity, the list of online categories. The list has seven rows of three tiles.
 * Each tile opens MusicClassicalActivity with the tile's name as the tab extra and the page reset
 * to 1. Together the tiles cover every Table name, and back must be pressed twice to close the
 * screen.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.music.until.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	@Test
	public void eachTileOpensItsCategoryOnPageOneAndBackTwiceCloses() {
		// existClick is static, so it is reset first; otherwise a back press from an earlier test
		// would count toward the exit.
		MainMenuActivity.existClick = 0;
		MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ListView listView = activity.findViewById(R.id.lv_menu);
		ListAdapter adapter = listView.getAdapter();
		assertEquals(7, adapter.getCount());
		int[] tiles = { R.id.groupone, R.id.grouptwo, R.id.groupthree };
		int[] names = { R.id.typename1, R.id.typename2, R.id.typename3 };
		Set<String> opened = new HashSet<String>();
		for (int row = 0; row < adapter.getCount(); row++) {
			View item = adapter.getView(row, null, listView);
			for (int tile = 0; tile < 3; tile++) {
				// page is set to 5 before each click, so the check that follows proves the click
				// resets it to 1.
				MusicClassicalActivity.page = 5;
				item.findViewById(tiles[tile]).performClick();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				assertEquals(MusicClassicalActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(((TextView) item.findViewById(names[tile])).getText().toString(), intent.getStringExtra("tab"));
				assertEquals(1, MusicClassicalActivity.page);
				opened.add(intent.getStringExtra("tab"));
			}
		}
		Set<String> tables = new HashSet<String>();
		for (Table table : Table.values()) {
			tables.add(table.name());
		}
		// Seven rows of three give 21 tiles. Comparing sets checks that every Table name is
		// reachable and that no tile opens an unknown one; duplicates do not matter here.
		assertEquals(tables, opened);

		assertFirstBackWarnsSecondCloses(activity);
	}

	/**
	 * Shared by screens that need back twice: a non-back key must not be consumed, the first back
	 * shows the clickexit toast and keeps the activity, and the second back finishes it.
	 */
	static void assertFirstBackWarnsSecondCloses(Activity activity) {
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.clickexit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
