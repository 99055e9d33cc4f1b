/*
 * Splash screen that makes sure the local database is set up once before the main tabs open. The
 * private file dbkey.cfg marks setup as done. If that file is missing, a background thread deletes
 * the database, rebuilds it with DbSQl and DbData, and posts message 0. The handler then writes
 * the marker file and closes the database on the main thread. The thread polls every 300 ms until
 * the marker exists, then sends message 1, which starts MainTabActivity and finishes this screen.
 */
package com.music.classical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.music.until.DbData;
import com.music.until.DbSQl;

import java.io.FileOutputStream;
import java.util.Properties;

public class LoadActivy extends Activity {
	private ProgressDialog progressDialog = null;
	private DbData dbData;
	private DbSQl dbSQl;
	/**
	 * This flag keeps the rebuild to a single pass while the thread keeps polling for the handler
	 * to write the marker.
	 */
	private boolean oneConfig=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newview);
		if(!loadDbKey()){
			progressDialog = ProgressDialog
			.show(LoadActivy.this, getResources().getString(R.string.note), getResources().getString(R.string.oneconfig), true);
		   new Thread(new Runnable(){
			     public void run(){
			    	 while (!loadDbKey()) {
						try {
							if(oneConfig){
							  LoadActivy.this.deleteDatabase(DbSQl.dBName);
							  dbSQl=new DbSQl(LoadActivy.this);
							  dbSQl.open();
							  dbData=new DbData(dbSQl);
			  				  dbData.initData();
			  				  myHandler.sendEmptyMessage(0);		
			  				  oneConfig=false;
							}
							Thread.sleep(300);
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			    	if (loadDbKey()) {
		  				  myHandler.sendEmptyMessage(1);	
		  				  progressDialog.dismiss();
		  			}
			    
			     }
		   }).start();
		   
		}else{
			myHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * 检查密码文件是否存在
	 */
	public boolean loadDbKey() {
		boolean b = true;
		try {
			// Only the file's existence is checked; its contents are never read.
			this.openFileInput("dbkey.cfg").close();
		} catch (Exception ie) {
			b = false;
		}
		return b;
	}
	/**
	 * 保存密码文件
	 */
	public void savePrivateDBDFile() {
		Properties sysConfig = new Properties();
		sysConfig.put("dbKey", "zmin");
		try {
			FileOutputStream outStream = this.openFileOutput("dbkey.cfg",
					Context.MODE_PRIVATE);
			sysConfig.store(outStream, "");
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 follows the rebuild, and message 1 means setup is complete.
			if (msg.what == 0) { 
				savePrivateDBDFile();
				dbSQl.close();
			} else if (msg.what == 1) {
				Intent intent = new Intent();
				intent.setClass(LoadActivy.this, MainTabActivity.class);
				LoadActivy.this.startActivity(intent);
				LoadActivy.this.finish();
			}
		}
	};
}
