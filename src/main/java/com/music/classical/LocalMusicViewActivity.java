/*
 * Scans a folder on external storage, and its subfolders, for mp3 files, plays them one after
 * another through a single MediaPlayer, and lets the user make the current file the ringtone,
 * alarm or notification sound, or hand it to the contact screen. A worker thread started in
 * onCreate runs initRings and then posts message 0 to myHandler. Message 0 starts playback, fills
 * the title and time views and starts the progress poller. The prev and next buttons and the
 * completion listeners change currentIndex and post message 1, which reloads the same player with
 * the track at that position. The static fields size, currentIndex and isFinished are shared by
 * these listeners, the handler and both threads.
 */
package com.music.classical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.music.until.Ring;
import com.music.until.RingVo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalMusicViewActivity extends Activity {
	/**
	 * Number of mp3 files found, set once in initRings. It bounds the prev and next wrap-around
	 * and the auto-advance on completion.
	 */
	private static int size = 0;
	/**
	 * Stays 0 in the shown code, so the pause button's index <= size - 1 test passes only when at
	 * least one track was found.
	 */
	private static int index = 0;
	/**
	 * True once a track completes and false again when a track is loaded. The pause button ignores
	 * taps while it is true.
	 */
	public static boolean isFinished = false;
	/**
	 * Position in items of the track loaded into currentMediaPlayer.
	 */
	private static int currentIndex = 0;

	/**
	 * Root folder for initLocalMusic, which also descends into its subfolders.
	 */
	private static final String MUSIC_PATH = "/sdcard/rings/";// 设置路径

	private Button prevButton, nextButton;
	private Button btn_Ringtone, btn_Alarm, btn_Notification, btn_Contact;

	private ImageButton btn_pause_play;
	private SeekBar proBar;
	private TextView tv_title, tv_time;
	private AdView adView;

	/**
	 * Filled by initLocalMusic; the same list is stored in rings under the Fashion name.
	 */
	private List<RingVo> items;// 存放歌曲信息的集合
	/**
	 * Only the Fashion key is filled here. The ringtone and contact buttons find the current file
	 * through rings.get(currentType).
	 */
	private HashMap<String, List<RingVo>> rings = null;

	private String currentType = null;
	/**
	 * Set true in initRings and false on Back or in onDestroy. The progress thread in goOn loops
	 * while it is true.
	 */
	public boolean flag = false;

	/**
	 * Created once in initRings and reused for every track through reset in message 1.
	 */
	private MediaPlayer currentMediaPlayer = null;

	private ProgressDialog progressDialog = null;
	/**
	 * Lets goOn start its polling thread only once per activity.
	 */
	private boolean progressRunning = false;

	// 初始化歌曲信息
	public void initRings() {
		rings = new HashMap<String, List<RingVo>>();
		items = new ArrayList<RingVo>();

		initLocalMusic(MUSIC_PATH);
		rings.put(Ring.Fashion.name(), items);
		flag = true;

		currentIndex = 0;
		currentType = Ring.Fashion.name();

		items = rings.get(currentType);
		size = items.size();
		Log.v("size", String.valueOf(items.size()));

		// The loading thread in onCreate waits for this field to be non-null, so creating the
		// player here ends that wait whether or not setDataSource succeeds.
		currentMediaPlayer = new MediaPlayer();
		try {
			// The file path is stored in the remark field, which is why it is passed as the data
			// source. An empty folder makes items empty and get(0) throws here; message 0 then
			// says so and closes the screen.
			currentMediaPlayer.setDataSource(items.get(currentIndex).get_remark());
			currentMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		// 设置播放完毕事件
		currentMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isFinished = true;
				// This first listener only advances. With size 3, a finished track 2 leaves
				// currentIndex at 2 and posts nothing. Message 1 replaces it with a listener that
				// wraps to 0.
				if (currentIndex < size - 1) {
					currentIndex++;
					myHandler.sendEmptyMessage(1);
				}
			}
		});

		// 下面所进行的错误监听和事件监听
		currentMediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener after an error,
				// so a file that fails to play advances the list.
				return false;
			}
		});
	}

	// 得到系统的歌曲文件，传递地址
	public void initLocalMusic(String path) {
		File home = new File(path);// 得到音乐文件夹
		if (home.exists() && home.isDirectory()) {
			// Files are taken in listing order, and each mp3 is appended to items as it is met.
			File[] musics = home.listFiles();// 音乐文件夹下面的文件
			for (int i = 0; i < musics.length; i++) {
				// The test uses contains on the full path, so any subfolder whose path holds
				// "recommand" anywhere is skipped along with everything below it.
				if (musics[i].isDirectory() && !musics[i].getAbsolutePath().contains("recommand"))
					initLocalMusic(musics[i].getAbsolutePath());
				else if (musics[i].getName().endsWith(".mp3") || musics[i].getName().endsWith(".MP3")) { // 如果是mp3，才加入到列表
					// The id is i, the position within one folder's listing, so files from
					// different subfolders can share an id. Length and size are fixed dash strings
					// that later appear as the time text.
					items.add(setRingVo(i, "------", "-----", musics[i].getName(), musics[i].getAbsolutePath()));
				}
			}
		}
	}

	// 添加列表信息
	private RingVo setRingVo(int _id, String _len, String _size, String _name, String _remark) {
		// The path goes into remark; playback, the ringtone buttons and the contact screen all
		// read the file path from that field.
		RingVo ringVo = new RingVo();
		ringVo.set_id(_id);
		ringVo.set_len(_len);
		ringVo.set_name(_name);
		ringVo.set_remark(_remark);
		ringVo.set_size(_size);
		return ringVo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player_view);

		// Indeterminate dialog that stays up until message 0 dismisses it.
		progressDialog = ProgressDialog.show(LocalMusicViewActivity.this, getResources().getString(R.string.note),
				getResources().getString(R.string.oneconfig), true);

		new Thread(new Runnable() {
			// Shadows the activity's flag and only makes sure initRings runs once.
			boolean flag = true;

			@Override
			public void run() {
				// Trace: on pass one the player is null, so initRings runs and the thread sleeps
				// 400 ms. On pass two the player exists, so the loop breaks and message 0 is sent.
				while (true) {
					if (currentMediaPlayer != null) {
						break;
					}

					try {
						if (flag) {
							initRings();
							flag = false;
						}
						Thread.sleep(400);
					} catch (InterruptedException e) {
					}
				}
				myHandler.sendEmptyMessage(0);
			}
		}).start();// 打开一个播放歌曲的线程

		// The worker thread may still be loading at this point, so the progress dialog stays up
		// until message 0 and the buttons below can't be pressed before the player exists.
		isFinished = false;

		proBar = (SeekBar) findViewById(R.id.probar);

		// 暂停播放
		btn_pause_play = (ImageButton) findViewById(R.id.btn_pause_play);
		btn_pause_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between pause and start and swaps the button image to match the new
				// state.
				if (index <= size - 1 && !isFinished) {
					if (currentMediaPlayer.isPlaying()) {
						currentMediaPlayer.pause();
						btn_pause_play.setBackgroundResource(R.drawable.s_play);
					} else {
						currentMediaPlayer.start();
						btn_pause_play.setBackgroundResource(R.drawable.pause);
					}
				}
			}
		});

		// 上一曲
		prevButton = (Button) findViewById(R.id.to_lef_ring);
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("pre", index + "pressss");
				// From the first track it wraps to the last: with size 4, currentIndex 0 becomes
				// 3. The player is not stopped on that path, but reset in message 1 still clears
				// it.
				if (currentIndex > 0) {
					if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
						currentMediaPlayer.stop();
					}
					currentIndex--;
					isFinished = false;
					myHandler.sendEmptyMessage(1);
				} else {
					currentIndex = size - 1;
					myHandler.sendEmptyMessage(1);
				}
			}
		});

		// 下一曲
		nextButton = (Button) findViewById(R.id.to_right_ring);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the last track it wraps to the first: with size 4, currentIndex 3 becomes
				// 0.
				if (currentIndex < size - 1) {
					if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
						currentMediaPlayer.stop();
					}
					currentIndex++;
					isFinished = false;
					myHandler.sendEmptyMessage(1);
				} else {
					currentIndex = 0;
					myHandler.sendEmptyMessage(1);
				}
			}
		});

		// 设置为手机铃声
		btn_Ringtone = (Button) findViewById(R.id.btn_setRing);
		btn_Ringtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type string passed here is matched in alert and setRing.
				alert(getString(R.string.cub), getString(R.string.isSetRing), "Ring", rings.get(currentType).get(currentIndex).get_remark());
			}
		});

		// 设置为闹钟
		btn_Alarm = (Button) findViewById(R.id.btn_setAlarm);
		btn_Alarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert(getString(R.string.cub), getString(R.string.isSetAlarm), "Alarm", rings.get(currentType).get(currentIndex).get_remark());
			}
		});

		// 设置为通知铃声
		btn_Notification = (Button) findViewById(R.id.btn_setSms);
		btn_Notification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert(getString(R.string.cub), getString(R.string.isSetNotification), "Sms", rings.get(currentType).get(currentIndex)
						.get_remark());
			}
		});

		// 设置为联系人铃声
		btn_Contact = (Button) findViewById(R.id.btn_setContact);
		btn_Contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the current file's path to ContactRing as mp3, together with type Local
				// and raw_id -1.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", "Local");
				bundle.putInt("raw_id", -1);
				bundle.putString("mp3", rings.get(currentType).get(currentIndex).get_remark());

				intent.putExtras(bundle);
				intent.setClass(LocalMusicViewActivity.this, ContactRing.class);
				startActivity(intent);
			}
		});

		// Ad keywords come from the key1 string array resource.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest();
		Set<String> keywords = new HashSet<String>();
		String[] keys = getResources().getStringArray(R.array.key1);
		for (int i = 0; i < keys.length; i++) {
			keywords.add(keys[i]);
		}
		request.setKeywords(keywords);
		request.setTesting(false);
		adView.loadAd(request);
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		// Stops the progress thread and frees the player, playing or not.
		flag = false;
		if (currentMediaPlayer != null) {
			currentMediaPlayer.release();
		}
		super.onDestroy();
	}

	// 更新播放进度
	public void goOn() {
		// The bar's maximum is the track duration in milliseconds, so positions from
		// getCurrentPosition fit its range.
		if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
			proBar.setMax(currentMediaPlayer.getDuration());
		}
		// Both message 0 and message 1 call this, but only the first call starts the polling
		// thread, which serves every track. It stops when flag becomes false, on Back while a track
		// is playing or in onDestroy.
		if (progressRunning) {
			return;
		}
		progressRunning = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (flag) {
					try {
						if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
							// Polls every 800 ms and moves the bar only while a track is playing;
							// any exception is swallowed and the loop goes on.
							proBar.setProgress(currentMediaPlayer.getCurrentPosition());
						}
						Thread.sleep(800);
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	// 设置铃声
	public void setRing(String pathmp3, String type) {
		// The three branches take the same steps and differ only in which IS_ flag is true and
		// which RingtoneManager type is set.
		File sdfile = new File(pathmp3);
		Cursor cur;
		ContentValues values;
		if (type.equals("Ring")) {
			values = new ContentValues();
			String _id;
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
			Uri newUri;
			// Looks up an existing media store row whose DATA column equals the file path.
			cur = this.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 }, null);
			if (cur.moveToFirst() && cur.getCount() > 0) {
				// Column 0 of the row is read as its id and appended to the content URI to address
				// the row.
				_id = cur.getString(0);

				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Updates the flags of every row with this path, then makes that row the default
				// ringtone.
				getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(LocalMusicViewActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
			} else {

				// No row exists for this file yet, so a new one is inserted with the path, the
				// file name as title, and the flags.
				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// insert returns the URI of the new row, which is set as the default directly.
				newUri = this.getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(LocalMusicViewActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
			}
			// The cursor is closed after either branch, and the success toast follows.
			cur.close();
			Toast.makeText(getApplicationContext(), R.string.setRingtoneSucceed, Toast.LENGTH_SHORT).show();
		} else if (type.equals("Alarm")) {
			values = new ContentValues();
			String _id;
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
			Uri newUri;
			cur = this.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 }, null);

			if (cur.moveToFirst() && cur.getCount() > 0) {
				_id = cur.getString(0);

				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(LocalMusicViewActivity.this, RingtoneManager.TYPE_ALARM, newUri);
			} else {
				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				newUri = this.getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(LocalMusicViewActivity.this, RingtoneManager.TYPE_ALARM, newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(), R.string.setAlarmSucceed, Toast.LENGTH_SHORT).show();
		} else if (type.equals("Sms")) {
			values = new ContentValues();
			String _id;
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
			Uri newUri;
			cur = this.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 }, null);

			if (cur.moveToFirst() && cur.getCount() > 0) {
				_id = cur.getString(0);

				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(LocalMusicViewActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
			} else {

				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				newUri = this.getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(LocalMusicViewActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(), R.string.setNotificationSucceed, Toast.LENGTH_SHORT).show();
		}
	}

	// 在调用线程中的Handler中，用MyHandler接收消息
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes once from the loading thread after initRings.
			if (msg.what == 0) {
				progressDialog.dismiss();
				// size 0 means no mp3 was found, so the screen tells the user and closes before
				// touching the player.
				if (size == 0) {
					Toast.makeText(getApplicationContext(), R.string.noHistorydownload, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				currentMediaPlayer.start();
				// 更新进度条
				goOn();

				tv_title = (TextView) findViewById(R.id.music_title);
				// With currentIndex 0 and five files, the title reads "(1/5)   " followed by the
				// file name.
				tv_title.setText("(" + (currentIndex + 1) + "/" + items.size() + ")   "
						+ rings.get(currentType).get(currentIndex).get_name());

				tv_time = (TextView) findViewById(R.id.music_time);
				// Shows the dash text that initLocalMusic stored as the length.
				tv_time.setText(rings.get(currentType).get(index).get_len());

			} else if (msg.what == 1) {

				// reset returns the player to its idle state, which setDataSource requires before
				// the next file can be loaded.
				if (currentMediaPlayer != null) {
					currentMediaPlayer.reset();
				}
				isFinished = false;
				try {
					currentMediaPlayer.setDataSource(items.get(currentIndex).get_remark());
					currentMediaPlayer.prepare();
				} catch (IllegalArgumentException e) {
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
				// Replaces the first listener. After the last track it wraps: with size 3, track 2
				// finishing sets currentIndex to 0 and reloads.
				currentMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isFinished = true;

						if (currentIndex < size - 1) {
							currentIndex++;
							myHandler.sendEmptyMessage(1);
						} else { // 如果是最后一曲，则跳到第一首播放
							currentIndex = 0;
							myHandler.sendEmptyMessage(1);
						}
					}
				});

				currentMediaPlayer.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return false;
					}
				});

				currentMediaPlayer.start();

				// tv_title and tv_time are looked up in message 0, so message 1 depends on message
				// 0 having run first.
				tv_title.setText("(" + (currentIndex + 1) + "/" + items.size() + ")   "
						+ rings.get(currentType).get(currentIndex).get_name());

				tv_time.setText(rings.get(currentType).get(currentIndex).get_len());
				// Only updates the bar's maximum here, since the polling thread is already
				// running.
				goOn();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and releases a playing track and ends the progress thread before finishing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
				currentMediaPlayer.stop();
				// A paused player is released in onDestroy.
				currentMediaPlayer.release();
				flag = false;
			}
			LocalMusicViewActivity.this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back is consumed; other keys, such as volume, get the default handling.
		return true;
	}

	/**
	 * The OK button passes type on to setRing unchanged, and a type other than Ring, Alarm or Sms
	 * does nothing.
	 */
	public void alert(String msgTitle, String msgString, final String type, final String mp3) {
		new AlertDialog.Builder(LocalMusicViewActivity.this).setTitle(msgTitle).setMessage(msgString)
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type.equals("Ring")) {
							setRing(mp3, "Ring");
						} else if (type.equals("Alarm")) {
							setRing(mp3, "Alarm");
						} else if (type.equals("Sms")) {
							setRing(mp3, "Sms");
						}
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
