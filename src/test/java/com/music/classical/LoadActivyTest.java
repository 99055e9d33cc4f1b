/*
 * Tests the LoadActivy start screen. On the first run it fills every Table category in the
 * catalogue, writes dbkey.cfg and opens MainTabActivity. A later run opens the tabs directly. When
 * the target SDK is N, the first run must still reach the tabs.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.music.until.DbSQl;
import com.music.until.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadActivyTest {
	@Test
	public void firstRunBuildsCatalogueThenLaterRunsGoStraightToTabs() {
		LoadActivy first = Robolectric.buildActivity(LoadActivy.class).setup().get();
		ShadowActivity shadow = shadowOf(first);
		Intent[] started = new Intent[1];
		// The started intent is captured inside the wait because it arrives after background work;
		// the one-slot array lets the lambda hand the intent out.
		Wait.until(() -> (started[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertTrue(first.getFileStreamPath("dbkey.cfg").exists());
		DbSQl dbSQl = new DbSQl(first);
		dbSQl.open();
		for (Table table : Table.values()) {
			Cursor cursor = dbSQl.fetchAllData(table.name());
			assertTrue(table.name(), cursor.getCount() > 0);
			cursor.close();
		}
		dbSQl.close();

		LoadActivy later = Robolectric.buildActivity(LoadActivy.class).setup().get();
		// On the later run, idling the main looper is enough, with no wait on catalogue work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunOnATargetThatRefusesWorldWritableFilesStillOpensTheTabs() {
		// From Android N, world-readable or world-writable file modes throw, so this target checks
		// that the first run does not fail on them.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		LoadActivy first = Robolectric.buildActivity(LoadActivy.class).setup().get();
		Wait.until(() -> shadowOf(first).getNextStartedActivity() != null);
	}
}
