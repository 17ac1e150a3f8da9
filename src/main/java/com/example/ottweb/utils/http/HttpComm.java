/*
 * Runs each HTTP request on its own background thread and hands the result back through a Handler
 * to an OnHttpPostListener, tagged with the caller's command number. Every postHttp/getHttp call
 * goes through postTask/getTask, which first calls stopConnect, so each HttpComm tracks only the
 * most recently started HttpThread. HttpThread.run sends either a POST through Apache HttpClient
 * or a GET with a built query string through HttpURLConnection, both carrying device and signature
 * headers. Results and exceptions are wrapped in MessageData and posted to m_handlerPost, which
 * calls the listener on the Handler's thread. isNetworkAvailable is a separate static connectivity
 * check.
 */
package com.example.ottweb.utils.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.ottweb.OttApplication;
import com.example.ottweb.utils.ConfigUtils;
import com.example.ottweb.utils.DeviceUtils;
import com.example.ottweb.utils.MD5Util;
import com.example.ottweb.utils.MarketConfigUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpComm {

    private final String TAG = "HttpComm";
    public static final String KEY_DEVICE_MODEL = "deviceModel";

    /**
     * Milliseconds, applied as both the connect and the read timeout on every request path, so a
     * stalled server can hold a worker thread for up to 60 s per phase.
     */
    public final int SQL_TIME_OUT = 60000; // 60s

    /**
     * The task most recently started; stopConnect terminates and forgets it before each new task,
     * so earlier threads are no longer tracked here.
     */
    private HttpThread mHttpThread = null;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * HttpComm, so listener callbacks run on that thread, and constructing HttpComm on a thread
     * without a Looper throws.
     */
    public Handler m_handlerPost = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageData data;
            Object objData = msg.obj;
            // Exact class comparison, so only MessageData itself is accepted, not a subclass.
            if (objData.getClass() == MessageData.class) {
                data = (MessageData) objData;
                // The listener was captured when the worker built the message; it is null if
                // termiate ran before that, and the result is then dropped.
                OnHttpPostListener listener = data.listener;

                if (listener != null) {
                    // Exceptions reach onException only when the payload really is an Exception;
                    // data.code is 0 here and not passed on.
                    if (msg.what == TASK_EXCEPTION) {
                        if (data.object != null
                                && data.object instanceof Exception) {
                            listener.onException(data.command,
                                    (Exception) data.object);
                        }
                    } else if (msg.what == TASK_SUCCESS) {
                        // A null payload is dropped silently, so the listener gets no callback at
                        // all.
                        if (data.object == null)
                            return;

                        // Only String payloads are delivered, together with the HTTP status
                        // carried in data.code.
                        if (data.object.getClass() == String.class) {
                            listener.onHttpRespondContent(data.command,
                                    data.code, (String) data.object);
                        }
                    }
                }
            }

        }
    };

    public HttpComm() {

    }

    /**
     * Always returns 0; the request is only started here, and its outcome arrives later through l.
     */
    public int postHttp(int command, String url, Cookie cookie,
                        List<NameValuePair> lstContent, OnHttpPostListener l) {
        postTask(command, url, cookie, lstContent, l);
        Log.i(TAG, "----postHttp--URL--" + url);
        return 0;
    }

    public int postHttp(int command, String url, Cookie cookie,
                        String strContent, OnHttpPostListener l) {
        postTask(command, url, cookie, strContent, l);
        Log.i(TAG, "----postHttp--URL--" + url);
        return 0;
    }


    /**
     * Same as postHttp but for GET, where the content becomes the query string instead of a body.
     */
    public int getHttp(int command, String url, Cookie cookie,
                       String strContent, OnHttpPostListener l) {
        getTask(command, url, cookie, strContent, l);
        return 0;
    }

    public int getHttp(int command, String url, Cookie cookie,
                       List<NameValuePair> lstContent, OnHttpPostListener l) {
        getTask(command, url, cookie, lstContent, l);
        return 0;
    }

    /**
     * stopConnect runs first, so the previous task loses its listener and, where it stored an
     * abortable request, is aborted before the new thread starts.
     */
    protected void postTask(int command, String url, Cookie cookie,
                            List<NameValuePair> lstContent, OnHttpPostListener l) {
        stopConnect();

        mHttpThread = new HttpThread(POST, command, url, cookie, lstContent, l);
        Thread thread = new Thread(mHttpThread);
        thread.start();
    }

    protected void postTask(int command, String url, Cookie cookie,
                            String strContent, OnHttpPostListener l) {
        stopConnect();

        mHttpThread = new HttpThread(POST, command, url, cookie, strContent, l);
        Thread thread = new Thread(mHttpThread);
        thread.start();
    }

    protected void getTask(int command, String url, Cookie cookie,
                           List<NameValuePair> lstContent, OnHttpPostListener l) {
        stopConnect();

        mHttpThread = new HttpThread(GET, command, url, cookie, lstContent, l);
        Thread thread = new Thread(mHttpThread);
        thread.start();
    }

    protected void getTask(int command, String url, Cookie cookie,
                           String strContent, OnHttpPostListener l) {
        stopConnect();

        mHttpThread = new HttpThread(GET, command, url, cookie, strContent, l);
        Thread thread = new Thread(mHttpThread);
        thread.start();
    }

    /**
     * termiate clears the old task's listener and aborts its stored request; System.gc only asks
     * the VM for a collection and guarantees nothing.
     */
    public void stopConnect() {
        if (mHttpThread != null) {
            mHttpThread.termiate();
            mHttpThread = null;
            System.gc();
        }
    }

    /**
     * Sent as the deviceid header by both request paths that run chooses; KEYWORD below is
     * prefixed to the timestamp to form the signature input.
     */
    private static final String DEVICEID = "10020";
    // 请求签名用的密钥
    private static final String KEYWORD = "YOUR_SIGNATURE_KEY";
    /**
     * Passed to HttpThread as bPost; run calls excutePostForXC when true and excuteGetForXC when
     * false.
     */
    private static final boolean POST = true;
    private static final boolean GET = false;
    /**
     * Used as Message.what so the Handler can tell a failure from a response.
     */
    private static final int TASK_EXCEPTION = 1;
    private static final int TASK_SUCCESS = 2;

    /**
     * Carries one result across threads: code is the HTTP status (0 for exceptions), and object is
     * the response String or the Exception.
     */
    protected class MessageData {
        public int command;
        public int code;
        public Object object;
        public OnHttpPostListener listener;
    }

    /**
     * Holds one request's inputs and the in-flight request objects that termiate may abort from
     * the caller's thread.
     */
    protected class HttpThread implements Runnable {
        private int command = 0;
        private String mPath = null;
        private Cookie mCookie = null;
        private List<NameValuePair> paramsList = null;
        /**
         * Volatile because termiate clears it on the caller's thread while the worker reads it
         * when building messages.
         */
        private volatile OnHttpPostListener listener = null;
        private String paramsContent = null;
        private boolean isPost = POST; // 默认使用POST
        private HttpGet mHttpGet = null;
        private volatile HttpPost mHttpPost = null;

        /**
         * String variant: paramsList stays null, so strContent is used as the POST body or as the
         * raw query string.
         */
        public HttpThread(boolean bPost, int command, String url, Cookie cookie,
                          String strContent, OnHttpPostListener l) {
            this.command = command;
            this.mPath = url;
            this.mCookie = cookie;
            this.paramsContent = strContent;
            this.listener = l;

            isPost = bPost;
        }

        /**
         * List variant: every request method checks paramsList before paramsContent, so the list
         * wins.
         */
        public HttpThread(boolean bPost, int command, String url, Cookie cookie,
                          List<NameValuePair> lstContent, OnHttpPostListener l) {
            this.command = command;
            mPath = url;
            mCookie = cookie;
            paramsList = lstContent;
            listener = l;

            isPost = bPost;
        }

        /**
         * Aborting makes a blocked execute call fail; the exception is then posted with the
         * already-null listener, and the Handler ignores it.
         */
        public void termiate() {
            listener = null;

            if (mHttpGet != null) {
                mHttpGet.abort();
            }
            mHttpGet = null;

            if (mHttpPost != null) {
                mHttpPost.abort();
            }
            mHttpPost = null;
        }

        /**
         * Packs the exception with code 0 and the current listener, then queues it for the
         * Handler.
         */
        protected void handlerException(Exception e) {
            if (m_handlerPost != null) {
                MessageData messageData = null;
                Message message = m_handlerPost.obtainMessage();
                messageData = new MessageData();
                messageData.code = 0;
                messageData.command = command;
                messageData.listener = listener;
                messageData.object = e;

                message.what = TASK_EXCEPTION;
                message.obj = messageData;
                m_handlerPost.sendMessage(message);
            }
        }

        /**
         * content is either the response body or a short error text, depending on which request
         * method called this.
         */
        protected void handlerResponse(int code, String content) {
            if (m_handlerPost != null) {
                MessageData messageData = null;
                Message message = m_handlerPost.obtainMessage();
                messageData = new MessageData();
                messageData.code = code;
                messageData.command = command;
                messageData.listener = listener;
                messageData.object = content;

                message.what = TASK_SUCCESS;
                message.obj = messageData;
                m_handlerPost.sendMessage(message);
            }
        }

        /**
         * Sends a POST through a fresh DefaultHttpClient; a list becomes a form-encoded body, a
         * non-empty string a plain body, and an empty string no body at all.
         */
        protected void postRequest() {
            mHttpPost = new HttpPost(mPath);
            try {
                mHttpPost.setHeader("Content-Type",
                        "application/json;charset=UTF-8");
                // Turning off expect-continue sends the body at once instead of waiting for a 100
                // Continue reply.
                mHttpPost.getParams().setBooleanParameter(
                        "http.protocol.expect-continue", false);
                mHttpPost.setHeader("Connection", "close");

                if (paramsList != null) {
                    mHttpPost.setEntity(new UrlEncodedFormEntity(paramsList,
                            HTTP.UTF_8));
                } else if (paramsContent != null && paramsContent.length() > 0) {
                    mHttpPost.setEntity(new StringEntity(paramsContent,
                            HTTP.UTF_8));
                }
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is reported to the listener and nothing is sent.
                e.printStackTrace();
                handlerException(e);
                return;
            } catch (Exception e) {
                // Any other setup failure is only printed, and the request is still sent.
                e.printStackTrace();
            }

            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            HttpParams httpParameters = mHttpClient.getParams();
            // The timeouts are set twice, once through the helper and once by raw parameter name,
            // with the same value.
            HttpConnectionParams.setSoTimeout(httpParameters, SQL_TIME_OUT);
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    SQL_TIME_OUT);

            mHttpClient.getParams().setParameter("http.connection.timeout",
                    SQL_TIME_OUT);
            mHttpClient.getParams().setParameter("http.socket.timeout",
                    SQL_TIME_OUT);

            // The cookie goes into this fresh client's store only, so it lasts for this one
            // request.
            if (mCookie != null) {
                mHttpClient.getCookieStore().addCookie(mCookie);
            }

            // termiate may already have cleared mHttpPost, in which case nothing is sent.
            if (mHttpPost != null) {
                try {
                    HttpResponse mResponse = mHttpClient.execute(mHttpPost);
                    int nStatusCode = mResponse.getStatusLine().getStatusCode();
                    String strContent = null;
                    // On 200 the whole body is read; any other status reports the status line's
                    // reason phrase instead of the body.
                    if (mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity mHttpEntity = mResponse.getEntity();
                        InputStreamReader isr = new InputStreamReader(
                                mHttpEntity.getContent());
                        StringBuffer sBuffer = new StringBuffer();
                        // Reads 1024 chars at a time, decoding with the platform default charset
                        // because no charset is given to the reader.
                        char[] chBuf = new char[1024];
                        int nCount = 0;
                        while ((nCount = isr.read(chBuf)) > 0) {
                            sBuffer.append(chBuf, 0, nCount);
                        }
                        strContent = sBuffer.toString();
                    } else {
                        strContent = mResponse.getStatusLine()
                                .getReasonPhrase();
                    }

                    handlerResponse(nStatusCode, strContent);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handlerException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    handlerException(e);
                }

                // Cleared so that a later termiate does not abort a request that has already
                // finished.
                mHttpPost = null;
            }
        }

        /**
         * POST path used by run: it adds device, timestamp and signature headers and reports the
         * body only on 200.
         */
        protected void excutePostForXC() {
            BufferedReader reader = null;
            HttpClient httpClient = null;
            try {
                httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost();
                // Stored in the shared field so that termiate can abort this request from another
                // thread.
                mHttpPost = httpPost;
                httpPost.setURI(new URI(mPath));

                System.out.println("请求地址：" + mPath);
                System.out.println("请求参数：" + paramsList);

                HttpEntity uef = null;
                // Same precedence as postRequest, but an empty string still becomes an empty
                // entity, and when both inputs are null the entity is null.
                if (paramsList != null) {
                    uef = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
                } else if (paramsContent != null) {
                    uef = new StringEntity(paramsContent, HTTP.UTF_8);
                }
                // 设置设备信息和认证信息
                httpPost.setHeader("deviceid",DEVICEID);

                // 14 digits, where hh is SimpleDateFormat's 01–12 hour field; the same string
                // feeds the timestamp header and the signature.
                String timestamp = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                httpPost.setHeader("timestamp",timestamp);
                // The signature header is whatever MD5Util.getMD5Str returns for KEYWORD
                // immediately followed by the timestamp, with no separator.
                String md5 = KEYWORD+timestamp;
                String auth_signature =MD5Util.getMD5Str(md5);
                httpPost.setHeader("signature",auth_signature);

                // Version, market and province code are read through the application context; the
                // province code is turned into text for the city header.
                httpPost.setHeader("apk_version", DeviceUtils.getVersion(OttApplication.getContext()));
                httpPost.setHeader("market", MarketConfigUtils.getInstance(OttApplication.getContext()).getMarket());
                httpPost.setHeader("city", String.valueOf(ConfigUtils.getInstance(OttApplication.getContext()).getProvinceCode()));
                httpPost.setHeader("model", Build.MODEL);

                httpPost.setEntity(uef);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                System.out.println("请求返回码:"
                        + httpResponse.getStatusLine().getStatusCode());

                int nStatusCode = httpResponse.getStatusLine().getStatusCode();
                // Any non-200 status skips reading the body and reports the status code together
                // with a fixed error text.
                if (nStatusCode != HttpURLConnection.HTTP_OK) {
                    // 服务器错误
                    handlerResponse(nStatusCode, "服务器异常");
                    return;
                }

                reader = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));
                StringBuffer strBuffer = new StringBuffer("");
                String line = null;
                // readLine drops line terminators, so a multi-line body arrives joined without
                // newlines.
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }
                String result = strBuffer.toString();
                System.out.println("请求结果:" + result);

                handlerResponse(nStatusCode, result);
            } catch (Exception e) {
                e.printStackTrace();
                handlerException(e);
            } finally {
                // The finally block also runs after the early return above, so the reader is
                // closed and the client's connections are released on every path.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }

        /**
         * GET path used by run: builds the query string, then sends it through HttpURLConnection
         * with device and signature headers.
         */
        protected void excuteGetForXC() {
            StringBuilder sbParams = new StringBuilder();
            // Values are encoded with Uri.encode but names are not; for example [(a,"1
            // 2"),(b,"x")] gives "a=1%202&b=x".
            if (null != paramsList && paramsList.size() > 0) {
                NameValuePair entry = paramsList.get(0);
                String param = String.format("%s=%s", entry.getName(),
                        Uri.encode(entry.getValue()));
                sbParams.append(param);
                for (int i = 1; i < paramsList.size(); ++i) {
                    entry = paramsList.get(i);
                    param = String.format("%s=%s", entry.getName(),
                            Uri.encode(entry.getValue()));

                    sbParams.append("&");
                    sbParams.append(param);
                }
            }
            // The raw string is used only when the list is null or empty, and it is appended
            // without encoding.
            if (sbParams.length() == 0 && paramsContent != null) {
                sbParams.append(paramsContent);
            }
            String strUrlHeader = mPath;
            String path = null;
            // With no parameters the URL is used as given; otherwise '?' and the query are
            // appended to mPath.
            if (sbParams.length() == 0) {
                path = strUrlHeader;
            } else {
                path = String.format("%s?%s", strUrlHeader, sbParams.toString());
            }

            HttpURLConnection connection = null;
            InputStreamReader stream = null;
            try {
                Log.d(TAG, "请求地址：" + path);

                URL url = new URL(path);
                // openConnection does not contact the server; the request is sent on the first
                // getResponseCode call below.
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(SQL_TIME_OUT);
                connection.setReadTimeout(SQL_TIME_OUT);

                // This path sends a smaller header set than the POST path, with no market or city
                // header.
                connection.setRequestProperty("deviceid", DEVICEID);
                connection.setRequestProperty("apk_version", DeviceUtils.getVersion(OttApplication.getContext()));
                connection.setRequestProperty("model", Build.MODEL);

                String timestamp = new SimpleDateFormat("yyyyMMddhhmmss")
                        .format(new Date());
                connection.setRequestProperty("timestamp", timestamp);
                String md5 = KEYWORD + timestamp;
                String auth_signature = MD5Util.getMD5Str(md5);
                connection.setRequestProperty("signature", auth_signature);

                Log.d(TAG, "请求的数据包:" + sbParams);
                // The first call performs the request; the later calls return the same cached
                // code.
                int nStatusCode = connection.getResponseCode();
                Log.d(TAG, "请求返回码:" + connection.getResponseCode());
                // Any non-200 status is reported with a fixed error text and the body is not read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    handlerResponse(nStatusCode, "服务器异常");
                    return;
                }

                // The body is decoded with the platform default charset, then read line by line as
                // in the POST path.
                stream = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(stream);
                StringBuffer strBuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }
                String result = strBuffer.toString();
                Log.d(TAG, "请求结果:" + result);

                handlerResponse(nStatusCode, result);
            } catch (ClientProtocolException e) {
                // Every failure, including a malformed URL, reaches the listener through
                // handlerException.
                e.printStackTrace();
                handlerException(e);
            } catch (IOException e) {
                e.printStackTrace();
                handlerException(e);
            } catch (Exception e) {
                e.printStackTrace();
                handlerException(e);
            } finally {
                // The connection is disconnected and the stream closed on every path, including
                // the early return.
                if (null != connection) {
                    connection.disconnect();
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Builds the query from paramsList only, ignoring paramsContent, and joins pairs with "&&"
         * and unencoded values; for example [(a,1),(b,2)] gives "a=1&&b=2".
         */
        protected void getRequest() {
            StringBuilder sbParams = new StringBuilder();
            if (null != paramsList && paramsList.size() > 0) {
                NameValuePair entry = paramsList.get(0);
                String param = String.format("%s=%s", entry.getName(),
                        entry.getValue());
                sbParams.append(param);
                for (int i = 1; i < paramsList.size(); ++i) {
                    entry = paramsList.get(i);
                    param = String.format("%s=%s", entry.getName(),
                            entry.getValue());

                    sbParams.append("&&");
                    sbParams.append(param);
                }
            }
            String strUrlHeader = mPath;
            String path = null;
            if (sbParams.length() == 0) {
                path = strUrlHeader;
            } else {
                path = String.format("%s?%s", strUrlHeader, sbParams.toString());
            }
            // Stored in the shared field so that termiate can abort it while execute is blocked.
            mHttpGet = new HttpGet(path);

            mHttpGet.setHeader("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            mHttpGet.getParams().setBooleanParameter(
                    "http.protocol.expect-continue", false);
            mHttpGet.setHeader("Connection", "close");

            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            HttpParams httpParameters = mHttpClient.getParams();
            HttpConnectionParams.setSoTimeout(httpParameters, SQL_TIME_OUT);
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    SQL_TIME_OUT);

            mHttpClient.getParams().setParameter("http.connection.timeout",
                    SQL_TIME_OUT);
            mHttpClient.getParams().setParameter("http.socket.timeout",
                    SQL_TIME_OUT);

            // The cookie applies only to this fresh client, as in postRequest.
            if (mCookie != null) {
                mHttpClient.getCookieStore().addCookie(mCookie);
            }

            try {
                HttpResponse mResponse = mHttpClient.execute(mHttpGet);
                int nStatusCode = mResponse.getStatusLine().getStatusCode();
                String strContent = null;
                // On 200 the body is read in 1024-char chunks; any other status reports the reason
                // phrase instead.
                if (mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity mHttpEntity = mResponse.getEntity();
                    InputStreamReader isr = new InputStreamReader(
                            mHttpEntity.getContent());
                    StringBuffer sBuffer = new StringBuffer();
                    char[] chBuf = new char[1024];
                    int nCount = 0;
                    while ((nCount = isr.read(chBuf)) > 0) {
                        sBuffer.append(chBuf, 0, nCount);
                    }
                    strContent = sBuffer.toString();
                } else {
                    strContent = mResponse.getStatusLine().getReasonPhrase();
                }

                handlerResponse(nStatusCode, strContent);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                handlerException(e);
            } catch (IOException e) {
                e.printStackTrace();
                handlerException(e);
            }

            // Cleared after completion so that a later termiate has nothing to abort.
            mHttpGet = null;
        }

        /**
         * Runs on the thread started by postTask/getTask and picks the request method from isPost.
         */
        @Override
        public void run() {
            if (isPost) {
                excutePostForXC();
            } else {
                excuteGetForXC();
            }
        }

    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, printing
     * each one's names on the way; a missing manager or a null array gives false.
     */
    public static boolean isNetworkAvailable(Activity mActivity) {
        Context context = mActivity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    System.out
                            .println("network:" + i + " typeName:" + info[i].getTypeName());
                    System.out.println("network:" + i + " SubtypeName:"
                            + info[i].getSubtypeName());
                    System.out.println("network:" + i + " ExtraInfo:"
                            + info[i].getExtraInfo());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        // Reached when no network is CONNECTED, including when the array is empty.
        return false;
    }



}
