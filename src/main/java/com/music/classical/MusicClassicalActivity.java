/*
 * Lists ring entries from a local database a page of 8 rows at a time, lets the user stream a
 * preview of any row, download it to external storage, and register the saved file as ringtone,
 * alarm or notification sound. onCreate checks for the marker file dbkey.cfg; if it is absent, a
 * worker thread posts message 0 once to build the database and keeps polling until the marker
 * appears, and only then is message 12 posted. Message 12 runs updateAdapter, whose render watcher
 * posts message 1, which wires the listen and download buttons of each row on screen. All UI work
 * funnels through myHandler on the main thread, while worker threads share progressDialog,
 * mediaPlayer, dload and the timeOut counter with it. A finished download (message 6) opens the
 * choose-ring dialog built in onCreateDialog, which calls one of the three setMy methods.
 */
package com.music.classical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.music.until.DbData;
import com.music.until.DbSQl;
import com.music.until.Download;
import com.music.until.FileUtil;
import com.music.until.FilterPage;
import com.music.until.PageVo;
import com.music.until.Table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class MusicClassicalActivity extends Activity implements View.OnClickListener {
	
	private DbSQl dbSQl = null;
	private ListView listView = null;
	private TextView tvTotalPage = null;
	
	/**
	 * Row count of the whole table, refreshed by every updateAdapter call and read by the render
	 * watcher, where 0 ends the watch at once.
	 */
	private static int miCount = 0;//save total rows
	/**
	 * Rows per page, passed to FilterPage.getPage as the page size.
	 */
	private static int size = 8;//defualt is 8
	/**
	 * One-based page number, kept in range by onClick; being static it keeps its value across
	 * instances of this activity in the same process.
	 */
	public  static int page = 1; //show next or prior 
	private PageVo pagevo = null;
	/**
	 * Stop flag for the render watcher started in updateAdapter; it is cleared before each watch
	 * begins.
	 */
	private static boolean isLoadover = false;
	/**
	 * Reset to 0 on every page load in updateAdapter.
	 */
	public static int existClick = 0;
	private String tabName;
	private ProgressDialog progressDialog = null;
	private Download dload = null;
	/**
	 * Milliseconds counted by the playback and download watchers in 400 ms steps; both use this
	 * one field, and it is reset at the start of each download.
	 */
	private int timeOut = 0;
	/**
	 * Cleared when stream preparation ends, whether by success, error or timeout.
	 */
	private boolean isloading = true;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Ensures the polling thread in onCreate posts message 0 only once, however many 300 ms polls
	 * it takes before the marker file exists.
	 */
	private boolean oneConfig = true;
	/**
	 * Set by the download spinner's Cancel button; the download watcher checks it on each pass and
	 * leaves its loop.
	 */
	private boolean downloadCancel = false;
	private AdView adView;
	/**
	 * Upper bound in ms for the render watcher: with 400 ms steps, timecnt first exceeds 2000 at
	 * 2400, after six sleeps.
	 */
	private int loadTimeout = 2000;
	private int timecnt = 0; 
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);     
        
        //get tabName from myt tab
        tabName = getIntent().getExtras().getString("tab");
        // A missing tab value falls back to the Popular table.
        if(tabName==null) tabName = Table.Popular.name();
        
        listView = (ListView)this.findViewById(R.id.lv_mian);
        tvTotalPage = (TextView)this.findViewById(R.id.totalPage);
        
        image_toLeft = (ImageView)this.findViewById(R.id.to_left);
        image_toLeft.setOnClickListener(this);
        image_toRight = (ImageView)this.findViewById(R.id.to_right);
        image_toRight.setOnClickListener(this);
        // Rows that a scroll brings into view, new or reused, get their buttons wired again.
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Message 1 reads each on-screen row's url and name again and replaces its
				// listeners.
				myHandler.sendEmptyMessage(1);
			}
        });
        
        // An existing marker file means the database was filled on an earlier run, so it only
        // needs opening.
        if(loadDbKey()){

            dbSQl = new DbSQl(this);
            dbSQl.open();
            myHandler.sendEmptyMessage(12);
            
        }else{
            // First run: the spinner stays up while the thread below waits for message 0 to build
            // the data and write the marker file.
            progressDialog = ProgressDialog.show(this,  getResources().getString(R.string.note), getResources().getString(R.string.oneconfig), true);
            new Thread(new Runnable(){

    			@Override
    			public void run() {
    				while(true){
    					if(!loadDbKey()){
                            try {
                                if(oneConfig){
                                    // Message 0 runs on the main thread; savePrivateDBDFile at its
                                    // end creates the marker that ends this loop.
                                    myHandler.sendEmptyMessage(0);
                                    oneConfig = false;
                                }
                                
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
    					}else{
    						break;
    					}
    				}
    				
    				// The first-run spinner is dismissed before message 12 loads the first page, which
    				// puts up a loading dialog of its own.
    				if(loadDbKey()){
    					progressDialog.dismiss();
    					myHandler.sendEmptyMessage(12);
    				}
    			}
            	
            }).start();
        }//end if
        
        adView = (AdView) findViewById(R.id.adView);
        
        // Initiate a generic request to load it with an ad
        // Create ad request
        AdRequest request = new AdRequest();

        // Set up keywords via a keyword Set
        Set<String> keywords = new HashSet<String>();
        // Ad keywords come from the key1 string array.
        String[] keys = getResources().getStringArray(R.array.key1);
        for(int i = 0;i<keys.length;i++){keywords.add(keys[i]);}
        request.setKeywords(keywords);
        request.setTesting(false);

        // Start loading the ad in the background
        adView.loadAd(request);
        
        
    }
    
    @Override
    public void onDestroy() {
    	adView.destroy();
    	super.onDestroy();
    }
    
    //it can help use to cycle call adapter
    public void updateAdapter(String currentTable){
		// Counts all rows, asks FilterPage for the page metadata, loads just that page into the
		// list, then starts a watcher that waits for the rows to render before message 1 wires
		// their buttons.
		Cursor cur = null;
		ListAdapter adapter = null;
		//--destroy last clicked tip
		existClick = 0;
		
		// The full table is fetched only to count it; the cursor is closed at once.
		cur = dbSQl.fetchAllData(currentTable);
		miCount = cur.getCount();
		cur.close();
		//get length
    	pagevo = FilterPage.getPage(page, miCount, size);
		
		// Uses the current page and page size from pagevo, so an out-of-range page value is
		// whatever FilterPage resolves it to.
		cur = dbSQl.fetchDataByPage(currentTable, pagevo.getCurrentPage(),pagevo.getPageSize());
    		
        // Shows the total and "current/total", for example 20 rows at 8 per page on page 2 reads
        // "2/3".
        tvTotalPage.setText("Total Rings: "+miCount + "   "+"Current page: "+pagevo.getCurrentPage()+"/"+pagevo.getTotalpage()); 
    	
		//--build ListView
		if(cur != null && cur.getCount()>=0){ 
            // This spinner is dismissed by the watcher thread below once the rows render or the
            // 2000 ms cap passes.
            progressDialog = ProgressDialog.show(MusicClassicalActivity.this,  getResources().getString(R.string.load), getResources().getString(R.string.wait), true); 
			// Maps the four cursor columns onto the row's text views; CursorAdapter also needs an
			// _id column in the cursor.
			adapter = new SimpleCursorAdapter(this, R.layout.item_ring_view, cur, new String[] {
					"_name", "_size", "_len", "_url"}, 
					new int[] {R.id.sing_name, R.id.sing_size, R.id.sing_len, R.id.sing_url});
            
			listView.setAdapter(adapter);
           	// Ties the page cursor to the activity lifecycle instead of closing it here.
           	startManagingCursor(cur);
            //create listener
			isLoadover = false;
			// Index of the last row in this page, for example 7 for a full page of 8; the watcher
			// waits until a child view exists at that index.
			final int lastIndex = cur.getCount()-1;
			timecnt = 0;
            new Thread(new Runnable(){

    			@Override
    			public void run() {
    				// Ends when the last row's view appears, when timecnt passes loadTimeout, or
    				// at once if the table is empty.
    				while(!isLoadover){
    					if(miCount>0){
    				          View view = listView.getChildAt(lastIndex);
    				          if(view!=null){
    				        	  isLoadover = true;
    				          }else{
    				        		try {
    									Thread.sleep(400);
    			    					timecnt += 400;
										
    								} catch (Exception e) {
    									Log.v("exc", "loadChild...");
    								}
    				        	  
    					  		  if(timecnt>loadTimeout){
    					  			  isLoadover = true;
    					  		  }                           				          	
    				          }
    					}else{
    						isLoadover = true;
    					}
    			  	        		  
    				}
    				// Wires whatever rows exist now; rows still off screen get wired later by the
    				// scroll listener.
    				myHandler.sendEmptyMessage(1);
    				progressDialog.dismiss();
    			}
            	
            }).start();
    		
		}
		  
    }
    
	//main view conrtol 
	public Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
             if (msg.what == 1) {
            	// getChildAt counts only the views on screen, so it returns null for rows past the
            	// visible ones, and those rows are skipped until a scroll shows them.
            	for(int i=0; i<listView.getCount();i++){
          	      View v = listView.getChildAt(i);
                  if(v!=null){
                      // Each pass replaces the listeners on the visible rows, so a reused row view
                      // gets the url and name of the row it now shows.
                      Button listen = (Button)v.findViewById(R.id.btn_listen);
                      listen.setFocusable(true);
                      Button download = (Button)v.findViewById(R.id.btn_download);
                      download.setFocusable(true);
                      
                      TextView tv = (TextView)v.findViewById(R.id.sing_url);
                      // The url and name are read back from the row's text views and captured for
                      // the two listeners below.
                      final String url = tv.getText().toString();
                      TextView tnv = (TextView)v.findViewById(R.id.sing_name);
                      final String name = tnv.getText().toString();
                      
                      listen.setOnClickListener(new View.OnClickListener(){

      					@Override
      					public void onClick(View v) {
      						
      				        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.after_bg));
      				        // The first preview creates the player; later ones reset it to the
      				        // idle state, which setDataSource needs, and drop any spinner still
      				        // showing.
      				        if(mediaPlayer == null){
      				        	mediaPlayer = new MediaPlayer();
      				        }else{
      				        	if(progressDialog!=null && progressDialog.isShowing()){
      				        		progressDialog.dismiss();
      				        	}
      				        	
      				        	mediaPlayer.reset();
      				        }
            				  
                              try{
                                  // A fresh spinner per preview; its Cancel resets the player,
                                  // which also ends the watcher below because the dialog is no
                                  // longer showing.
                                  progressDialog = new ProgressDialog(MusicClassicalActivity.this);
                				  progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  				                  progressDialog.setTitle(name);
                				  progressDialog.setMessage(getResources().getString(R.string.load)+","+ getResources().getString(R.string.wait));
                				  progressDialog.setIcon(R.drawable.icon);
                				  progressDialog.setIndeterminate(false);
                				  progressDialog.setCancelable(true);
                	                progressDialog.setButton("Cancel", new DialogInterface.OnClickListener(){
                	                	public void onClick(DialogInterface dialog, int i){
                	                		mediaPlayer.reset();
                	                		dialog.cancel();             	                	
                	                	}
                	                });
                				  
                			      progressDialog.show();                  
                				  
                				  // Streams straight from the row's url; prepareAsync returns at
                				  // once and onPrepared starts playback and closes the spinner.
                				  mediaPlayer.setDataSource(url);
                				  mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
					                    progressDialog.dismiss();
					                    isloading = false;
										
									}
                                	  
                				  });
				                  mediaPlayer.prepareAsync();
				                  new Thread(new Runnable(){

									@Override
									public void run() {
                        			  // The watcher polls every 400 ms while the spinner shows, so a
                        			  // cancel ends it. Once timeOut passes 300000 ms, 750 polls, it
                        			  // reports message -1, dismisses the spinner and resets the
                        			  // counter. The counter is shared with the download watcher.
                        			  while(progressDialog.isShowing() && !mediaPlayer.isPlaying()){
                        				  try {
											Thread.sleep(400);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
                        				  timeOut += 400;
                        				  if(timeOut>300000){
								          	    myHandler.sendEmptyMessage(-1);
								  				progressDialog.dismiss();
								  				isloading = false;
								  				timeOut = 0;
                        				  }
                        			  }										
									}
				                  }).start();
                                  
      				              }catch (IllegalStateException e) {
                            	  // A failure in setDataSource or prepareAsync is handled like a
                            	  // timeout: message -1 shows the alert and also stops and deletes
                            	  // any download still running.
                            	  myHandler.sendEmptyMessage(-1);
      					  		  progressDialog.dismiss();
      					  		  isloading = false;
      					  		  timeOut = 0;
      				              }catch (IOException e) {
      					  		  myHandler.sendEmptyMessage(-1);
      					  		  progressDialog.dismiss();
      					  		  isloading = false;
      					  		  timeOut = 0;
      				              }     									
      					}
                    	  
                      });
                      download.setOnClickListener(new View.OnClickListener(){
                  
        					@Override
        					public void onClick(View v) {
        						// Cleared first so a cancel from an earlier download does not end
        						// this one's watcher.
        						downloadCancel = false;//reset
        				        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.after_bg));
        				        String root_dir = getString(R.string.app_dir);
        				        // When external storage is not mounted, getSDPath returns an empty
        				        // string and this path starts with "/" followed by app_dir.
        				        final String savePath = getSDPath()+"/"+root_dir;
                          FileUtil.folderExistOrCreate(savePath);
        				        // File name is the last segment after "/", for example "a/b/c.mp3"
        				        // gives "c.mp3"; split drops trailing empty strings, so "a/b/"
        				        // gives "b".
        				        final String fname = url.split("/")[url.split("/").length-1];

        				        //show down loading progressing bar 
                        progressDialog = new ProgressDialog(MusicClassicalActivity.this);
        				        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        				        progressDialog.setTitle(name);
        				        progressDialog.setMessage(getResources().getString(R.string.load)+","+ getResources().getString(R.string.wait));
        				        progressDialog.setIcon(R.drawable.icon);
        				        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(true);
            	                progressDialog.setButton("Cancel", new DialogInterface.OnClickListener(){
            	                	public void onClick(DialogInterface dialog, int i){
            	                		// Message -2 stops the download thread and deletes its
            	                		// partial file; the flag makes the watcher leave its loop.
            	                		myHandler.sendEmptyMessage(-2);//delete downloaded ring file when canceled.
            	                        downloadCancel = true;//reset download flag;
            	                		dialog.cancel();             	                	
            	                	}
            	                });
                    progressDialog.show();
                    // Restarts the shared counter so this download's 60 s and 300 s limits count
                    // from now.
                    timeOut = 0;
            				  // No separator is added between savePath and fname, so any "/" must
            				  // come from the app_dir string.
            				  dload = new Download(url, savePath+fname);
            				  dload.start();
              
                    //start a thread monitor download have done??
        				  new Thread(new Runnable(){
        						@Override
        						public void run() {
			        			  // Every 400 ms posts message 5 with the percentage; aborts with
			        			  // message -1 if still under 1% after 60000 ms (150 polls) or at
			        			  // any percentage after 300000 ms (750 polls).
			        			  while(dload.getPercentInt()<100){
			        				  try {
        							  if(!downloadCancel){
                              Thread.sleep(400);
                              timeOut += 400;
				                      Message m = new Message();
				                      m.what = 5;
				                      Bundle bundle = new Bundle();
				                      bundle.putInt("percent", dload.getPercentInt());
				                      m.setData(bundle);
				                      myHandler.sendMessage(m);
                              if(dload.getPercentInt()<1&&timeOut>60000){
						          	        myHandler.sendEmptyMessage(-1);
								  				    progressDialog.dismiss();
								  				    break;
              							  			}else if(timeOut>300000){
              							  				myHandler.sendEmptyMessage(-1);
              							  				progressDialog.dismiss();
              							  				break;
              														  }

        							  }else{
                          		// A cancel leaves the percentage under 100, so the completion step
                          		// below is skipped.
                          		break;
        							  }	//check cancel

        						}catch (InterruptedException e) {
                            		// An interrupted sleep restarts the counter and the loop goes
                            		// on polling.
                            		timeOut = 0;
    								Log.e("download_error", e.getMessage());
    			  				}	
										}
        							  // Only a full 100% posts message 6; after a timeout or
        							  // cancel the -1 or -2 handler has already dealt with the
        							  // partial file.
        							  if(dload.getPercentInt()==100){
        								  myHandler.sendEmptyMessage(6);
        								  timeOut = 0;
        				  				  progressDialog.dismiss();							
        							  }
        				  }}).start();//end new download
        				    					
        			   }
        		   });                      
                      
                  }//end if
               }      
             
          }else if (msg.what == 5) {
        	 // Progress updates reuse the download spinner, replacing its message text.
        	 int percent = msg.getData().getInt("percent");
        	 progressDialog.setMessage(getString(R.string.progress)+":  " + percent+"%");

           }else if (msg.what == 6) {
              // Opens the choose-ring dialog, then plays the saved file locally with a blocking
              // prepare; any failure is only logged, and the dialog's buttons reset the player.
              showDialog(0);//show local device alert tip.
              if(mediaPlayer == null){
          	    mediaPlayer = new MediaPlayer();
              }else{
          	    mediaPlayer.reset();
              }		  
        	  try {
				mediaPlayer.setDataSource(dload.localPath);
				mediaPlayer.prepare();
				mediaPlayer.start();		    
        	  } catch (Exception e1) {
				Log.v("localMediaPlay", "has something wrong...");
        	  }
          }else if (msg.what == -1) {
        	  //tip time out
        	  alert(getString(R.string.note), getString(R.string.timeout));
        	  //---delete un complete download
			  if(dload!=null  && dload.isAlive()){
				  // Stops a download that is still running and deletes its partial file, so a
				  // timeout never leaves a half-written ring behind.
				  dload.stop();
				  FileUtil.delFile(dload.localPath); 	        		  
			  }  
			  
          }else if (msg.what == -2) {
        	  //delete the incomplete file.
        	  //---delete un complete download
			  if(dload!=null  && dload.isAlive()){
				  // Same cleanup as the timeout case, without the alert, for a user cancel.
				  dload.stop();
				  FileUtil.delFile(dload.localPath); 	        		  
			  }  
			  
          }else if (msg.what == 0) {
        	    //init database
              if(loadDbKey()){ 
              	// The marker already exists, so the data is in place and the database only needs
              	// opening.
              	dbSQl = new DbSQl(MusicClassicalActivity.this);
              	dbSQl.open();             	  
              }else{//init first
              	// Drops any database left by an incomplete setup before filling a new one.
              	deleteDatabase(DbSQl.dBName); //clear last database
              	dbSQl = new DbSQl(MusicClassicalActivity.this);
                dbSQl.open();
                dbData = new DbData(dbSQl);
            	dbData.initData();
            	// Writing the marker last means the polling thread in onCreate sees it only after
            	// initData has filled the database.
            	savePrivateDBDFile();//save dbKey                	  
              }
              
           }else if (msg.what == 12) {
        	   // Loads the current page of the selected tab's table.
        	   updateAdapter(tabName);
           } 
               
        }         
   };  

    private DbData dbData;        

    //---next or prior
    private ImageView image_toLeft = null;
    /**
     * Both arrows are handled by onClick, which moves the page and reloads.
     */
    private ImageView image_toRight = null;
    
    //get sd card 
    public String getSDPath(){ 
        // Returns an empty string when external storage is not mounted, otherwise the absolute
        // path of its root.
        String sdDir = ""; 
        //判断sd卡是否存在 
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist)   
            {                               
             sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();//获取根目录 
        }      
 
        return sdDir;
    }
    
	@Override
	public void onClick(View v) {
		// Left lowers the page to no less than 1, right raises it to no more than the total; for
		// example, on page 3 of 3, right gives 4, is clamped back to 3, and the same page reloads.
		// pagevo must already be set by an earlier updateAdapter.
		if(v.getId() == R.id.to_left){
			page--;
			if(page<1){
				page = 1;
			}
			updateAdapter(tabName);
		}else if(v.getId() == R.id.to_right){
			page++;
			if(page>pagevo.getTotalpage()){
				page = pagevo.getTotalpage();
			}	
			updateAdapter(tabName);
		}
		
	}
	
    /**
     * Shows a modal message whose OK button only closes it.
     */
    public void alert(String msgTitle, String msgString){
    		new AlertDialog.Builder(MusicClassicalActivity.this).setTitle(msgTitle)
    		.setMessage(msgString)
    		.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
                  }
    		}).show();
    }
    
    //---builder dialog
    @Override
	protected Dialog onCreateDialog(int id) {  
    	  //inflate a xml view for dialog
          final View textEntryView = LayoutInflater.from(this)
                          .inflate(R.layout.setrings, null);

          
          // Builds the set-ring dialog; id is not checked, and the inflated view is captured so
          // the OK handler can read the chosen radio button.
          return new AlertDialog.Builder(this)
          .setIcon(R.drawable.icon)
          .setTitle(R.string.choose_rings)
          .setView(textEntryView)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
  public void  onClick(DialogInterface dialog, int  whichButton) {
     /* User clicked OK so do some stuff */
            RadioGroup radio = (RadioGroup) textEntryView.findViewById(R.id.radioGroup1);
            RadioButton radioButton = (RadioButton)textEntryView.findViewById(radio.getCheckedRadioButtonId());
            // The radio button's label picks the kind: "Ringtone", "Alarm", and any other label
            // means notification.
            String typeRing = radioButton.getText().toString();
            String fileName = dload.localPath.split("/")[dload.localPath.split("/").length-1];
            // The rings_dir order used below is index 2 for ringtone, 0 for alarm and 1 for
            // notification; every folder is created first.
            String[] rings = getResources().getStringArray(R.array.rings_dir);
            String root = getSDPath();
            
            for(int i = 0; i<rings.length; i++){
            	FileUtil.folderExistOrCreate(root+"/"+rings[i]);
            }
            String ringFile;
            if(typeRing.equals("Ringtone")){
        	   // No separator is added between the folder entry and the file name, so it must end
        	   // in "/" for the copy to land inside it.
        	   ringFile = root+"/"+rings[2]+fileName;
            }else if(typeRing.equals("Alarm")){
        	   ringFile = root+"/"+rings[0]+fileName;
            }else{
               ringFile = root+"/"+rings[1]+fileName;	
           }
            //move_file
            //dload.localPath is sd ring file 
            try{
  	            // The file is copied into the chosen folder, but the MediaStore entry below is
  	            // made for the downloaded file at dload.localPath, not for the copy.
  	            FileUtil.copyFile(dload.localPath, ringFile);
                //here set type ring                 
                if(typeRing.equals("Ringtone")){
              	  setMyRingtone(dload.localPath);
                }else if(typeRing.equals("Alarm")){
              	  setMyAlarm(dload.localPath);
                }else{
              	  setMyNotification(dload.localPath);
                }
              // Stops the local preview that message 6 started.
              mediaPlayer.reset();
            }catch(Exception e){
          	  Log.v("set ring", "set ring is wrong...");
            }
            
  }})
  .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void  onClick(DialogInterface dialog, int  whichButton) {
     /* User clicked Cancel so do some stuff */
   	  mediaPlayer.reset();
  }}).create();  
}    
        
    
    /**
     * Marks the file at p as a ringtone in MediaStore and makes it the system default; an existing
     * row for that path is updated, otherwise a new row is inserted.
     */
    public void setMyRingtone(String p){
        File sdfile = new File(p);
        ContentValues values = new ContentValues();
        // Chooses the external or internal audio content URI according to where the path lies.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Cursor cur = this.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { p }, null);
        Uri newUri;
        // Column 0 of the matched row is taken as its id, used to build the content URI passed to
        // RingtoneManager.
        if(cur.moveToFirst() && cur.getCount() > 0){
            String _id = cur.getString(0);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{p});
            newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        }else{
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // Inserts a new audio row for the path and sets the URI it returns as the default
            // ringtone.
            newUri = this.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        }
        cur.close();
        Toast.makeText(getApplicationContext(), R.string.setRingtoneSucceed, Toast.LENGTH_SHORT).show();
    }
    
    
    /**
     * Same update-or-insert steps as setMyRingtone, with only IS_NOTIFICATION set and the
     * notification default changed.
     */
    public void setMyNotification(String p){
        File sdfile = new File(p);
        ContentValues values = new ContentValues();
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Cursor cur = this.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { p }, null);
        Uri newUri;
        if(cur.moveToFirst() && cur.getCount() > 0){
            String _id = cur.getString(0);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{p});
            newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
        }else{
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            newUri = this.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
        cur.close();
        Toast.makeText(getApplicationContext(), R.string.setNotificationSucceed, Toast.LENGTH_SHORT).show();
    }

    
    /**
     * Same update-or-insert steps as setMyRingtone, with only IS_ALARM set and the alarm default
     * changed.
     */
    public void setMyAlarm(String p){
        File sdfile = new File(p);
        ContentValues values = new ContentValues();
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Cursor cur = this.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[] { p }, null);
        Uri newUri;
        if(cur.moveToFirst() && cur.getCount() > 0){
            String _id = cur.getString(0);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{p});
            newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
        }else{
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            newUri = this.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
        }
        cur.close();
        Toast.makeText(getApplicationContext(), R.string.setAlarmSucceed, Toast.LENGTH_SHORT).show();
    }
    
    
    /*
     * save database key to a private config file
     */
    public void savePrivateDBDFile() {
    	
        Properties properties = new Properties();
        // loadDbKey only checks that the file exists; the stored property is never read back.
        properties.put("dbKey" , "dbuser");
        FileOutputStream stream = null;
		try {
			// The file lives in app-private storage, so it goes away only when the app's data is
			// cleared.
			stream = openFileOutput("dbkey.cfg",
			        Activity.MODE_PRIVATE);
			properties.store(stream, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
   
    /*
     * check whether the database key file exists
     */
    public boolean loadDbKey(){
        // True when dbkey.cfg can be opened; the stream is closed at once, and any failure counts
        // as absent.
        boolean loadOk = true;
		try {
			openFileInput("dbkey.cfg").close();
		} catch (Exception e) {
			loadOk = false;
		}
		return loadOk;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    	
    	  if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {       
    		  // Back closes the database, stops any playback and releases the player before finishing.
    		  dbSQl.close();
        	  if(mediaPlayer!=null && mediaPlayer.isPlaying()){
        		  mediaPlayer.stop();
        	  }
        	  if(mediaPlayer!=null){
        		  // Releasing and nulling the player means any later preview starts with a new
        		  // instance.
        		  mediaPlayer.release();
        		  mediaPlayer = null;
        	  }
        	  finish();
          }else{
        	  return super.onKeyDown(keyCode, event);
          }
    	// Back is consumed; other keys get the default handling.
    	return true;
    }           

}
