/*
 * Sends HTTP POSTs on their own threads, keyed by a command number, and reports each result to an
 * OnHttpResponseListener. sendRequest ends any earlier thread for the same command before starting
 * a new one, so only the latest request per command can report back; threadMap is guarded by
 * synchronizing on it. Each HttpThread posts a JSON body with 20-second timeouts, reads the body
 * (gunzipping when marked gzip) while it is still running, then passes status, body and headers,
 * or the exception, to the listener. Ending a thread clears its listener and running flag, which
 * keeps a superseded request silent. Two static helpers check connectivity and find a local
 * address.
 */
package com.torrono.imusic.kalaok.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LightHttp {
	
	/**
	 * Holds the most recent thread per command; entries leave when replaced, stopped or when their
	 * thread finishes.
	 */
	HashMap<Integer,HttpThread> threadMap;

	/**
	 * 20,000 ms, used for both the connect timeout and the socket read timeout.
	 */
	public final int	SQL_TIME_OUT = 20*1000;

	public LightHttp(){
		
		threadMap = new HashMap<Integer,HttpThread>();
	}

	/**
	 * buildParams becomes the request URL and base64Params the request body; tag is handed back
	 * unchanged in every callback.
	 */
	public void post( int command, final String buildParams,final String base64Params , final OnHttpResponseListener onHttpListener ,Object tag)
	{
		sendRequest(command, buildParams,base64Params,onHttpListener,tag);
	}
		

	
	protected void sendRequest( int command, final String buildParams,final String base64Params , final OnHttpResponseListener onHttpListener ,Object tag) {
		
		HttpThread runable = null;
		// Lookup, termination and replacement happen under one lock, so two callers with the same
		// command cannot both leave their threads registered.
		synchronized (threadMap) {
			
			 runable = threadMap.get(command);
			if (runable != null) {
				
				threadMap.remove(command);
				runable.termiate();
			}
			
			runable = new HttpThread(command, buildParams, base64Params, onHttpListener,tag);
			threadMap.put(command,runable);
		}
		if(runable != null){
			runable.start();
		}

	}

	/**
	 * Ending every tracked thread clears its listener, so requests still in flight report nothing.
	 */
	public void stopConnect() {

		if (threadMap != null) {
			synchronized (threadMap) {
				if (threadMap.size() > 0) {

					Iterator<HttpThread> iterator = threadMap.values().iterator();
					while (iterator.hasNext()) {
						HttpThread runable = iterator.next();
						if (runable != null) {
							runable.termiate();
						}
					}
				}

				threadMap.clear();
			}
		}
	}
	
	/**
	 * Removes and ends only the first entry whose thread URL equals buildParams; a null argument
	 * matches nothing.
	 */
	protected void stopConnect(String buildParams) {

		if (threadMap != null) {
			synchronized (threadMap) {

				HttpThread runable = null;
				Iterator<Map.Entry<Integer, HttpThread>> iterator = threadMap.entrySet().iterator();
				while (iterator.hasNext()) {
					HttpThread item = iterator.next().getValue();
					if (item != null && buildParams != null && buildParams.equals(item.m_url)) {
						iterator.remove();
						runable = item;
						break;
					}
				}
				if (runable != null) {
					runable.termiate();
				}
			}
		}
	}
	
	protected class HttpThread extends Thread {

		private int command = 0;
		private String m_url = null;
		private OnHttpResponseListener listener = null;
		private String m_content = null;
		private HttpPost httpPost = null;
		private Boolean running = false;
		private Object  m_tag   = null;
		
		public HttpThread(int command,String url, String strContent, OnHttpResponseListener l,Object tag) {

			this.command = command;
			this.m_url = url;
			this.m_content = strContent;
			this.listener = l;
			this.m_tag    = tag;
		}

		/**
		 * running is cleared before the abort, so the exception the abort causes in execute or
		 * read fails the isRunning check and is not reported.
		 */
		public void termiate() {
			
			setRunning(false);
			this.listener = null;
			
			if (httpPost != null) {
				httpPost.abort();
			}
			
			httpPost = null;
			this.m_url = null;
			this.m_content = null;
			System.gc();
		}

		protected boolean isRunning() {
			
			synchronized (this) {
				return this.running;
			}

		}

		public void setRunning(boolean bRunning) {
			
			synchronized (this) {
				this.running = bRunning;
			}

		}
		
		protected void notifyException( Exception e ){
			
			// Both checks are needed: a terminated thread has a null listener and running false.
			if (listener != null && isRunning()) {
				listener.onException(command,e,m_tag);
			}
		}
		
		protected void notifyResponse( int code ,String content, Header[] headers ){
			
			if (listener != null &&  isRunning()) {
				listener.onHttpRespondContent(command,code,content, headers,m_tag);
			}
		}

	
		protected void doRequest() {
			// A null or empty URL is reported at once as an exception and no request is made.
			if(m_url != null && !"".equals(m_url)){
				
				String content = "";
				HttpPost post = new HttpPost(m_url);
				httpPost = post;
				post.setHeader("Content-Type","application/json;charset=UTF-8");
				// Turning off Expect: 100-continue sends the body without waiting for the server's
				// go-ahead.
				post.getParams().setBooleanParameter("http.protocol.expect-continue",false);
				post.setHeader("Connection", "close");

				try {
					if (m_content != null && m_content.length() > 0)
						post.setEntity(new StringEntity(m_content,"UTF-8"));
				} catch (Exception e1) {
	
					e1.printStackTrace();
					notifyException(e1);
					return;
				} 
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpParams httpPara = httpClient.getParams();
				
				HttpConnectionParams.setSoTimeout(httpPara, SQL_TIME_OUT);
				HttpConnectionParams.setConnectionTimeout(httpPara, SQL_TIME_OUT);
				
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, SQL_TIME_OUT);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SQL_TIME_OUT);
				try {
					
					HttpResponse httpResponse = httpClient.execute(post);
					int status_code = httpResponse.getStatusLine().getStatusCode();
					// Used for non-200 replies: a single fixed Command-Timestamp header; a 200
					// reply replaces it with the real response headers.
					Header[] headers = new Header[] { new BasicHeader("Command-Timestamp",
							"[[1,1],[2,1],[3,1],[4,1],[5,1]]") };

					if (status_code == HttpStatus.SC_OK) {

						HttpEntity httpEntity = httpResponse.getEntity();
						String encoding_value = "";
						if (httpEntity != null && httpEntity.getContentEncoding() != null)
							encoding_value = httpEntity.getContentEncoding().getValue();

						headers = httpResponse.getAllHeaders();

						StringBuffer sBuffer = new StringBuffer();
						InputStream in_stream = httpEntity.getContent();
						try {
						// Gzip is unwrapped only when the entity's Content-Encoding is gzip,
						// compared without regard to case.
						if ("gzip".equalsIgnoreCase(encoding_value)) {
							in_stream = new GZIPInputStream(in_stream);
						}

						// No charset is given, so the body is decoded with the platform default
						// encoding.
						InputStreamReader reader = new InputStreamReader(in_stream);
						char[] chBuf = new char[4096];

						// Stops early once the thread is terminated; the partial text is then not
						// reported, since notifyResponse checks running too.
						while (isRunning()) {
							int length = reader.read(chBuf);
							if (length > 0) {

								sBuffer.append(chBuf, 0, length);

							} else {
								break;
							}
						}

						content = sBuffer.toString();
						in_stream.close();
						reader.close();
						} finally {
							in_stream.close();
						}
						System.gc();

					} else {
						// For any non-200 status the listener gets the status line's reason phrase
						// as the content.
						content = httpResponse.getStatusLine().getReasonPhrase();
					}

					notifyResponse(status_code, content, headers);
					
				} catch (ClientProtocolException e) {
				
					e.printStackTrace();
					notifyException(e);
					
				} catch (IOException e) {
					
					e.printStackTrace();
					notifyException(e);

				}

				// A thread that finished without being superseded removes the first map entry with
				// its URL, which also ends itself and clears its listener after the callback has
				// fired.
				if (isRunning()) {
					stopConnect(m_url);
				}
				
				httpPost = null;

			}else{
				
				Exception exception = new Exception("url error!");
				notifyException(exception);
			}
		
		}

		@Override
		public void run() {

			// running is true only while doRequest runs, which gates every callback.
			setRunning(true);
			doRequest();
			setRunning(false);

		}
	}
	
	
	/**
	 * Returns true as soon as any network reports CONNECTED; it prints the type, subtype and extra
	 * info of each network it checks, and returns false when no manager or network list is
	 * available.
	 */
	@SuppressLint("NewApi")
	public static boolean isNetworkAvailable(Activity mActivity) {

		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getApplicationContext()
																	.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {

				for (int i = 0; i < info.length; i++) {
					System.out.println("network:" + i + " typeName:" + info[i].getTypeName());
					System.out.println("network:" + i + " SubtypeName:" + info[i].getSubtypeName());
					System.out.println("network:" + i + " ExtraInfo:" + info[i].getExtraInfo());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {

						result = true;
						break;
					}
				}

			}
		}

		
		return result;
	}
		
	/**
	 * Returns the first non-loopback address on any interface that answers isReachable within 100
	 * ms, or null if none does or the lookup throws; each check can block for up to that timeout.
	 */
	public static  String getLocalIpAddress() {  
		  String ipaddress = null;   
		        try {  
		            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en  
		                    .hasMoreElements();) {  
		                NetworkInterface intf = en.nextElement();  
		                for (Enumeration<InetAddress> enumIpAddr = intf  
		                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
		                    InetAddress inetAddress = enumIpAddr.nextElement();  
		                    if (!inetAddress.isLoopbackAddress()) {  
		                        if(inetAddress.isReachable(100))
		                        {
		                        	ipaddress = inetAddress.getHostAddress(); 
		                        	return ipaddress;
		                        }
		                    }  
		                }  
		            }  
		        } catch (SocketException ex) {  
		             
		        } catch (IOException e) {  
		             
					e.printStackTrace();
				}  
		       
		        
		        return ipaddress;  
		    }  
		
	
	
	
}
