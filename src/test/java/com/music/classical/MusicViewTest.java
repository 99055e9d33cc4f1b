/*
 * Tests MusicView, the player for bundled raw rings, and holds helpers that the other screens'
 * tests share. mountCard points external storage at a temporary folder and registers TableProvider
 * for media. startBehindItsDialog runs the lifecycle around the loading dialog, and click, setAs
 * and close drive buttons, set-as dialogs and the back key. start gives every raw resource five
 * seconds of media info and opens the Fashion category. The tests walk the fifteen bundled rings
 * with wrapping steps and pause, hand a ring to ContactRing, and set rings as ringtone, alarm or
 * notification after copying them to the card.
 */
package com.music.classical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.music.until.Ring;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicViewTest {
	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	private ActivityController<MusicView> controller;

	static void mountCard(File root) {
		// Marking the card mounted and rooting it at the temporary folder keeps every file the
		// screens write inside the test's own folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		// Registering TableProvider for the media authority lets the media rows written by set-as
		// be queried back.
		Robolectric.setupContentProvider(TableProvider.class, "media");
	}

	private MusicView start() throws Exception {
		// Each R.raw field's value is a resource id; registering it under its android.resource uri
		// lets the shadow player prepare every bundled ring.
		for (Field raw : R.raw.class.getFields()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.music.classical/" + raw.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicView.class).putExtra("type", Ring.Fashion.name());
		controller = Robolectric.buildActivity(MusicView.class, intent);
		return startBehindItsDialog(controller);
	}

	/** Starts a player screen, whose loading dialog covers it until the first title shows. */
	static <T extends Activity> T startBehindItsDialog(ActivityController<T> controller) {
		controller.create();
		// The loading dialog must already be showing after create, before the screen is started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		T activity = controller.start().postCreate(null).resume().visible().get();
		TextView title = activity.findViewById(R.id.music_title);
		// The title is filled after loading, so the dialog is checked as closed only once the
		// title appears.
		Wait.until(() -> title.getText().length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper after the click runs any posted work, so the next assertion sees
		// its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertShows(MusicView activity, String title, String time) {
		assertEquals(title, ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
		assertEquals(time, ((TextView) activity.findViewById(R.id.music_time)).getText().toString());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "currentMediaPlayer")).isPlaying());
	}

	static void close(Activity activity) {
		// A non-back key must be left unhandled and return false; back must finish the activity.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playsTheBundledRingsWithPauseAndWrappingSteps() throws Exception {
		MusicView activity = start();
		// Each ring shows its own fixed time text, such as 00:25 for the first of the fifteen.
		assertShows(activity, "(1/15)   Army Strong Theme Music.mp3", "00:25");
		ImageButton pausePlay = activity.findViewById(R.id.btn_pause_play);
		MediaPlayer player = ReflectionHelpers.getField(activity, "currentMediaPlayer");
		pausePlay.performClick();
		assertFalse(player.isPlaying());
		// The button's drawable switches between s_play while paused and pause while playing.
		assertEquals(R.drawable.s_play, shadowOf(pausePlay.getBackground()).getCreatedFromResId());
		pausePlay.performClick();
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(pausePlay.getBackground()).getCreatedFromResId());

		click(activity, R.id.to_right_ring);
		assertShows(activity, "(2/15)   Barney I Love You.mp3", "00:20");
		// Left twice from the second ring passes the first and wraps to the fifteenth; right from
		// there wraps back to the first.
		click(activity, R.id.to_lef_ring);
		click(activity, R.id.to_lef_ring);
		assertShows(activity, "(15/15)   NB computer crashes.mp3", "00:38");
		click(activity, R.id.to_right_ring);
		assertShows(activity, "(1/15)   Army Strong Theme Music.mp3", "00:25");

		click(activity, R.id.btn_setContact);
		Intent contact = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactRing.class.getName(), contact.getComponent().getClassName());
		assertEquals("raw", contact.getStringExtra("type"));
		assertEquals("Army Strong Theme Music.mp3", contact.getStringExtra("mp3"));
		// A bundled ring is handed on with type raw, its file name as mp3 and R.raw.a as raw_id.
		assertEquals(R.raw.a, contact.getIntExtra("raw_id", 0));
		Wait.until(() -> Wait.threads(MusicView.class) == 1);

		// Five seconds of clock time, the registered length, let the first ring finish so the
		// second one plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertShows(activity, "(2/15)   Barney I Love You.mp3", "00:20");
		pausePlay.performClick();
		// The field is read again after the ring changed, and the END state after destroy is
		// checked on this player.
		player = ReflectionHelpers.getField(activity, "currentMediaPlayer");
		assertFalse(player.isPlaying());
		close(activity);
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		Wait.until(() -> Wait.threads(MusicView.class) == 0);
	}

	/** Presses a set-as button and confirms its dialog. */
	static void setAs(Activity activity, int button) {
		click(activity, button);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setAsCopiesTheRingOutThenInsertsOrUpdatesItsRowAndSetsThatDefault() throws Exception {
		mountCard(card.getRoot());
		MusicView activity = start();
		String first = card.getRoot() + "/rings/recommand/Army Strong Theme Music.mp3";
		setAs(activity, R.id.btn_setRing);
		// Setting a bundled ring copies the raw resource byte for byte into rings/recommand on the
		// card, under the ring's file name.
		assertArrayEquals(activity.getResources().openRawResource(R.raw.a).readAllBytes(), Files.readAllBytes(new File(first).toPath()));
		assertEquals(activity.getString(R.string.setRingtoneSucceed), ShadowToast.getTextOfLatestToast());
		MusicClassicalActivityTest.assertFlaggedDefault(activity, first, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE);
		// The same copied file changes from ringtone to alarm to notification, each time in one
		// row that holds only the newest flag.
		setAs(activity, R.id.btn_setAlarm);
		assertEquals(activity.getString(R.string.setAlarmSucceed), ShadowToast.getTextOfLatestToast());
		MusicClassicalActivityTest.assertFlaggedDefault(activity, first, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT);
		setAs(activity, R.id.btn_setSms);
		assertEquals(activity.getString(R.string.setNotificationSucceed), ShadowToast.getTextOfLatestToast());
		MusicClassicalActivityTest.assertFlaggedDefault(activity, first, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND);

		// Stepping right gives a new ring, which is copied out and gets its own row, set first as
		// an alarm and then as the ringtone.
		click(activity, R.id.to_right_ring);
		String second = card.getRoot() + "/rings/recommand/Barney I Love You.mp3";
		setAs(activity, R.id.btn_setAlarm);
		MusicClassicalActivityTest.assertFlaggedDefault(activity, second, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT);
		setAs(activity, R.id.btn_setRing);
		MusicClassicalActivityTest.assertFlaggedDefault(activity, second, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE);
		click(activity, R.id.to_right_ring);
		String third = card.getRoot() + "/rings/recommand/Moonlight prayer.mp3";
		setAs(activity, R.id.btn_setSms);
		MusicClassicalActivityTest.assertFlaggedDefault(activity, third, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND);
		close(activity);
	}
}
