/*
 * Shows a menu screen with two image buttons and a keyword-targeted banner ad. One button opens
 * MusicView with a "type" extra holding the name of Ring.Fashion. The other scans the ring
 * directory for mp3 files and opens LocalMusicViewActivity only if one is found, otherwise it
 * shows a toast. The static fields hasHistory and existClick are reset in onCreate, then shared by
 * the scan and the Back-key handler.
 */
package com.music.classical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.music.until.Ring;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RecommandActivity extends Activity {
	private ImageView btn_imageView_download;
	private ImageView btn_imageView_local;
	private AdView adView;
	private static final String MUSIC_PATH="/sdcard/rings/";//本地下载的铃声目录
	/**
	 * Static scan result, set true by whichever recursion level first meets an mp3; hasLocalMusic
	 * itself never sets it back to false.
	 */
	private static boolean  hasHistory=false;
	public static int existClick=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.local_view);	
		hasHistory=false;
		existClick=0;
		btn_imageView_local=(ImageView)this.findViewById(R.id.groupone);
		btn_imageView_local.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", Ring.Fashion.name());
				intent.putExtras(bundle);
				intent.setClass(RecommandActivity.this, MusicView.class);
				startActivity(intent);			
			}
		});
		btn_imageView_download=(ImageView)this.findViewById(R.id.groupone2);
		btn_imageView_download.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The return value is ignored; the result is read from hasHistory, which the
				// recursive calls also set, so it is cleared before each scan.
				hasHistory=false;
				RecommandActivity.this.hasLocalMusic(MUSIC_PATH);
				if(!hasHistory){
					Toast.makeText(getApplicationContext(), R.string.noHistorydownload, Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent();
					intent.setClass(RecommandActivity.this, LocalMusicViewActivity.class);
					startActivity(intent);
				}
			}
		});
		//adview相关
		  adView =(AdView)findViewById(R.id.adView); 
     	   AdRequest ad_request = new AdRequest();
     	  Set<String> keywords =  new HashSet<String>(); 
		  // Keywords come from a string-array resource; the HashSet drops duplicate entries.
		  String[] keys= this.getResources().getStringArray(R.array.key1);
		  for(int i=0;i<keys.length;i++)
		  {
			 keywords.add(keys[i]);
		  }
		  
	 	   ad_request.setKeywords(keywords);
	 	   ad_request.setTesting(false);
	 	
	 	 adView.loadAd(ad_request);
		   
	}
   
	  
	  
	 /**
	  * Depth-first walk that returns the shared flag rather than combining child results. For
	  * example, with /sdcard/rings/a/x.mp3 the nested call sets the flag and its break ends only
	  * the loop over a, while the outer loop goes on with the flag already true.
	  */
	 public boolean hasLocalMusic(String path){
		
		File home = new File(path);
		if (home.exists() && home.isDirectory()) {
			File[] musics = home.listFiles();
			// listFiles gives null when the directory can't be read, so the flag is returned
			// unchanged.
			if (musics == null) {
				return hasHistory;
			}
			for (int i = 0; i < musics.length; i++) {
				// A directory whose path contains "recommand" is not entered, and falls through to
				// the name check below instead.
				if (musics[i].isDirectory() && !musics[i].getAbsolutePath().contains("recommand")) {
					hasLocalMusic(musics[i].getAbsolutePath());
				}
				else if (musics[i].getName().endsWith(".mp3") || musics[i].getName().endsWith(".MP3")) {	
					hasHistory=true;
					break;
				}
			}
		}
		
		return hasHistory;
}
	 
	 
	@Override
	public void onDestroy() {
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}	 
	  
	  
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {		
		 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) //按了退出键,此退出对应的应用
		 {
			// Counter is static and reset in onCreate: first Back shows a hint, any later Back
			// finishes. Any other key resets it and gets the default handling.
			switch(existClick) {
				case 0: 
						Toast.makeText(getApplicationContext(), R.string.clickexit, Toast.LENGTH_SHORT).show();
						break;
				default:
						finish();
						break;
			}	
			existClick++;		
		 }else {
			existClick = 0;
		 }	
		 
		 // Logs every key press, not only Back.
		 Log.v("keycode", event.getKeyCode()+"  "+KeyEvent.KEYCODE_BACK );
		 
		 // Back is consumed; other keys get the default handling.
		 return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		 
	 }
	

}
