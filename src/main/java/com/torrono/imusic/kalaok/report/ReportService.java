/*
 * Runs a background loop that drains report rows from the content provider at
 * ReportBaseColumns.CONTENT_URI and posts each row's body as JSON to that row's url. onCreate
 * starts the worker thread and registers a ContentObserver. The worker sleeps one second between
 * passes, takes one row with pollReport, which deletes it, and hands it to sendReport. When the
 * observer sees stored rows it interrupts the worker, so the sleep ends early. onDestroy
 * unregisters the observer and stops the loop.
 */
package com.torrono.imusic.kalaok.report;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.torrono.imusic.kalaok.comm.LightHttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("NewApi") 
public class ReportService extends Service {
	
	final String TAG = "ReportService";

	/**
	 * Value in milliseconds, used as both the connection timeout and the socket timeout in
	 * sendReport.
	 */
	static final int SQL_TIME_OUT = 3000;

	static Uri reportUri = null;

	ArrayList<ReportObject> pending;
	
	LightHttp lightHttp;

	/**
	 * One report, made of the destination url and the JSON body text.
	 */
	class ReportObject {
		public String m_url;
		public String m_content;
		public ReportObject(String url, String content) {
			this.m_url = url;
			this.m_content = content;
		}
	} 
	
	@Override
	public void onCreate() {
		super.onCreate();
		pending = new ArrayList<ReportObject>();
		this.worker = new ServiceRunnable();
		this.workerThread = new Thread(worker);
		this.workerThread.start();

		
		observer = new ReportObserver();
        // Passing true also delivers changes to uris below CONTENT_URI, such as single-row uris.
        getContentResolver().registerContentObserver(ReportBaseColumns.CONTENT_URI, true, observer);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Appends under the list's lock; once onDestroy has set pending to null, the call is ignored.
	 */
	void enqueue(ReportObject log) {
		if (pending != null) {
			synchronized (pending) {
				pending.add(log);
			}
		}
	}

	
	/**
	 * Removes from the head, so items come out in the order they were enqueued; returns null when
	 * the list is empty or after onDestroy.
	 */
	ReportObject dequeue() {
		ReportObject result = null;
		if (pending == null) {
			return result;
		}
		synchronized (pending) {
			if (pending.size() > 0) {
				result = pending.remove(0);
			}
		}
		return result;
	}
	
	/**
	 * Takes the first row of an unsorted query, so the provider decides which report comes first.
	 * The row is deleted here, before sendReport runs, so the returned object is the only
	 * remaining copy. Returns null when there is no resolver, no cursor or no row.
	 */
	ReportObject pollReport() {
		ReportObject result = null;
		ContentResolver cr = this.getContentResolver();
		if (cr == null) return result;
		
		Cursor c = cr.query(ReportBaseColumns.CONTENT_URI, null, null, null, null);
		if (c != null) {
			if (c.getCount() > 0 && c.moveToFirst()) {
				int id = c.getInt(c.getColumnIndex("_id"));
				String url = c.getString(c.getColumnIndex("url"));
				String content = c.getString(c.getColumnIndex("body"));
				Uri uri = ContentUris.withAppendedId(ReportBaseColumns.CONTENT_URI, id);
				cr.delete(uri, null, null);
				
				result = new ReportObject(url, content);
				c.close();
			} else {
				c.close();
			}
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
		// terminate clears the loop flag and interrupt cuts the current sleep short; the thread
		// may still poll and send one more report before it sees the flag.
		if (worker != null) {
			worker.terminate();
			worker = null;
		}
		if (workerThread != null) {
			workerThread.interrupt();
			workerThread = null;
		}
		pending.clear();
		pending = null;
		super.onDestroy();
	}
	
	ServiceRunnable worker;
	Thread workerThread;
	ReportObserver observer;
	
	class ServiceRunnable implements Runnable {
		boolean running = false;
		public void terminate() {
			running = false;
		}
		@Override
		public void run() {
			running = true;
			// Each pass sends at most one report, so without interrupts five stored rows take
			// about five seconds to drain. An interrupt is caught and only ends the sleep.
			// Exceptions from sendReport are caught so that one bad report does not stop the loop.
			while (running) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ReportObject report = pollReport();
				if (report != null) {
					try {
						sendReport(report);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	class ReportObserver extends ContentObserver {

        public ReportObserver() {
            // The Handler is created during onCreate, so onChange runs on the service's main
            // thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
        	ReportService context = ReportService.this;
            Cursor c = context.getContentResolver().query(ReportBaseColumns.CONTENT_URI, null, null, null, null);
            if (c != null) {
            	// Wakes the worker only when at least one row is stored.
            	if ((c.getCount() > 0) && (context.workerThread != null)){
            		context.workerThread.interrupt();
            	}
            	c.close();
            }
        }
    }
	
	/**
	 * Returns -1 for a null report or an empty url or body. Returns -0xff (-255) when the entity
	 * can't be built or when the request or the response reading throws. Otherwise it returns the
	 * HTTP status code, such as 200 or 404.
	 */
	int sendReport(ReportObject report) {
		int rc = -1;
		if (report == null) {
			return rc;
		}
		String	url = report.m_url;
		String	content = report.m_content;
		
		if ((url == null)||("".equals(url)) ||(content == null)||("".equals(content)))
			return rc;
		
		rc = -0xff;
		
		HttpPost request = new HttpPost(url);
		request.setHeader("Content-Type", "application/json;charset=UTF-8");
		// With Expect: 100-continue turned off, the body is sent at once instead of after an
		// interim reply.
		request.getParams().setBooleanParameter(
				CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		request.setHeader("Connection", "close");

		try {
			request.setEntity(new StringEntity(content, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return rc;
		}
		// A new client is made for each report, and the finally block shuts down its connection
		// manager whether or not the request succeeded.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setSoTimeout(httpParameters, SQL_TIME_OUT);
		HttpConnectionParams.setConnectionTimeout(httpParameters, SQL_TIME_OUT);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, SQL_TIME_OUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				SQL_TIME_OUT);
		HttpResponse response;
		int nStatusCode;
		try {
			response = httpClient.execute(request);
			nStatusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 请求和响应都成功了
				InputStream in_stream = null;
				InputStreamReader in_reader = null;

				// A 200 body is read to the end and then closed; an IOException while reading
				// skips the rc assignment below, so rc stays -0xff.
				try {
					in_stream = response.getEntity().getContent();
					in_reader = new InputStreamReader(in_stream);
					StringBuffer sBuffer = new StringBuffer();
					char[] chBuf = new char[1024 * 4];

					int iBufLen = 0;
					while ((iBufLen = in_reader.read(chBuf)) > 0) {
						sBuffer.append(chBuf, 0, iBufLen);
					}
					String strTemp =  sBuffer.toString();
				} finally {
					if (in_stream != null) {
						in_stream.close();
					}
					if (in_reader != null) {
						in_reader.close();
					}
				}
			} else {
				String strErroInfo = response.getStatusLine()
						.getReasonPhrase();
			}
			rc = nStatusCode;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return rc;
	}
}
