/*
 * Tests LocalMusicViewActivity, the player for rings downloaded to the card. start mounts a
 * temporary card and adds one.mp3, sub/two.mp3 and recommand/skipped.mp3 under rings, each with
 * five seconds of media info. It then opens the screen behind its loading dialog. The player lists
 * only two rings, so files under recommand are left out and subfolders are included. The tests
 * step and pause through the rings, set the shown one as ringtone, alarm or notification, hand it
 * to ContactRing, and check that the screen closes when nothing is downloaded.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicViewActivityTest {
	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	/**
	 * Rings added through this field are removed after each test by removeRings, so one test never
	 * sees another's files.
	 */
	private final SdcardRings sdcard = new SdcardRings();

	private ActivityController<LocalMusicViewActivity> controller;

	@After
	public void removeRings() {
		sdcard.removeAll();
	}

	private LocalMusicViewActivity start() throws Exception {
		MusicViewTest.mountCard(card.getRoot());
		for (String ring : new String[] { "one.mp3", "sub/two.mp3", "recommand/skipped.mp3" }) {
			// Each file is registered with the shadow player so it can be prepared: 5000 ms long
			// with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdcard.add(ring).getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		controller = Robolectric.buildActivity(LocalMusicViewActivity.class);
		return MusicViewTest.startBehindItsDialog(controller);
	}

	private static String title(LocalMusicViewActivity activity) {
		// Reads the private currentMediaPlayer field so that each title check also proves the ring
		// is actually playing.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "currentMediaPlayer")).isPlaying());
		return ((TextView) activity.findViewById(R.id.music_title)).getText().toString();
	}

	@Test
	public void playsTheDownloadedRingsAndSetsOrHandsOnTheCurrentOne() throws Exception {
		LocalMusicViewActivity activity = start();
		String first = title(activity);
		// The file order is not fixed, so either ring may come first; second is whichever one is
		// left, shown as 2 of 2.
		assertTrue(first, first.equals("(1/2)   one.mp3") || first.equals("(1/2)   two.mp3"));
		String second = first.endsWith("one.mp3") ? "(2/2)   two.mp3" : "(2/2)   one.mp3";
		MediaPlayer player = ReflectionHelpers.getField(activity, "currentMediaPlayer");
		MusicViewTest.click(activity, R.id.btn_pause_play);
		assertFalse(player.isPlaying());
		MusicViewTest.click(activity, R.id.btn_pause_play);
		// Two steps right wrap from the last ring back to the first, and one step left from the
		// first wraps to the last.
		MusicViewTest.click(activity, R.id.to_right_ring);
		assertEquals(second, title(activity));
		MusicViewTest.click(activity, R.id.to_right_ring);
		assertEquals(first, title(activity));
		MusicViewTest.click(activity, R.id.to_lef_ring);
		assertEquals(second, title(activity));

		// second is the ring now shown. Its absolute path under /sdcard/rings is what both set-as
		// and the contact hand-off must carry.
		String path = new File("/sdcard/rings/" + (second.endsWith("one.mp3") ? "one.mp3" : "sub/two.mp3")).getAbsolutePath();
		MusicViewTest.setAs(activity, R.id.btn_setRing);
		assertEquals(activity.getString(R.string.setRingtoneSucceed), ShadowToast.getTextOfLatestToast());
		MusicClassicalActivityTest.assertFlaggedDefault(activity, path, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE);

		MusicViewTest.click(activity, R.id.btn_setContact);
		Intent contact = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactRing.class.getName(), contact.getComponent().getClassName());
		assertEquals("Local", contact.getStringExtra("type"));
		// A card file is handed on with type Local and raw id -1, and mp3 holds the full path
		// instead of a file name.
		assertEquals(-1, contact.getIntExtra("raw_id", 0));
		assertEquals(path, contact.getStringExtra("mp3"));
		Wait.until(() -> Wait.threads(LocalMusicViewActivity.class) == 1);

		// Advancing the clock by the 5000 ms length lets the shown ring finish, and playback moves
		// to the next ring, which wraps back to first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(first, title(activity));
		MusicViewTest.click(activity, R.id.btn_pause_play);
		assertFalse(player.isPlaying());
		MusicViewTest.close(activity);
		// Destroying the activity must release the player, leaving its shadow in the END state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		Wait.until(() -> Wait.threads(LocalMusicViewActivity.class) == 0);
	}

	@Test
	public void withNoDownloadedRingsItSaysSoAndCloses() {
		MusicViewTest.mountCard(card.getRoot());
		LocalMusicViewActivity activity = Robolectric.buildActivity(LocalMusicViewActivity.class).setup().get();
		// With a mounted but empty card, the screen shows the no-downloads toast and finishes by
		// itself.
		Wait.until(activity::isFinishing);
		assertEquals(activity.getString(R.string.noHistorydownload), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setRingInsertsOrUpdatesTheFilesRowAndSetsThatDefault() throws Exception {
		LocalMusicViewActivity activity = start();
		// setRing is called directly on a fresh file; "Alarm", "Sms" and "Ring" choose the alarm,
		// notification and ringtone flag and default.
		String first = card.newFile("first.mp3").getPath();
		activity.setRing(first, "Alarm");
		assertEquals(activity.getString(R.string.setAlarmSucceed), ShadowToast.getTextOfLatestToast());
		MusicClassicalActivityTest.assertFlaggedDefault(activity, first, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT);
		// A later call on the same file updates its one media row, so assertFlaggedDefault still
		// finds a single row holding only the new flag.
		activity.setRing(first, "Sms");
		assertEquals(activity.getString(R.string.setNotificationSucceed), ShadowToast.getTextOfLatestToast());
		MusicClassicalActivityTest.assertFlaggedDefault(activity, first, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND);
		activity.setRing(first, "Ring");
		MusicClassicalActivityTest.assertFlaggedDefault(activity, first, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE);

		String second = card.newFile("second.mp3").getPath();
		activity.setRing(second, "Sms");
		MusicClassicalActivityTest.assertFlaggedDefault(activity, second, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND);
		activity.setRing(second, "Alarm");
		MusicClassicalActivityTest.assertFlaggedDefault(activity, second, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT);
		MusicViewTest.close(activity);
	}
}
