/*
 * Plays a fixed list of bundled raw audio clips in a full-screen player, and lets the user copy
 * the current clip to external storage and make it the default ringtone, alarm or notification
 * sound, or pass it on to ContactRing. onCreate shows a progress dialog and starts a loader thread
 * that runs initRings once, then polls every 400 ms until a player exists and posts message 0 to
 * myHandler. Message 0 dismisses the dialog, starts playback and starts the seek-bar thread in
 * goOn. Every later track change, from the buttons or from a completion listener, goes through
 * message 1, which releases the old player and creates one for currentIndex. The static size,
 * currentIndex and isFinished fields are shared by the UI thread, the loader thread and the player
 * callbacks, and they keep their values across instances of this activity.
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.music.until.FileUtil;
import com.music.until.Ring;
import com.music.until.RingVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicView extends Activity{
	
	/**
	 * Number of clips in the selected list, set in initRings and used as the upper bound when
	 * currentIndex moves.
	 */
	private static int size=0;
	private static int index = 0;
	/**
	 * Set to true by a completion listener, and set back to false whenever a new player is created
	 * or the user steps to another track.
	 */
	public static boolean isFinished = false;
	/**
	 * Position in items of the clip being played, from 0 to size-1; prev and next wrap around at
	 * either end.
	 */
	private static  int currentIndex = 0;
	
	private AdView adView;
	private Button prevButton;
	private Button nextButton;
	private TextView tv_title;
	private TextView tv_time;
	private SeekBar proBar;
	private ImageButton btn_pause_play;
	private Button btn_Ringtone;
	private Button btn_Alarm;
	private Button btn_Notification;
	private Button btn_Contact;
	
	/**
	 * Maps a category name to its clip list; only the Ring.Fashion entry is filled here.
	 */
	private HashMap<String, List<RingVo>> rings = null;
	private String currentType=null;
	private List<RingVo> items;
	/**
	 * Keeps the seek-bar thread in goOn looping; it is set to true in initRings and to false in
	 * onDestroy or on Back.
	 */
	public boolean flag=false;
	
	/**
	 * Replaced on every track change by message 1; the loader thread treats this field becoming
	 * non-null as the sign that initRings has finished.
	 */
	private MediaPlayer currentMediaPlayer = null;
	
	private ProgressDialog progressDialog=null;
	/**
	 * Makes sure goOn starts at most one polling thread for the life of this instance.
	 */
	private boolean progressRunning = false;

	/**
	 * Runs on the loader thread, not the UI thread. It builds the clip table, picks the list named
	 * by the intent's type extra and creates the first player at index 0.
	 */
	public void initRings() {
		rings = new HashMap<String, List<RingVo>>();
		items = new ArrayList<RingVo>();
		// Each entry gives the raw resource, a display length, a display size, a file name and a
		// title; the title (remark) is what the screen shows and what becomes the saved file name.
		items.add(setRingVo(R.raw.a, "00:25", "197KB", "a.MP3", "Army Strong Theme Music.mp3"));
		items.add(setRingVo(R.raw.b, "00:20", "76KB", "b.mp3", "Barney I Love You.mp3"));
		items.add(setRingVo(R.raw.c, "00:32", "192KB", "c.mp3", "Moonlight prayer.mp3"));
		items.add(setRingVo(R.raw.d, "00:18", "282KB", "d.mp3", "Beautiful girl.mp3"));
		items.add(setRingVo(R.raw.e, "00:28", "282KB", "e.mp3", "Fr Elise.mp3"));
		items.add(setRingVo(R.raw.f, "00:10", "282KB", "f.mp3", "Fast N Furious Sms.mp3"));
		items.add(setRingVo(R.raw.g, "00:15", "282KB", "g.mp3", "Nokia tune classics.mp3"));
		items.add(setRingVo(R.raw.h, "00:29", "992KB", "h.mp3", "Luv Story.mp3"));
		items.add(setRingVo(R.raw.c_1, "00:24", "149KB", "c_1.mp3", "pao pao.mp3"));
		items.add(setRingVo(R.raw.c_2, "00:50", "490KB", "c_2.mp3", "Beautiful ring.mp3"));
		items.add(setRingVo(R.raw.b_3, "00:30", "496KB", "b_3.mp3", "Best Quality.mp3"));
		items.add(setRingVo(R.raw.c_3, "00:03", "25KB", "c_3.mp3", "apple ring.mp3"));
		items.add(setRingVo(R.raw.d_1, "00:37", "584KB", "d_1.mp3", "JustOneLastDance.mp3"));
		items.add(setRingVo(R.raw.e_1, "00:28", "447KB", "e_1.mp3", "Right Now.mp3"));
		items.add(setRingVo(R.raw.e_2, "00:38", "227KB", "e_2.mp3", "NB computer crashes.mp3"));
		this.rings.put(Ring.Fashion.name(), items);
		
		
		// Arms the seek-bar loop before any goOn call can start it.
		flag = true;
		currentIndex = 0;
		Bundle bundle = this.getIntent().getExtras();
        // The caller must pass a type extra that names a filled category; otherwise items is null
        // and the size lookup throws.
        currentType = bundle.getString("type");
		items = rings.get(currentType);
		size = items.size();
		currentMediaPlayer = MediaPlayer.create(this, items.get(currentIndex).get_id());//第一次加载播放的界面				
		
		// Unlike the listener attached by message 1, this first one does not wrap: it advances
		// only while a next clip exists, then asks the handler to load it.
		currentMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
					isFinished = true;
					if (currentIndex < (size - 1)) {
						currentIndex = currentIndex + 1;
						myHandler.sendEmptyMessage(1);
					}
			}
		});

		// Returning false leaves the error unhandled, so MediaPlayer goes on to call the
		// completion listener as well.
		currentMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
	}
	
	/**
	 * Fills a new RingVo from five values; _name holds the resource file name and _remark the
	 * display title.
	 */
	private RingVo setRingVo(int _id,String _len,String _size,String _name,String _remark){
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		setContentView(R.layout.player_view);
		
		// Indeterminate, and dismissed only by message 0 in myHandler.
		progressDialog = ProgressDialog.show(
				this, getResources().getString(R.string.note),
				getResources().getString(R.string.oneconfig), true);
		
		// On its first pass the loader thread runs initRings; later passes only sleep 400 ms and
		// check again, until currentMediaPlayer is set, then it posts message 0 once and exits.
		new Thread(new Runnable() {
			// Local to this Runnable and separate from the activity's flag field; it makes
			// initRings run only once.
			boolean flag = true;

			public void run() {
				while (true) {
					if (currentMediaPlayer != null) {
						myHandler.sendEmptyMessage(0);
						break;
					}
					try {
						if (flag) {
							initRings();// 初始化
							flag=false;
						}
						Thread.sleep(400);// 等待播放器加载完成
					} catch (InterruptedException e) {
						
					}
				}
			}
		}).start();
		
		
		// Resets the static flag, which can still be true from an earlier instance of this
		// activity.
		isFinished=false;
		// The dialog stays up until message 0, so the buttons below can't be pressed before the
		// player and list exist.
		
		proBar = (SeekBar) findViewById(R.id.probar);//音乐播放进度条
		btn_pause_play = (ImageButton) findViewById(R.id.btn_pause_play);//播放与暂停键
		btn_pause_play.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Guards on index, which nothing in this class ever changes from 0, so in practice
				// only isFinished decides; once a track has finished the button does nothing until
				// the next track is loaded.
				if((index<=(size-1))&&(!isFinished)){
					if(currentMediaPlayer.isPlaying()){
						
						currentMediaPlayer.pause();
						btn_pause_play.setBackgroundResource(R.drawable.s_play);
						
					}
					else{
						
						currentMediaPlayer.start();
						btn_pause_play.setBackgroundResource(R.drawable.pause);
						
					}
					
				}
			}
		});

		prevButton = (Button) findViewById(R.id.to_lef_ring);
        prevButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Log.v("pre", index+"pressss");
				
				// Stepping back from the first clip wraps to the last; the player is not stopped
				// on that path, but message 1 releases it anyway.
				if(currentIndex > 0) {					
					if(currentMediaPlayer != null)
						if(currentMediaPlayer.isPlaying()) 
							currentMediaPlayer.stop(); 
				
					currentIndex = currentIndex - 1;
					isFinished = false;
					myHandler.sendEmptyMessage(1);
				}
				else{
					currentIndex = size -1;
					myHandler.sendEmptyMessage(1);
					
				}
			}
		});
        nextButton = (Button) findViewById(R.id.to_right_ring);
        nextButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				// Stepping past the last clip wraps to index 0, again leaving it to message 1 to
				// release the old player.
				if(currentIndex < (size - 1)) {					 					
					
					if(currentMediaPlayer != null)
						if(currentMediaPlayer.isPlaying()) 
							currentMediaPlayer.stop(); 
					
					currentIndex = currentIndex + 1;
					isFinished = false;
					myHandler.sendEmptyMessage(1);
				}
				else{
					currentIndex = 0;
					myHandler.sendEmptyMessage(1);
				}
			}
		});
        
        
        btn_Ringtone = (Button) findViewById(R.id.btn_setRing);
        btn_Ringtone.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// All three set buttons pass the current clip's raw id and title; the type string
				// must be Ring, Alarm or Sms, the only values that alert and setRinged act on.
				alert(getString(R.string.cub),getString(R.string.isSetRing),
						"Ring",rings.get(currentType).get(currentIndex).get_id(),
						rings.get(currentType).get(currentIndex).get_remark());
				 
			}
		});
        
        btn_Alarm = (Button) findViewById(R.id.btn_setAlarm);
        btn_Alarm.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				 alert(getString(R.string.cub),getString(R.string.isSetAlarm),
						 	"Alarm",rings.get(currentType).get(currentIndex).get_id(),
							rings.get(currentType).get(currentIndex).get_remark());
			}
		});
        
        btn_Notification = (Button) findViewById(R.id.btn_setSms);
        btn_Notification.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				 alert(getString(R.string.cub),getString(R.string.isSetNotification),
						 	"Sms",rings.get(currentType).get(currentIndex).get_id(),
							rings.get(currentType).get(currentIndex).get_remark());
			}
		});
        
        btn_Contact = (Button) findViewById(R.id.btn_setContact);
        btn_Contact.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Hands the current clip to ContactRing in a bundle with the keys type (set to
				// raw), mp3 (the title) and raw_id.
				Intent intent=new Intent();
				Bundle bd=new Bundle();
				bd.putString("type", "raw");
				bd.putString("mp3", rings.get(currentType).get(currentIndex).get_remark());
				bd.putInt("raw_id", rings.get(currentType).get(currentIndex).get_id());
				intent.putExtras(bd);
				intent.setClass(MusicView.this, ContactRing.class); 
				startActivity(intent);  
			}
		});
        
        adView = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest();
		Set<String> keywords = new HashSet<String>();
		// Every entry of the key1 string array becomes an ad keyword; the set drops duplicates.
		String[] keys = this.getResources().getStringArray(R.array.key1);
		for (int i = 0; i < keys.length; i++)
			keywords.add(keys[i]);
		request.setKeywords(keywords);
		request.setTesting(false); // for testing, use "true"
		adView.loadAd(request);
	}
	
	public void onDestroy() {
		adView.destroy();
		// Stops the seek-bar thread and frees the player, playing or not.
		flag=false;
		if (currentMediaPlayer != null)
			currentMediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * Runs on the UI thread, so the loader thread and the player callbacks post here instead of
	 * touching views. Message 0 finishes startup, and message 1 loads and starts the clip at
	 * currentIndex.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// mediaPlayer加载完成后发送的信息
				Log.v("msg", "currentMediaPlayoer");
				progressDialog.dismiss();
				currentMediaPlayer.start();
			    goOn();
                // tv_title and tv_time are first looked up here, so message 1 relies on message 0
                // having run before it.
                tv_title = ((TextView) findViewById(R.id.music_title));
				// For example, the third of 15 clips is shown as (3/15) followed by three spaces
				// and its title.
				tv_title.setText("(" + (currentIndex + 1) + "/" + items.size()
						+ ")   "
						+ rings.get(currentType).get(currentIndex)
								.get_remark());
				tv_time = ((TextView) findViewById(R.id.music_time));
				tv_time.setText(rings.get(currentType).get(index).get_len());
			} else if (msg.what == 1) {// 切换歌曲
				// The previous player is released before the new one is created, so at most one
				// player is alive at a time.
				if (currentMediaPlayer != null)
					currentMediaPlayer.release();
				// 加载当前序号的歌曲，并播放
				currentMediaPlayer = MediaPlayer.create(MusicView.this,items.get(currentIndex).get_id());
				isFinished = false;
				// This listener wraps: after the last clip it goes back to index 0, so playback
				// loops through the list until the user leaves.
				currentMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
									isFinished = true;
									if (currentIndex < (size - 1))
									{
										currentIndex = currentIndex+ 1;
										myHandler.sendEmptyMessage(1);
									}
									else{
										currentIndex = 0;
										myHandler.sendEmptyMessage(1);
									
								}
							}
						});

				currentMediaPlayer
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								return false;
							}
						});

				currentMediaPlayer.start();
				tv_title.setText("(" + (currentIndex + 1) + "/" + items.size()
						+ ")   "
						+ rings.get(currentType).get(currentIndex).get_remark());
				tv_time.setText(rings.get(currentType).get(currentIndex)
						.get_len());
				// The polling thread is already running by now, so this goOn call only sets the
				// seek bar's maximum to the new clip's duration.
				goOn();
			}
    	}
    	
    };
	
	/*** 设置音乐进度条运行 */
	public void goOn() {
        //如果mediaplayer 不等于空，并且mediaplayer是正在播放着
        if(currentMediaPlayer != null && currentMediaPlayer.isPlaying())
        {
        	//设置进程条的上限为歌曲时长
            proBar.setMax(currentMediaPlayer.getDuration());
        }
        // Only the first goOn call starts the polling thread; it serves every track, updating the
        // seek bar every 800 ms, and exits when flag turns false.
        if (progressRunning)
        	return;
        progressRunning = true;
        new Thread(new Runnable(){
           // Reads flag on each pass; once flag is false the loop ends after at most one more 800
           // ms sleep.
           public void run(){while(flag){
               try{
            	   //如果mediaPlayer不等于空，并且 正在进行着 mediaplayer 
            	   if(((currentMediaPlayer != null)) && (currentMediaPlayer.isPlaying())) 
            	   {   //把进程条上到当前位置的音乐歌曲播放到
            		   // Progress and maximum are both in milliseconds, so a 20-second clip fills
            		   // the bar at 20000.
            		   proBar.setProgress(currentMediaPlayer.getCurrentPosition()); 
            	   } 
                   //再更新之前睡眠800毫秒续
            	   Thread.sleep(800);
               } catch(Exception ex){} 
        }}}).start();
    }
	
	// 设置mp3为 响铃、提示音、闹钟，文件保存在 SD 卡目录下
	public void setRing(int raw_id,String name,String type){
		// The clip title is appended to this directory with no separator added in between, so any
		// separator has to come from the recommand_dir string.
		String targetPath = getSDPath() + "/" + getString(R.string.recommand_dir);
	  //获取内存根目录
		if(FileUtil.folderExistOrCreate(targetPath)){
			String path = targetPath+name;
			// An existing file with the same title is reused and not overwritten, so each title is
			// copied only once.
			if (!FileUtil.fileExist(path)){
				saveRawRingTocard(raw_id, path);
			}
			// Runs even when the copy failed, because saveRawRingTocard and writefile report
			// errors only through a log entry or a toast.
			setRinged(path, type);
		}
	}
	
	// newUri打开某个文件的Uri，此处用于打开某首歌曲得到Uri
	// RingtoneManager.TYPE_ALARM设置为闹钟
	// RingtoneManager.TYPE_NOTIFICATION 设置为短信提示
	// RingtoneManager.TYPE_RINGTONE 设置为电话铃声
	public void setRinged(String pathmp3,String type) {
		// Each branch looks for the MediaStore row whose _data equals the path. If the row exists,
		// its flags are updated and its URI is built from its id; if not, a new row is inserted.
		// The resulting URI then becomes the system default for one RingtoneManager type, and
		// exactly one IS_ flag is set to true.
		File sdfile = new File(pathmp3);
		ContentValues values = new ContentValues();
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
		Uri newUri;
		// A type other than these three strings changes nothing and shows no toast.
		if(type.equals("Ring")){
			Cursor cur = getContentResolver().query(uri, null, "_data=?",new String[] {pathmp3}, null);
			if (cur.moveToFirst() && cur.getCount() > 0) {
				// The projection is null, so every column comes back, and column 0 is taken as the
				// row id.
				String _id = cur.getString(0);// 返回此列的值为String类型
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				getContentResolver().update(uri, values, "_data=?",new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));//得到此Uri
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
			} else {
				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				// insert returns the URI of the new row, which then becomes the default ringtone.
				newUri = getContentResolver().insert(uri, values);////添加一个插入req的Uri
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE, newUri);
			}
			cur.close();
			// The toast is shown even when insert returned null.
			Toast.makeText(getApplicationContext(), R.string.setRingtoneSucceed, Toast.LENGTH_SHORT).show();
		}else if(type.equals("Alarm")){
			// Same steps as the Ring branch, but only IS_ALARM is true and the alarm default is
			// the one replaced.
			Cursor cur = getContentResolver().query(uri, null, "_data=?",new String[] { pathmp3 }, null);
			if (cur.moveToFirst() && cur.getCount() > 0) {
				String _id = cur.getString(0);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				getContentResolver().update(uri, values, "_data=?",new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
			} else {
				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				newUri = getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM, newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(), R.string.setAlarmSucceed, Toast.LENGTH_SHORT).show();
		}else if(type.equals("Sms")){
			// Same steps again, with IS_NOTIFICATION true and the notification default replaced.
			Cursor cur = getContentResolver().query(uri, null, "_data=?",new String[] { pathmp3 }, null);
			if (cur.moveToFirst() && cur.getCount() > 0) {
				String _id = cur.getString(0);
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				getContentResolver().update(uri, values, "_data=?",new String[] { pathmp3 });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, newUri);
			} else {

				values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				newUri = getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, newUri);
			}
			cur.close();
			Toast.makeText(getApplicationContext(), R.string.setNotificationSucceed, Toast.LENGTH_SHORT).show();		
		}
	}
	
	// 返回内存根目录
	public String getSDPath(){ 
		 // Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise the
		 // returned path is empty.
		 boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		 String sdDir="";
		 if(sdCardExist){                               
			 sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();     //获取内存根目录
		 }   
		 return sdDir; 
     } 
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A playing player is stopped and released before finish, so the sound ends at once
			// instead of waiting for onDestroy.
			if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
				currentMediaPlayer.stop();
				currentMediaPlayer.release();
				// A paused or finished player is released, and the seek-bar thread stopped, in
				// onDestroy.
				flag=false;
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back is consumed; volume and other keys get the default handling.
		return true;
	}
	
	/**
	 * Asks for confirmation before changing a system sound; only OK calls setRing, passing the
	 * same type string through. mp3 is the raw resource id and filename is the clip title used as
	 * the saved file name.
	 */
	public void alert(String msgTitle,String msgString,final String type,final int mp3,final String filename) {
		new AlertDialog.Builder(this).
				setTitle(msgTitle).
				setMessage(msgString).
				setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						if(type.equals("Ring")){
							setRing(mp3,filename, "Ring");
						}else if(type.equals("Alarm")){
							setRing(mp3,filename, "Alarm");
						}else if(type.equals("Sms")){
							setRing(mp3,filename, "Sms");
						}
					}
				}).
				setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						/*User clicked Cancel.*/
					}
				}).show();
	}
	
	/**
	 * Reads the raw resource into one buffer and writes it to saveFile through writefile; an
	 * IOException here is only logged.
	 */
	public void saveRawRingTocard(int raw_id,String saveFile) {
        InputStream inputStream = null;
        try {
        	inputStream= getResources().openRawResource(raw_id);
            // The buffer is sized from available() before any bytes are read.
            byte[] reader = new byte[inputStream.available()];
            while (inputStream.read(reader) != -1) {}
            writefile(reader,saveFile);       
        } catch (IOException e) {
            Log.i("setring",e.getMessage());
        } finally{
	        // Closed in finally, so the resource stream is released whether or not the copy
	        // succeeded.
	        if (inputStream != null){
	        	try {
					inputStream.close();
				} catch (IOException e) {
					Log.i("setring",e.getMessage());
				}
	        }
        }
    }
  
   /**
    * Creates the file if it is absent and writes the bytes in a single call. The inner finally
    * closes the stream even when the write throws, and any IOException is shown as a toast,
    * including one from createNewFile when the folder is missing.
    */
   public void writefile(byte[] data, String path){
    	   try{
    		File file = new File(path); 
    		   file.createNewFile(); 
    		   FileOutputStream out = new FileOutputStream(file);
  	           try {
  	               out.write(data);
  	           } finally {
  	               out.close();
  	           }
            }catch(IOException e){
                   DisplayToast(e.toString());  
            }
    }
  
    /**
     * Shows a short toast in this activity's context; writefile uses it for write errors.
     */
    public void DisplayToast(String message){
    	Toast.makeText(this,message,Toast.LENGTH_SHORT).show();	
    }
}
