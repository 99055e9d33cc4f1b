package com.music.until;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads desURL into the local file srcURL on its own thread; progress and a success flag are
 * read from other threads through the getters.
 */
public class Download extends Thread{
	public String srcURL;
	public String desURL;
	private float filesize;
	private int timeout;
	private float bytesum = 0;
	private int byteread = 0;
	private volatile double percent;
	private volatile boolean flag = true;
	private volatile int percntInt;
	
	public Download(String des,String src){
		desURL = new String(des);
		srcURL = new String(src);
		// pick a free target name by appending "(0)" before the extension
		while(FileUtil.fileExist(srcURL)){
			int iLen = srcURL.lastIndexOf(".");
			if(iLen>0){
				String fileFolder = srcURL.substring(0, iLen);
				String fileType =  srcURL.substring(iLen,srcURL.length());
				srcURL = fileFolder+"(0)"+fileType;
			}else{
				srcURL = srcURL+"(0)";
			}
		}
		Log.v("download", "prepare download....");
	}
	
	@Override
	public void run(){
		try {
			URL url = new URL(desURL);
			URLConnection conn = null;
			try{
				conn = url.openConnection();
			}catch(SocketTimeoutException e){
				setFlag(false);
			}finally{
				// conn stays null when opening failed, and the download ends as failed.
				if(conn == null){
					setFlag(false);
					return;
				}
				timeout =conn.getConnectTimeout();
				// Is -1 when the server sends no length; the percent then stays 0 until the end.
				filesize = conn.getContentLength();
				InputStream inStream = conn.getInputStream();
				FileOutputStream fs = new FileOutputStream(srcURL);
				byte[] buffer = new byte[128];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					setPercent(filesize > 0 ? (bytesum /filesize)*100 : 0);
					fs.write(buffer, 0, byteread);
					String pc = getPercent()+"";
					// Zero is checked as text because the percent is a double whose string form is
					// "0.0".
					if("0.0".equals(pc)||"0".equals(pc)){
						setPercntInt(0);
					}else{
						setPercntInt(getInt(getPercent()));
					}
				}
				fs.close();
				inStream.close();
				// with no length given, the whole file has arrived once the stream ends
				if(filesize <= 0){
					setPercntInt(100);
				}
			}
		} catch (IOException e) {
			Log.v("download Exception: ",e.getMessage());
			setFlag(false);
		}
	}
	
	/**
	 * Rounds half up through the decimal string: 42.6 gives "43.1" and so 43; fails on values
	 * written in exponent form.
	 */
	public int getInt(double b){
		String s = (b+0.5)+"";
		String strb = s+"";
		return Integer.parseInt(strb.substring(0,strb.indexOf('.')));
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public float getFilesize() {
		return filesize;
	}

	public void setFilesize(float filesize) {
		this.filesize = filesize;
	}

	public int getPercntInt() {
		return percntInt;
	}

	public void setPercntInt(int percntInt) {
		this.percntInt = percntInt;
	}
}
