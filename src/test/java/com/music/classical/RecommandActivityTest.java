/*
 * Drives the recommendation screen under Robolectric. The first tile opens MusicView for the
 * Fashion ring type. The second tile shows a toast when nothing sits under the downloaded folder
 * of /sdcard/rings. Once a ring is there, it opens LocalMusicViewActivity instead. SdcardRings
 * removes the placed files after each test.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.music.until.Ring;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommandActivityTest {
	private final SdcardRings sdcard = new SdcardRings();

	@After
	public void removeRings() {
		sdcard.removeAll();
	}

	@Test
	public void tilesOpenBundledOrDownloadedRingsAndBackTwiceCloses() throws Exception {
		// existClick is static, so its value outlives an activity and carries over between tests;
		// zeroing it lets the back-press check start from a known count.
		RecommandActivity.existClick = 0;
		RecommandActivity activity = Robolectric.buildActivity(RecommandActivity.class).setup().get();
		activity.findViewById(R.id.groupone).performClick();
		Intent bundled = shadowOf(activity).getNextStartedActivity();
		assertEquals(MusicView.class.getName(), bundled.getComponent().getClassName());
		assertEquals(Ring.Fashion.name(), bundled.getStringExtra("type"));

		sdcard.add("recommand/copied.mp3");
		activity.findViewById(R.id.groupone2).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.noHistorydownload), ShadowToast.getTextOfLatestToast());

		sdcard.add("downloaded/ring.mp3");
		activity.findViewById(R.id.groupone2).performClick();
		assertEquals(LocalMusicViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		MainMenuActivityTest.assertFirstBackWarnsSecondCloses(activity);
	}
}
