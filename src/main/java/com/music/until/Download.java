package com.music.until;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads remoteUrl into the local file localPath on its own thread; progress and a success flag
 * are read from other threads through the getters.
 */
public class Download extends Thread{
	public String localPath;
	public String remoteUrl;
	private float filesize;
	private int timeout;
	private float bytesum = 0;
	private int byteread = 0;
	private volatile double percent;
	private volatile boolean flag = true;
	private volatile int percentInt;
	
	public Download(String url,String path){
		remoteUrl = url;
		localPath = path;
		// pick a free target name by appending "(0)" before the extension
		while(FileUtil.fileExist(localPath)){
			int iLen = localPath.lastIndexOf(".");
			if(iLen>0){
				String fileFolder = localPath.substring(0, iLen);
				String fileType =  localPath.substring(iLen,localPath.length());
				localPath = fileFolder+"(0)"+fileType;
			}else{
				localPath = localPath+"(0)";
			}
		}
		Log.v("download", "prepare download....");
	}
	
	@Override
	public void run(){
		try {
			URL url = new URL(remoteUrl);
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
				FileOutputStream fs = new FileOutputStream(localPath);
				byte[] buffer = new byte[128];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					setPercent(filesize > 0 ? (bytesum /filesize)*100 : 0);
					fs.write(buffer, 0, byteread);
					String pc = getPercent()+"";
					// Zero is checked as text because the percent is a double whose string form is
					// "0.0".
					if("0.0".equals(pc)||"0".equals(pc)){
						setPercentInt(0);
					}else{
						setPercentInt(getInt(getPercent()));
					}
				}
				fs.close();
				inStream.close();
				// with no length given, the whole file has arrived once the stream ends
				if(filesize <= 0){
					setPercentInt(100);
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
		return Integer.parseInt(s.substring(0,s.indexOf('.')));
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

	public int getPercentInt() {
		return percentInt;
	}

	public void setPercentInt(int percentInt) {
		this.percentInt = percentInt;
	}
}
