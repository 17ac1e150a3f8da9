/*
 * Downloads one remote URL into a local file on its own thread, either resuming from a byte offset
 * or rewriting the whole file, and reports progress, completion or failure to a listener. run()
 * first opens a connection only to read Content-Length, then opens a second one for the transfer.
 * Progress and end states are posted as Messages to messageHandler, which calls the listener on
 * the thread that built this object. terminate() clears the running flag and disconnects, so the
 * copy loops stop after their current read.
 */
package com.torrono.imusic.kalaok.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 * 线程
 * 
 */
public class FileDownloadThread extends Thread 
{
    /**
     * State codes kept in state; exitThread reports completion only for STATUS_DONE, and any other
     * code passed to it reports an exception.
     */
    public static final int STATUS_FAIL = 0xFF;
    public static final int STATUS_WAITING = 0x01;
    public static final int STATUS_CONNECTTING = 0x02;
    public static final int STATUS_DOING = 0x03;    
    public static final int STATUS_DONE = 0x04;
    public static final int STATUS_EXCEPTION = 0x05;   
    /**
     * Connect timeout in milliseconds (60 s), set only on the resuming request.
     */
    public static final int HTTP_GET_TIME_OUT = 60000;
    
    
    /**
     * 描述: <FileDownloadThread事件 >. 
     * <br>详细: 
     * <br>
     */
    public interface OnThreadChangeListener 
    {
        /**
         * Called on the thread that owns messageHandler, not on the download thread; percent is
         * the whole-number share of contentLength written so far.
         */
        public void onCompletion();
        public void onProgressChange(int percent);	
        public void onException();
    }
    
    /** 正在运行标志**/
    private boolean running = true;
    /** 远程路径**/
    private String remoteUrl;
    /** 本地路径**/
    private String localPath;
    /** 当前线程的状态 **/
    private int state;
    /**开始下载的位置**/
    private long rangeFrom;
    /**已下载长度**/
    private long downloadedBytes;
    private long spareLength;
    /** 内容长度**/
    private long contentLength;
    /**
     * Kept in a field so terminate() can disconnect it from another thread.
     */
    private HttpURLConnection connection;
    
    private OnThreadChangeListener listener;

    /**
     * Marks the local file for deletion when the JVM exits and sets STATUS_WAITING only when a
     * local path is given; with a null or empty path state stays 0. rangs is the byte offset to
     * resume from, and 0 means a full download.
     */
    public FileDownloadThread(String remoteUrl, String localUrl, long rangs) 
    {
    	this.remoteUrl = remoteUrl;
    	this.localPath = localUrl;
    	this.rangeFrom = rangs;
    	this.contentLength = 0;
    	if (localUrl != null && !"".equals(localUrl)) 
    	{
    		File file = new File(localUrl);
    		file.deleteOnExit();
    		setThreadState(STATUS_WAITING);
    	}
    }

    /**
     * Same setup as the three-argument constructor, plus the listener.
     */
    public FileDownloadThread(String remoteUrl, String localUrl, long rangs, OnThreadChangeListener l) 
    {
    	this.remoteUrl = remoteUrl;
    	this.localPath = localUrl;
    	this.rangeFrom = rangs;
    	this.contentLength = 0;
    	if (localUrl != null && !"".equals(localUrl)) 
    	{
    		File file = new File(localUrl);
    		file.deleteOnExit();
    		setThreadState(STATUS_WAITING);
    	}
    	this.listener = l;
    }
    
    /**
     *设置线程的状态
     */
    public void setThreadState(int state) 
    {
    	this.state = state;
    }

    /**
     * 获取当前程序的运行状态
     */
    public int getThreadState() 
    {
    	return state;
    }

    /**
     * 描述: <设置下载事件监听器>. 
     * <br>详细: 
     * <br>
     *
     * @param l
     */
    public void setEventListener(OnThreadChangeListener l)
    {
    	this.listener = l;
    }
    
    /**
     * 描述: <结束线程>. 
     * <br>详细: 
     * <br>
     *
     * @param state
     */
    public void exitThread(int state) 
    {
    	// what=1 means completion and 2 means exception; the listener runs later on the handler's
    	// thread. A failure also stops the loop and drops the connection through terminate().
    	this.state = state;
    	if (this.state == STATUS_DONE )
    	{
    		Message msg = Message.obtain();
    		msg.what = 1;
    		messageHandler.sendMessage(msg);
    	}
    	else
    	{
    		Message msg = Message.obtain();
    		msg.what = 2;
    		messageHandler.sendMessage(msg);
    		
//    		终止线程
    		terminate();
    	}
    }
    
//    Handler
	private Handler messageHandler = new Handler() 
    {
		// The no-argument Handler binds to the Looper of the thread that constructs this object,
		// because field initializers run inside the constructor, so that thread must have a
		// Looper. Codes: 1 completion, 2 exception, 3 progress with the percent in arg1.
		public void handleMessage(Message msg) 
		{
			if( msg != null )
			{
//				已完成事件分发器
				if( msg.what == 1 )
				{
					dispatchCompletion(FileDownloadThread.this);
				}
//				异常事件分发器
				else if( msg.what == 2 )
				{
					dispatchException(FileDownloadThread.this);
				}
//				更新进度分发器
				else if( msg.what == 3 )
				{
					int percent = msg.arg1;
					dispatchProgress(FileDownloadThread.this, percent);
				}
			}
		}
		
    };
	
    /**
     * [事件分发器]
     */
    static void dispatchProgress( FileDownloadThread thread, int percent )
    {
    	thread.onProgressChange(percent);
    }
    
    /**
     * [事件分发器]
     */
    private void onProgressChange(int percent)
    {
    	// Events are dropped while no listener is set.
    	if (this.listener != null) 
    	{
    		this.listener.onProgressChange(percent);
    	}
    }
	
	/**
     * [事件分发器]
     */
    static void dispatchCompletion( FileDownloadThread thread )
    {
    	thread.onCompletion();
    }
    
    /**
     * [事件分发器]
     */
	private void onCompletion() 
	{
    	if(this.listener != null ) 
    	{
    		this.listener.onCompletion();
    	}
		
	}
		
    /**
     * [事件分发器]
     */
    static void dispatchException( FileDownloadThread thread )
    {
    	thread.onException();
    }
    
    /**
     * [事件分发器]
     */
    private void onException() 
    {
    	if(this.listener != null )
    	{
    		this.listener.onException();
    	}
    }
    
    
    @Override
    public void run() 
    {
    	setThreadState(STATUS_CONNECTTING);
    	//第一次连接读取文件长度
    	try 
    	{
    		URL url = new URL(remoteUrl);
    		connection = (HttpURLConnection) url.openConnection();
    		
	        // This first request only learns the total size; if the header is missing or the
	        // status is neither 200 nor 206, contentLength stays 0.
	        int code = connection.getResponseCode();
	      //判断连接是否上
    		if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) 
    		{
    			String length = connection.getHeaderField("Content-Length");
    			if ( length != null ) 
    			{
    				this.contentLength = Long.parseLong( length );
    				logInfo("this content length is " + this.contentLength );
    			}
    		}
    		
    		connection.disconnect();
    		
    		// A fresh connection carries the transfer, because request headers such as Range
    		// cannot be set on a connection that has already connected.
    		connection = (HttpURLConnection) url.openConnection();
    		
    		File file = new File(localPath);
    		if (!file.exists()) 
    		{
    			file.createNewFile();
    		}
    		// rangeFrom must lie between 0 and the current file length; for example, resuming at
    		// 4096 needs at least 4096 bytes already on disk.
    		if (!file.exists() || rangeFrom < 0) 
    		{
    			exitThread(STATUS_EXCEPTION);
    		}
    		else 
    		{
    			if (rangeFrom > file.length()) 
    			{
    				exitThread(STATUS_EXCEPTION);
    			}
    			else 
    			{    			    				
    				if (rangeFrom > 0) 
    				{
    					// Open-ended range: rangeFrom 4096 gives "bytes=4096-", which asks for
    					// everything from that byte onward.
    					String range = "bytes=" + rangeFrom + "-";
    					connection.setRequestProperty("Referer", remoteUrl);
    					connection.setRequestProperty("Charset", "UTF-8");
    					connection.setRequestProperty("Range", range);
    					connection.setRequestProperty("Connection", "Keep-Alive");
    					connection.setConnectTimeout( HTTP_GET_TIME_OUT );
    					connection.connect();

    					int code1 = connection.getResponseCode();
    					logInfo("\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ub8fa" + code1);
    					if (code1 != HttpURLConnection.HTTP_OK && code1 != HttpURLConnection.HTTP_PARTIAL) 
    					{
    						exitThread(STATUS_EXCEPTION);
    						logInfo("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
    						return;
    					}
    					logInfo("\ufffd\ufffd\u02bc\u0434\ufffd\ufffd\ufffd\u013c\ufffd");
    					setThreadState(STATUS_DOING);

    					// "rwd" writes each block's content synchronously to storage, so the bytes
    					// already received stay on disk for a later resume.
    					RandomAccessFile raf = new RandomAccessFile(localPath, "rwd");
    					InputStream is = connection.getInputStream();
    					byte[] buffers = new byte[1024 * 4];
    					int ch = buffers.length;
    					int pos = -1;
    					if (code1 == HttpURLConnection.HTTP_OK) 
    					{
    						// The server ignored the range and sends the whole file.
    						rangeFrom = 0;
    					}
    					raf.seek(rangeFrom);
    					this.downloadedBytes = rangeFrom;
    					// Stops at contentLength, at end of stream, or when terminate() clears
    					// running; downloadedBytes starts at the resume offset, so the percent
    					// covers the whole file.
    					while (running && this.downloadedBytes < contentLength ) 
    					{
    						int len = is.read(buffers, 0, ch);
    						if (len == -1)
    							break;
    						raf.write(buffers, 0, len);
    						this.downloadedBytes += len;
    						
    						// For example, 2,560,000 of 5,120,000 bytes gives 50. A Message is
    						// posted only when this whole number changes, not for every 4 KB
    						// block.
    						int percent = (int) ((this.downloadedBytes * 100 / contentLength) );
    						if( percent != pos )
    						{	
    							pos = percent;
    							
    							Message msg = Message.obtain();
    							msg.what = 3;
    							msg.arg1 = pos;
    							messageHandler.sendMessage(msg);
    						}
    					}
    					logInfo("\ufffd\u0631\ufffd\ufffd\ufffd\ufffd\ufffd");
    					raf.close();
    					is.close();
    				} 
    				else 
    				{
    					// Offset 0: the file is truncated and rewritten from the start, reading
    					// until end of stream whatever contentLength says.
    					FileOutputStream fos = new FileOutputStream(localPath);;
    					DataOutputStream dos = new DataOutputStream(fos);
    					BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
    					byte[] buffers = new byte[1024 * 4];
    					this.downloadedBytes = 0;
    					int pos = -1;
    					while (running) 
    					{
    						int len = bis.read(buffers);
    						if (len <= 0) 
    						{
    							break;
    						}
    						dos.write(buffers, 0, len);
    						this.downloadedBytes += len;
//    						更新百分比
							int percent = (int) ((this.downloadedBytes * 100 / contentLength) );
    						if( percent != pos )
    						{	
    							pos = percent;
    							
    							Message msg = Message.obtain();
    							msg.what = 3;
    							msg.arg1 = pos;
    							messageHandler.sendMessage(msg);
    						}
    					}
    					if ( bis != null ) 
    					{
    						bis.close();
    					}
    					if ( dos != null ) 
    					{
    						dos.close();
    					}
    					if ( fos != null ) 
    					{
    						fos.close();
    					}
    				}
    				// Only an exact match with Content-Length reports completion; a short or
    				// stopped transfer ends without any listener event.
    				if (this.downloadedBytes == this.contentLength) 
    				{
    					exitThread(STATUS_DONE);
    					logInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
    				} 
    				else 
    				{
    					logInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u0436\ufffd :  + ( m_down_length) + '/' + m_content_size + ");
    				}
    				
    				this.localPath = null;
    				this.remoteUrl = null;
    			
    			}  
    		}
    		
    	}
    	catch(Exception ex) 
    	{
    		// Any failure ends as STATUS_EXCEPTION, including I/O errors and, in the full-download
    		// branch, the division by a zero contentLength when no Content-Length header arrived.
    		exitThread(FileDownloadThread.STATUS_EXCEPTION);
    		ex.printStackTrace();
    	}
    }
    
    /**
     * 终止线程
     */
    public void terminate() 
    {
    	// The copy loops check this flag before each read, so they exit after the read in
    	// progress.
    	running = false;
		if ( connection != null ) 
		{   			
			connection.disconnect();
			connection = null;
		}
    }

    /**
     * 输出文件信息
     */
    private void logInfo(String content) 
    {
    	if ( content != null ) 
    	{
    		Log.i("info", content);
    	}
    }

}
