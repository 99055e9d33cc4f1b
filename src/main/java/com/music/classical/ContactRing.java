/*
 * Lets the user pick a contact and set an audio file as that contact's custom ringtone. onCreate
 * reads a file path or name ("mp3"), a type flag and a raw resource id from the launching intent.
 * It then fills the list with all contacts sorted by display name, and the search button refills
 * the list through setPersons. Tapping a row reads the contact id and name back from the row. For
 * type "raw", setRing first copies the raw resource to external storage; otherwise the path goes
 * straight to handleRingtonePicked. That method registers the file in the media store and writes
 * its content URI into the contact's CUSTOM_RINGTONE column.
 */
package com.music.classical;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.music.until.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactRing extends Activity {
	private EditText txt_search;
	private ImageButton btn_search;
	private ListView listView = null;
	/**
	 * These three are set once from the intent extras in onCreate and read by the row click
	 * handler. In "raw" mode mp3 holds only a file name; otherwise it holds a full path.
	 */
	private String mp3;
	private int raw_id;
	private String setType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_view);
        Bundle bundle = this.getIntent().getExtras();
        mp3=bundle.getString("mp3");
        setType=bundle.getString("type");
        raw_id=bundle.getInt("raw_id");
        txt_search=(EditText) findViewById(R.id.txt_search);
        txt_search.setSelected(false);
        btn_search=(ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String key_name=null;
				if(txt_search.getText()==null){
					key_name="";
				}else{
					key_name=txt_search.getText().toString();
				}
				setPersons(key_name);
			}
        });
        listView=(ListView) findViewById(R.id.lv_person);
        Cursor cur=  this.getContentResolver().query(Contacts.CONTENT_URI, null, null, null,  Contacts.DISPLAY_NAME);  
        Log.v("cur", cur.getCount()+"");
	    // The contact _ID is bound into the tel_id view because the click handler reads the id
	    // back from that view's text, so this mapping and the one in setPersons must stay in step.
	    ListAdapter adapter=new SimpleCursorAdapter(this,R.layout.item_person, cur,new String[] {Contacts._ID, Contacts.DISPLAY_NAME }, new int[] {R.id.tel_id, R.id.tel_name });
	    listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> apt, View v, int arg2, long arg3) {
				// The id and name come from the tapped row's text views rather than from the
				// cursor.
				TextView tvn=(TextView) v.findViewById(R.id.tel_name);
				String  person_name=tvn.getText().toString();
				TextView tv=(TextView) v.findViewById(R.id.tel_id);
				String person_id=tv.getText().toString();
				// The "type" extra must be present, or this call fails on null; any value other
				// than "raw" is treated as a path.
				if(setType.equals("raw")){
					setRing(raw_id,mp3,person_id,person_name);
				}else{
					handleRingtonePicked(mp3,person_id,person_name);
				}
			}
        });

 
        // This ties the cursor to the activity lifecycle; setPersons does the same for each
        // replacement cursor.
        startManagingCursor(cur);
 
    }
    public void setPersons(String content){
    	  Uri uri = Uri.parse(Contacts.CONTENT_URI.toString());  
          String[] projection = { Contacts._ID,Contacts.DISPLAY_NAME };  
          // The search text is wrapped in % on both sides, so "an" matches "Anna" and "Dan". Empty
          // text gives "%%", which lists every contact with a name.
          Cursor cur= getContentResolver().query(uri, projection, "display_name like ?", new String[]{"%" + content + "%"}, Contacts.DISPLAY_NAME);  
          ListAdapter adapter=new SimpleCursorAdapter(this,R.layout.item_person, cur,new String[] {Contacts._ID, Contacts.DISPLAY_NAME }, new int[] {R.id.tel_id, R.id.tel_name });
  	      listView.setAdapter(adapter);
  	      startManagingCursor(cur);
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
    	// Back closes the screen; other keys get the default handling.
    	if (event.getKeyCode()==KeyEvent.KEYCODE_BACK)
        {  
    	  finish();
        } 
    	else
    	{
    	  return super.onKeyDown(keyCode, event);
    	}
    	// Returning true after finish marks Back as handled.
    	return true;  
    } 
  
    
    @SuppressWarnings("deprecation")
	private  void handleRingtonePicked(String path, String mContactId,String name)
    { 
    	
    	// The file path is used both as the File and as the DATA match value.
    	File sdfile = new File(path);
    	// The media table URI is chosen from where the file lives, internal or external storage.
    	Uri mUri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
    	ContentValues values = new ContentValues();
    	Cursor cursor = this.getContentResolver().query(mUri, null, MediaStore.MediaColumns.DATA + "=?" ,new String[]{path}, null); 
    	
        // When a media row already has this path, column 0 of that row is used as its id. The
        // row's flags are switched to ringtone only, and the id is appended to the table URI, so
        // id 42 gives a URI ending in "/42".
        if (cursor.moveToFirst() && cursor.getCount() > 0)
        { 	
        	String _id = cursor.getString(0);
        	values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        	values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        	values.put(MediaStore.Audio.Media.IS_ALARM, false);
        	values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        	this.getContentResolver().update(mUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        	Uri mNewUri = ContentUris.withAppendedId(mUri, Long.valueOf(_id));
	
        	String mCustomRingtone = mNewUri.toString();
	
 		
        	ContentValues contactValues = new ContentValues();
        	contactValues.put(Contacts.CUSTOM_RINGTONE, mCustomRingtone);      
      
        	// The contact row is selected by concatenating the id text from the list row into the
        	// where clause.
        	this.getContentResolver().update(Contacts.CONTENT_URI , contactValues, "_id = " + mContactId, null); 
        }
        else
        {
        	
        	// When no row matches the path, a new ringtone row is inserted with the file name as
        	// title, and the URI returned by insert becomes the ringtone value.
        	values.put(MediaStore.MediaColumns.DATA, path);
        	values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        	values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        	values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        	values.put(MediaStore.Audio.Media.IS_ALARM, false);
        	values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        	Uri newUri = this.getContentResolver().insert(mUri, values);
        	ContentUris.parseId(newUri);
        	String mCustomRingtone = newUri.toString();

        	ContentValues contactValues = new ContentValues();
        	contactValues.put(Contacts.CUSTOM_RINGTONE, mCustomRingtone);      
      
        	this.getContentResolver().update(Contacts.CONTENT_URI , contactValues, "_id = " + mContactId, null); 
        	
          
        
        }
        cursor.close();
        // The success toast is shown after either branch.
        Toast.makeText(getApplicationContext(), name+" "+getString(R.string.setRingtoneSucceed), Toast.LENGTH_SHORT).show();
       
    }
    /** 
     * 设置铃声 
     * @param raw_id 铃声资源id 
     * @param name 铃声文件名 
     * @param person_id 联系人id 
     * @param person_name 联系人名字，用于提示 
     */  
    public void setRing(int raw_id,String name,String person_id,String person_name){
    	// getSDPath returns "" when storage is not mounted, so dir then starts at "/". The file
    	// name is appended to dir directly, so any separator must come from the recommand_dir
    	// string.
    	String dir = (getSDPath())+"/"+getString(R.string.recommand_dir); 
    	if(FileUtil.folderExistOrCreate(dir)){
    	    String filepath=dir+name;
			// An existing copy is reused and not rewritten.
			if(!FileUtil.fileExist(filepath)){
				saveRawRingTocard(raw_id,filepath);
				
			}
			handleRingtonePicked(filepath,person_id,person_name);
		}   
        	
    }  
    
    public String getSDPath(){ 
    	String sdDir=""; 
    	boolean sdCardExist = Environment.getExternalStorageState()   
    	.equals(android.os.Environment.MEDIA_MOUNTED);     
    	if   (sdCardExist)   
    	{                               
    		sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();   
    	}   
    	return sdDir; 
    	}
   /**
    * The buffer is sized by available() on the freshly opened resource. The loop reads into the
    * same buffer until end of stream, and then the whole buffer is written. An IOException is only
    * logged.
    */
   public void saveRawRingTocard(int raw_id,String saveFile){
	   InputStream  inSt= null;
	   try{
		   inSt = getResources().openRawResource(raw_id);
		   int length = inSt.available(); 
		   byte[] buffer = new byte[length]; 
		   int readLength=0;
		   while ((readLength=inSt.read(buffer)) != -1) 
		   { 
		   }; 
		   writefile(buffer,saveFile); 
		   
	   }catch(IOException e){
		   Log.i("setring", e.getMessage());
	   }
	   finally
       {
           try
           {
               if (inSt!=null)
               {
            	   inSt.close();
               }
           } catch (IOException e)
           {
        	   Log.i("setring", e.getMessage());
           }
       }
	   
   }

    /**
     * createNewFile leaves an existing file in place, and the stream then overwrites it. The
     * finally block closes the stream even if the write fails. Errors are shown as a toast rather
     * than thrown.
     */
    public  void writefile(byte[]buffer, String saveFile)
    { 
    	
    try 
    	{ 
	    	File file=new File(saveFile);
	    	file.createNewFile(); 
	    	FileOutputStream fi=new FileOutputStream(file);
	    	try
	    	{
	    		fi.write(buffer); 
	    	}
	    	finally
	    	{
	    		fi.close();	
	    	}
    	}
    catch (IOException e)
    {    	
    	DisplayToast(e.toString());
    }
    

    }
    public void DisplayToast(String str)
    { 
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
