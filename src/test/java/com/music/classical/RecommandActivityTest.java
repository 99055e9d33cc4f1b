package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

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

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.clickexit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
