/*
 * Tests MusicClassicalActivity, the paged list of one category's online rings, read from a
 * catalogue that DbData fills with nine rings per category. open resets the static page to 1,
 * starts the screen on a tab, and waits until the adapter is set and the loading dialog has
 * closed. wiredRow also waits until the first row's download button has a listener. The tests
 * cover paging at eight rings a page, streaming a row's url with listen, downloading from a local
 * HTTP server or a stalled socket, and setting a file as ringtone, notification or alarm.
 * assertFlaggedDefault is shared with the player tests.
 */
package com.music.classical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.music.until.DbData;
import com.music.until.DbSQl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MusicClassicalActivityTest {
	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	private MusicClassicalActivity open(String tab) {
		// page is static and survives between tests, so each open starts from the first page.
		MusicClassicalActivity.page = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicClassicalActivity.class).putExtra("tab", tab);
		MusicClassicalActivity activity = Robolectric.buildActivity(MusicClassicalActivity.class, intent).setup().get();
		ListView listView = activity.findViewById(R.id.lv_mian);
		Wait.until(() -> listView.getAdapter() != null);
		// The adapter arrives from background work, and the loading dialog covers the screen until
		// that work ends, so both waits are needed.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** The first row, once message 1 has wired its buttons. */
	private static View wiredRow(MusicClassicalActivity activity) {
		ListView listView = activity.findViewById(R.id.lv_mian);
		// Rows can be laid out before their buttons get listeners, so waiting for the download
		// button's listener makes later clicks take effect.
		Wait.until(() -> listView.getChildCount() > 0
				&& shadowOf((View) listView.getChildAt(0).findViewById(R.id.btn_download)).getOnClickListener() != null);
		return listView.getChildAt(0);
	}

	/** Pages to the arrow, then waits for the row watcher to wire the rows and close its dialog. */
	private static void page(MusicClassicalActivity activity, int arrow) {
		activity.findViewById(arrow).performClick();
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String firstName(ListView listView) {
		// Column 1 of the row cursor holds the ring's name, for example Jazz 1.
		return ((Cursor) listView.getAdapter().getItem(0)).getString(1);
	}

	@Test
	public void listsEightRingsAPageAndPagesWithinBounds() {
		MusicClassicalActivity activity = open("Jazz");
		ListView listView = activity.findViewById(R.id.lv_mian);
		TextView total = activity.findViewById(R.id.totalPage);
		// Nine rings at eight a page give two pages: eight rows on the first and one row, Jazz 9,
		// on the second.
		assertEquals("Total Rings: 9   Current page: 1/2", total.getText().toString());
		assertEquals(8, listView.getAdapter().getCount());
		assertEquals("Jazz 1", firstName(listView));

		page(activity, R.id.to_right);
		assertEquals("Total Rings: 9   Current page: 2/2", total.getText().toString());
		assertEquals(1, listView.getAdapter().getCount());
		assertEquals("Jazz 9", firstName(listView));
		// A right arrow on the last page stays on page 2, and two left arrows from page 2 stop at
		// page 1.
		page(activity, R.id.to_right);
		assertEquals("Total Rings: 9   Current page: 2/2", total.getText().toString());

		page(activity, R.id.to_left);
		page(activity, R.id.to_left);
		assertEquals("Total Rings: 9   Current page: 1/2", total.getText().toString());
		assertEquals("Jazz 1", firstName(listView));
	}

	@Test
	public void listenStreamsTheRowUrlAndCancelResetsThePlayer() {
		String url = DbData.ringServer + "1.mp3";
		// A 1000 ms ring with a 500 ms preparation delay keeps the player preparing long enough to
		// cancel it from the dialog.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 500));
		MusicClassicalActivity activity = open("Pop");
		View listen = wiredRow(activity).findViewById(R.id.btn_listen);
		listen.performClick();
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The loading dialog's positive button cancels; once the main looper runs, the player must
		// be back in IDLE.
		loading.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		Wait.until(() -> Wait.threads(MusicClassicalActivity.class) == 0);

		listen.performClick();
		// Idling past the 500 ms delay lets preparation finish, so the second listen plays and its
		// dialog is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(player.isPlaying());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void listenOnARowScrolledIntoViewStreamsThatRow() {
		MusicClassicalActivity activity = open("Blues");
		wiredRow(activity);
		ListView listView = activity.findViewById(R.id.lv_mian);
		// On the short screen, selecting row 7 scrolls the last ring into view; listen on that row
		// must stream the url shown in that row's own sing_url text.
		listView.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		View row = listView.getChildAt(listView.getChildCount() - 1);
		String url = ((TextView) row.findViewById(R.id.sing_url)).getText().toString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 500));
		row.findViewById(R.id.btn_listen).performClick();
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
	}

	@Test
	public void downloadSavesAndPlaysTheRingThenSetsTheChosenType() throws Exception {
		// A Python http.server on port 8000 serves stubs/rings, matching the catalogue's ring
		// server, so Rock's first row downloads a real file.
		Process server = new ProcessBuilder("python3", "-m", "http.server", "8000", "--bind", "127.0.0.1",
				"--directory", "stubs/rings").start();
		try {
			// Trying to connect until a socket opens waits for the server to start listening.
			Wait.until(() -> {
				try (Socket socket = new Socket("127.0.0.1", 8000)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			MusicViewTest.mountCard(card.getRoot());
			String saved = card.getRoot() + "/rings/1.mp3";
			// The saved path gets media info ahead of time because the screen plays the ring once
			// it is on the card.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved), new ShadowMediaPlayer.MediaInfo(1000, 0));
			MusicClassicalActivity activity = open("Rock");
			wiredRow(activity).findViewById(R.id.btn_download).performClick();
			// The download is finished when the latest dialog is no longer the progress dialog but
			// a shown type chooser.
			Wait.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/rings/1.mp3")), Files.readAllBytes(Paths.get(saved)));
			assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer")).isPlaying());

			AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
			((RadioButton) choose.findViewById(R.id.alarm)).setChecked(true);
			choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Choosing alarm copies the ring into media/audio/alarms on the card and flags the
			// downloaded file's own row as an alarm.
			assertTrue(new File(card.getRoot(), "media/audio/alarms/1.mp3").exists());
			assertEquals(activity.getString(R.string.setAlarmSucceed), ShadowToast.getTextOfLatestToast());
			assertFlaggedDefault(activity, saved, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT);
		} finally {
			// The server process is destroyed even when an assertion fails, leaving port 8000 free
			// for later runs.
			server.destroy();
		}
	}

	/** The media row of path carries only the flag, and that type's default points at the row. */
	static void assertFlaggedDefault(Context context, String path, String flag, String setting) {
		ContentResolver resolver = context.getContentResolver();
		// Finds the media row by its _data path through the audio content uri chosen for that
		// path.
		Cursor row = resolver.query(MediaStore.Audio.Media.getContentUriForPath(path), null, "_data=?", new String[] { path }, null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		for (String column : new String[] { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
				MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC }) {
			// Only flag may be 1; the other three, including IS_MUSIC, must be 0, so each new type
			// setting clears the previous one.
			assertEquals(column, column.equals(flag) ? 1 : 0, row.getInt(row.getColumnIndexOrThrow(column)));
		}
		// The setting holds the row's uri: the content uri plus the value in column 0, taken as
		// the row id.
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(path) + "/" + row.getLong(0),
				Settings.System.getString(resolver, setting));
		row.close();
	}

	@Test
	public void setMyTypesInsertThenUpdateTheRowAndSetThatDefault() throws Exception {
		MusicViewTest.mountCard(card.getRoot());
		MusicClassicalActivity activity = open("Hip");
		String path = card.newFile("ring.mp3").getPath();
		// Calling the three setters in turn on one path checks that the first call inserts the row
		// and later calls update it, keeping a single row.
		activity.setMyRingtone(path);
		assertFlaggedDefault(activity, path, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE);
		activity.setMyNotification(path);
		assertFlaggedDefault(activity, path, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND);
		assertEquals(activity.getString(R.string.setNotificationSucceed), ShadowToast.getTextOfLatestToast());
		activity.setMyAlarm(path);
		assertFlaggedDefault(activity, path, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT);
	}

	@Test
	public void cancelDuringADownloadDeletesThePartialFile() throws Exception {
		MusicViewTest.mountCard(card.getRoot());
		Context app = RuntimeEnvironment.getApplication();
		// Port 0 picks a free loopback port, and the catalogue row added under Others points its
		// url at that port.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		DbSQl dbSQl = new DbSQl(app);
		dbSQl.open();
		dbSQl.insertData("Others", "Slow", "98KB", "00:30", "http://127.0.0.1:" + server.getLocalPort() + "/slow.mp3");
		dbSQl.close();
		// Creates an empty dbkey.cfg in the app's files, the same file the first launch leaves
		// behind.
		app.openFileOutput("dbkey.cfg", 0).close();
		Socket[] client = new Socket[1];
		new Thread(() -> {
			try {
				client[0] = server.accept();
				OutputStream out = client[0].getOutputStream();
				// The server promises 100000 bytes but sends only 2000, so the download reaches 2%
				// and then stays in progress.
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
				out.write(new byte[2000]);
				out.flush();
			} catch (Exception e) {
			}
		}).start();
		try {
			MusicClassicalActivity activity = open("Others");
			wiredRow(activity).findViewById(R.id.btn_download).performClick();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			File partial = new File(card.getRoot(), "rings/slow.mp3");
			// Waiting for the 2% message proves the partial file has been opened and partly
			// written before cancel.
			Wait.until(() -> shadowOf(progress).getMessage().toString().endsWith("2%"));
			assertTrue(partial.exists());
			progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Cancel, run on the main looper, must delete the partial rings/slow.mp3.
			assertFalse(partial.exists());
		} finally {
			// Closing the server and client sockets ends the stalled transfer and frees the port.
			server.close();
			if (client[0] != null) {
				client[0].close();
			}
		}
	}
}
