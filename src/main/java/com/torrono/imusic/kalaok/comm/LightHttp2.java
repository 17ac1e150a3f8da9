/*
 * Runs JSON POST requests and resumable chunked file uploads on background threads, one thread per
 * integer request id, and hands the results to listeners on the Android main thread. post and
 * postFile go through startRequest and startFileRequest. Under the lock on the shared map, these
 * terminate and replace any thread already registered for the same id, then start the new one. A
 * plain request writes a hand-built HTTP/1.1 request over a raw socket and parses the status line,
 * the headers and a chunked or length-delimited body that may be gzip-compressed. A file request
 * first asks the server how many bytes it already holds, then posts the rest as multipart chunks.
 * Results reach the listener as main-looper message 1 (status and body) or 2 (exception), and
 * failing steps of a plain request append a status code to a log file.
 */
package com.torrono.imusic.kalaok.comm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrono.imusic.kalaok.util.AppTools;
import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own map of request threads keyed by the caller's what id. A finished
 * thread stays in the map until a request with the same id replaces it or stopConnect clears the
 * map.
 */
public class LightHttp2 {

    /**
     * Callback for file-upload progress, given a current value and the maximum it counts toward.
     */
    public interface OnProgressListener {
        public void onProgressChange(int currProgress, int max);
    }

    // --変量--
    private Map<Integer, HttpThread> httpThreads = new HashMap<Integer, LightHttp2.HttpThread>();
    /**
     * 60000 ms. The length query uses it as both socket and connect timeout, and each chunk upload
     * uses it as read timeout.
     */
    private final static int SQL_TIME_OUT = 1000 * 60;

    // --メソッド
    public void post(int what, String url, String strContent, OnHttpResponseListener l, Object tag) {
        // Starts a plain JSON POST. If a request with the same what is still registered, it is
        // terminated first, so only the newest request per id reports back.
        startRequest(what, url, strContent, l, tag);
    }

    /**
     * filePath is the local file to send. remotePath is sent to the server to ask how much of the
     * file it already has. strContent is the JSON carried in the data part of every chunk.
     */
    public void postFile(int what, String url, String strContent, String filePath, String remotePath,
                         OnHttpResponseListener l, OnProgressListener pl, Object tag) {
        startFileRequest(what, url, strContent, filePath, remotePath, l, pl, tag);
    }

    /**
     * Replacing under the lock keeps the remove/terminate/put steps atomic with respect to other
     * starts and stopConnect. termiate does not join the old thread, but it clears that thread's
     * listener, so anything the old thread still posts is dropped by its handler instead of
     * reaching the caller.
     */
    private void startFileRequest(int what, String url, String strContent, String filePath, String remotePath,
                                  OnHttpResponseListener l, OnProgressListener pl, Object tag) {
        HttpThread runable = null;
        synchronized (httpThreads) {
            runable = httpThreads.get(what);
            if (runable != null) {
                httpThreads.remove(what);
                runable.termiate();
            }

            runable = new HttpThread(what, url, strContent, filePath, remotePath, l, pl, tag);
            httpThreads.put(what, runable);
        }
        // The thread is started outside the lock so a slow start does not block other callers.
        // runable is always non-null here because it was just created.
        if (runable != null) {
            runable.start();
        }
    }

    /**
     * Same replace-then-start rule as startFileRequest, but builds a non-file thread, so run goes
     * through executePost.
     */
    protected void startRequest(int what, String url, String strContent, OnHttpResponseListener l, Object tag) {
        HttpThread runable = null;
        synchronized (httpThreads) {
            runable = httpThreads.get(what);
            if (runable != null) {
                httpThreads.remove(what);
                runable.termiate();
            }

            runable = new HttpThread(what, url, strContent, l, tag);
            httpThreads.put(what, runable);
        }
        if (runable != null) {
            runable.start();
        }
    }

    /**
     * Terminates every registered thread and empties the map. The instance stays usable, and later
     * post or postFile calls start fresh threads.
     */
    public void stopConnect() {
        if (httpThreads != null) {
            synchronized (httpThreads) {
                if (httpThreads.size() > 0) {
                    Collection<HttpThread> thrs = httpThreads.values();
                    for (HttpThread runable : thrs) {
                        if (runable != null) {
                            runable.termiate();
                        }
                    }
                }
                httpThreads.clear();
            }
        }
    }

    public void stopConnect(String name) {
        if (httpThreads != null) {
            synchronized (httpThreads) {
                HttpThread runable = httpThreads.remove(name);
                if (runable != null) {
                    runable.termiate();
                }
            }
        }
    }

    // --その他--
    private class HttpThread extends Thread {

        /**
         * These constants are matched with startsWith against raw response lines, so the header
         * name, its case and the colon must match exactly. The value after the prefix is trimmed
         * and compared ignoring case.
         */
        final static String CHUNKED = "chunked";

        final static String TRANSFER_ENCODING = "Transfer-Encoding:";
        final static String CONTENT_ENCODING = "Content-Encoding:";
        final static String CONTENT_LENGTH = "Content-Length:";
        final static String GZIP_ENCODING = "gzip";

        /**
         * The format arguments are, in order: request path, host address, port, body length in
         * bytes, user id and timestamp. The Host header therefore carries the resolved address,
         * not the name from the URL, and the format ends with the blank line that separates
         * headers from body.
         */
        final static String REQUEST_HEADER_FORMAT = "POST %s HTTP/1.1\r\nHost: %s:%d\r\nContent-Length: %d\r\n" + "userId: %s\r\ntimeStamp: %s\r\nContent-Type: application/json\r\nConnection: keep-alive\r\n\r\n";

        private int what;
        private String m_url;
        private String m_content;
        private Object m_tag;
        private OnProgressListener progressListener;
        /**
         * Guarded by synchronized(this) through isRunning and setRunning. run sets it to true on
         * start, and the read and upload loops check it so that termiate can make them stop early.
         */
        private Boolean running = false;
        private String filePath;
        private Boolean isFileMode = false;
        private OnHttpResponseListener listener;
        /**
         * 204800 bytes per chunk. For example, a 500000-byte file sent from position 0 goes out as
         * chunks at 0, 204800 and 409600, and the last chunk carries the remaining 90400 bytes.
         */
        private static final long UPLOAD_CHUNK_SIZE = 1024 * 200;// 上传文件时分片大小
        /**
         * Holds the connection of the most recent chunk. uploadFile reads the final server reply
         * from it once every chunk has been sent.
         */
        private HttpURLConnection connection;
        private String remotePath;
        private HttpPost httpPost;
        private long TimeStamp;

        /**
         * Runs on the main looper. Message 1 passes arg1 as the status and obj as the String body
         * to onHttpRespondContent. Message 2 casts obj to Exception for onException, and arg1 is
         * not passed on. Both branches check listener, which termiate sets to null, so results
         * from a terminated thread are dropped.
         */
        private Handler resultHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (listener != null) {
                        listener.onHttpRespondContent(what, msg.arg1, (String) msg.obj, null, m_tag);
                    }
                } else if (msg.what == 2) {
                    Exception e = (Exception) msg.obj;
                    if (listener != null) {
                        listener.onException(what, e, m_tag);
                    }
                }
            }

            ;
        };

        /**
         * Forwards arg1 and arg2 to progressListener as current progress and maximum, on the main
         * thread.
         */
        private Handler progressHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (progressListener != null) {
                    int currProgress = msg.arg1;
                    int max = msg.arg2;

                    progressListener.onProgressChange(currProgress, max);
                }

            }

            ;
        };

        /**
         * Constructor for a plain POST. isFileMode stays false, so run takes the executePost path.
         */
        public HttpThread(int what, String url, String strContent, OnHttpResponseListener l, Object tag) {
            this.what = what;
            m_url = url;
            m_content = strContent;
            listener = l;
            m_tag = tag;
        }

        /**
         * Constructor for an upload. Setting isFileMode makes run call uploadFile, which uses
         * m_url as the upload endpoint and m_content as the per-chunk JSON.
         */
        public HttpThread(int what, String url, String strContent, String fPath, String remotePath,
                          OnHttpResponseListener l, OnProgressListener pl, Object tag) {
            this.what = what;
            m_url = url;
            m_content = strContent;
            listener = l;
            progressListener = pl;
            m_tag = tag;
            filePath = fPath;
            isFileMode = true;
            this.remotePath = remotePath;
        }

        /**
         * Stops the loops that poll isRunning and detaches the listener. If the thread has not yet
         * reached executePost, the cleared m_url makes executePost fail with a url error, and that
         * error is then dropped because the listener is gone.
         */
        public void termiate() {
            setRunning(false);
            listener = null;
            if (httpPost != null) {
                httpPost.abort();
            }
            httpPost = null;
            m_url = null;
            m_content = null;
            System.gc();
        }

        /**
         * Read under the same monitor as setRunning so the worker sees a termiate call made from
         * another thread.
         */
        private boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        public void setRunning(boolean bRunning) {
            synchronized (this) {
                running = bRunning;
            }
        }

        /**
         * Queues message 2 so the exception is reported on the main thread rather than the worker.
         */
        private void sendError(Exception e) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = e;
            resultHandler.sendMessage(msg);

        }

        /**
         * Queues message 1 with the status code in arg1 and the body in obj.
         */
        private void sendResult(int code, String content, Header[] headers) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = code;
            msg.obj = content;

            // 发送数据
            resultHandler.sendMessage(msg);

        }

        private void writeLog(int status) {

            StringBuilder tr = new StringBuilder();
            String commandPath = KalaOKProtocol.getCommandURL(what);
            String[] commands = commandPath.split("/");
            String command = commandPath;
            if (commands.length > 4) {
                command = "/" + commands[commands.length - 2] + "/" + commands[commands.length - 1];
            }
            tr.append(command);
            tr.append("\t");
            tr.append(CommonTools.errorUploadFormat(TimeStamp));
            tr.append("\t");
            tr.append(status);

            String filePath = HomeConstant.getPhotoDir() + "/log.txt";

            File file = new File(filePath);

            try {
                FileWriter fileWriter = new FileWriter(file, true);
                BufferedWriter bufWriter = new BufferedWriter(fileWriter);
                bufWriter.write(tr.toString() + "\r\n");
                bufWriter.newLine();// 换行
                bufWriter.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Reads user_info.dat from the music directory as JSON and returns its m_user_id. It
         * returns null when the file text is null, blank or not valid JSON. optString yields an
         * empty string when the key is absent.
         */
        private String loadUserId() {

            String data = CommonTools.loadTextfile(HomeConstant.getMusicDir() + "/" + "user_info.dat");
            String userID = null;
            if (data != null && !"".equals(data.trim())) {
                try {
                    JSONObject object = new JSONObject(data);
                    userID = object.optString("m_user_id");

                } catch (JSONException e) {
                    userID = null;
                    e.printStackTrace();
                }
            }
            return userID;
        }

        /**
         * Checks the URL and keeps an HttpPost in the field so termiate has something to abort.
         * The request itself is sent by post over a raw socket, using m_url and m_content.
         */
        private void executePost() {

            // 创建请求对象
            if (m_url == null || "".equals(m_url.trim())) {
                Exception e = new Exception("url error!");
                sendError(e);
                return;
            }
            httpPost = new HttpPost(m_url);

            // 整体参数配置
            httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
            HttpParams params = httpPost.getParams();
            if (params != null) {
                params.setBooleanParameter("http.protocol.expect-continue", false);
            }
            httpPost.setHeader("Connection", "close");

            // 设置body内容
            try {
                if (m_content != null && m_content.length() > 0) {
                    httpPost.setEntity(new StringEntity(m_content, "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendError(e);
                return;
            }

            this.post(m_url, m_content);

        }

        /**
         * Always returns false, because result is never set. The outcome reaches the caller only
         * through sendResult or sendError, and every early failure also writes a negative status
         * to the log.
         */
        public boolean post(String url, String strContent) {
            boolean result = false;
            if (url == null || "".equals(url.trim())) {
                writeLog(-400);
                return result;
            }

            String ip = "";
            int port = 80;

            // A null body is sent as an empty one, giving Content-Length 0.
            if (strContent == null) {
                strContent = "";
            }
            try {
                url = new String(url.getBytes(), "UTF-8");
                strContent = new String(strContent.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                writeLog(-401);
                e2.printStackTrace();
            }

            int hostStart = url.indexOf("http://") + "http://".length();
            int pathStart = url.indexOf("/", hostStart);

            if (hostStart >= pathStart) {
                writeLog(-402);
                Exception e = new Exception("url error!");
                sendError(e);

                return result;
            }

            String uri = url.substring(pathStart);
            String host = url.substring(hostStart, pathStart);

            // An explicit port after a colon overrides the default of 80.
            if (host.contains(":")) {
                String[] hostAndPort = host.split(":");
                host = hostAndPort[0];
                port = Integer.parseInt(hostAndPort[1]);
            }

            // A host that isIp accepts is used as is. Any other host is resolved through DNS, and
            // the first address returned is used.
            if (isIp(host)) {
                ip = host;
            } else {
                // 解析失败时只记录日志，继续用空地址连接
                try {
                    InetAddress serverAddr = InetAddress.getByName(host);
                    ip = serverAddr.getHostAddress();
                } catch (UnknownHostException e) {
                    writeLog(-403);
                    e.printStackTrace();
                }
            }

            try {
                Socket socket = new Socket(ip, port);
                DataInputStream dis = new DataInputStream(socket.getInputStream());
                DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

                // The body is measured in encoded bytes, not characters, so Content-Length stays
                // right for non-ASCII JSON.
                byte[] content = strContent.getBytes();

                String userID = loadUserId();
                if (userID == null) {
                    userID = "";
                }
                String timeS = CommonTools.dataFormat(TimeStamp);

                byte[] header = String.format(REQUEST_HEADER_FORMAT, uri, ip, port, content.length, userID, timeS)
                        .getBytes();

                socket.setKeepAlive(true);
                dos.write(header);
                if (content != null) {
                    dos.write(content);
                }

                StringBuilder sHeader = new StringBuilder();
                StringBuilder sContent = new StringBuilder();

                boolean isChunck = false, isGZIP = false;
                int length = 0, read_len = 0;
                int status_code = HttpURLConnection.HTTP_BAD_REQUEST;

                // Takes the text between the first two spaces of the status line. For example,
                // "HTTP/1.1 200 OK" gives from 8, to 12 and "200". If the line is missing or that
                // text is not numeric, status_code stays at 400.
                String line = dis.readLine();
                if (line != null) {
                    sHeader.append(line);
                    sHeader.append("\r\n");
                    int from = line.indexOf(" ");
                    int to = line.indexOf(" ", from + 1);
                    if (from < to) {
                        String ss = line.substring(from, to).trim();
                        if (AppTools.isNumeric(ss)) {
                            status_code = Integer.parseInt(ss);
                        } else {
                            writeLog(-405);

                        }
                    }
                }

                // Header scanning stops as soon as a chunked Transfer-Encoding or a Content-Length
                // is seen, and the remaining headers are handled by the next loop. If neither
                // appears, this loop reads to the end of the stream, line becomes null and the
                // body stays empty.
                while ((line = dis.readLine()) != null) {
                    sHeader.append(line);
                    sHeader.append("\r\n");

                    if (line.startsWith(CONTENT_ENCODING)) {
                        String sub_str = line.substring(CONTENT_ENCODING.length()).trim();
                        if (GZIP_ENCODING.equalsIgnoreCase(sub_str)) {
                            isGZIP = true;
                        }
                    } else if (line.startsWith(TRANSFER_ENCODING)) {
                        String sub_str = line.substring(TRANSFER_ENCODING.length()).trim();
                        if (CHUNKED.equalsIgnoreCase(sub_str)) {
                            isChunck = true;
                            break;
                        }
                    } else if (line.startsWith(CONTENT_LENGTH)) {
                        length = Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
                        break;
                    }
                }

                // A body is read only for chunked responses or a positive length. Content-Length 0
                // or a closed stream yields an empty result.
                if (line != null && (isChunck || length > 0)) {

                    // skip all the response headers
                    while ((line = dis.readLine()) != null) {
                        if (line.startsWith(CONTENT_ENCODING)) {
                            String sub_str = line.substring(CONTENT_ENCODING.length()).trim();
                            if (GZIP_ENCODING.equalsIgnoreCase(sub_str)) {
                                isGZIP = true;
                            }
                        }
                        sHeader.append(line);
                        sHeader.append("\r\n");

                        if (line.length() == 0) {
                            break;
                        }
                    }

                    // read content
                    if (isChunck) {
                        // Each chunk starts with a size line in hex, for example "1a3" means 419
                        // bytes. The data is read in pieces of at most 4096 bytes, and the CRLF
                        // after the chunk is consumed with readLine. A size of 0 or less ends the
                        // body, and a short read leaves the rest of that chunk unread.
                        ByteArrayOutputStream chunkData = new ByteArrayOutputStream();
                        byte[] chunkBuf = new byte[4096];

                        while (line != null && (line = dis.readLine()) != null) {
                            length = Integer.parseInt(line, 16);
                            if (length <= 0) {
                                break;
                            }
                            int total = 0;
                            read_len = Math.min(4096, length);
                            while (total < length) {
                                int done = dis.read(chunkBuf, 0, read_len);
                                if (done <= 0) {
                                    break;
                                } else {
                                    chunkData.write(chunkBuf, 0, done);
                                    total += done;
                                    read_len = Math.min(4096, length - total);
                                }
                            }

                            if (line != null && (line = dis.readLine()) == null) {
                                break;
                            }
                        }

                        byte[] data = chunkData.toByteArray();

                        // The collected bytes are decoded with the platform default charset, and
                        // through GZIPInputStream first when Content-Encoding was gzip.
                        if (data.length > 0) {

                            if (!isGZIP) {
                                ByteArrayInputStream bufContent = new ByteArrayInputStream(data);
                                BufferedReader reader = new BufferedReader(new InputStreamReader(bufContent));
                                int done;
                                char[] cbuf = new char[4096];
                                while ((done = reader.read(cbuf, 0, 4096)) > 0) {
                                    sContent.append(cbuf, 0, done);
                                }
                                reader.close();
                                bufContent.close();
                            } else {
                                ByteArrayInputStream bufContent = new ByteArrayInputStream(data);
                                GZIPInputStream gzip = new GZIPInputStream(bufContent);
                                BufferedReader reader = new BufferedReader(new InputStreamReader(gzip));
                                int done;
                                char[] cbuf = new char[4096];
                                while ((done = reader.read(cbuf, 0, 4096)) > 0) {
                                    sContent.append(cbuf, 0, done);
                                }
                                reader.close();
                                gzip.close();
                                bufContent.close();
                            }
                        }

                    } else {
                        // Reads exactly length bytes unless the stream ends early. For example, a
                        // length of 10000 is read as 4096, 4096 and then 1808 bytes.
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] readBuf = new byte[4096];

                        int total = 0;
                        int done;
                        read_len = Math.min(4096, length);
                        while (total < length) {
                            done = dis.read(readBuf, 0, read_len);
                            if (done <= 0) {
                                break;
                            } else {
                                body.write(readBuf, 0, done);
                                total += done;
                                read_len = Math.min(4096, length - total);
                            }
                        }

                        byte[] bBuf = body.toByteArray();

                        if (!isGZIP) {
                            ByteArrayInputStream bufContent = new ByteArrayInputStream(bBuf);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(bufContent));
                            char[] cbuf = new char[4096];
                            while ((done = reader.read(cbuf, 0, 4096)) > 0) {
                                sContent.append(cbuf, 0, done);
                            }
                            reader.close();
                            bufContent.close();
                        } else {
                            ByteArrayInputStream bufContent = new ByteArrayInputStream(bBuf);
                            GZIPInputStream gzip = new GZIPInputStream(bufContent);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(gzip));
                            char[] cbuf = new char[4096];
                            while ((done = reader.read(cbuf, 0, 4096)) > 0) {
                                sContent.append(cbuf, 0, done);
                            }
                            reader.close();
                            gzip.close();
                            bufContent.close();
                        }
                    }
                }

                // The status is reported through message 1 whatever its value, so a 4xx or 5xx
                // arrives as a normal result with its body. Only I/O failures take the onException
                // path.
                dos.close();
                dis.close();
                socket.close();

                sendResult(status_code, sContent.toString(), null);
            } catch (UnknownHostException e) {
                writeLog(-403);
                sendError(e);
                e.printStackTrace();
            } catch (IOException e) {
                writeLog(-404);
                e.printStackTrace();
                sendError(e);
            }

            return result;

        }

        /**
         * Returns how many bytes of remotePath the server reports holding, or a negative code. The
         * code is -1 for a missing argument, an empty reply or a protocol or I/O exception, -2 if
         * the JSON cannot be built, -3 if the entity fails, -4 for a non-200 status, -5 when the
         * reply's result is not 0, and -6 when the reply is not valid JSON.
         */
        private long queryFileLength(String url, String remotePath) {

            long result = -1;
            if (url == null || "".equals(url.trim()) || url.equalsIgnoreCase("null")) {
                return result;
            }
            if (remotePath == null || "".equals(remotePath.trim()) || remotePath.equalsIgnoreCase("null")) {
                return result;
            }

            // The request body is {"file_path": remotePath}, and a reply of the form
            // {"result":0,"file_length":N} yields N.
            JSONObject obj = new JSONObject();
            try {
                obj.put("file_path", remotePath);
            } catch (JSONException e) {
                result = -2;
                e.printStackTrace();
            }

            if (result == -2) {
                return result;
            }

            String content = obj.toString();

            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
            if (httpPost.getParams() != null) {
                httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
            }
            httpPost.setHeader("Connection", "close");

            try {
                httpPost.setEntity(new StringEntity(content, "UTF-8"));
            } catch (Exception e) {
                result = -3;
                e.printStackTrace();
            }

            if (result == -3) {
                return result;
            }

            DefaultHttpClient httpClient = null;
            HttpResponse httpResponse = null;
            HttpParams httpParams = null;

            httpClient = new DefaultHttpClient();

            httpParams = httpClient.getParams();

            if (httpParams != null) {
                HttpConnectionParams.setSoTimeout(httpParams, SQL_TIME_OUT);
                HttpConnectionParams.setConnectionTimeout(httpParams, SQL_TIME_OUT);
            }

            try {
                httpResponse = httpClient.execute(httpPost);
                int status_code = -1;

                if (httpResponse.getStatusLine() != null) {
                    status_code = httpResponse.getStatusLine().getStatusCode();
                }

                if (status_code != 200) {
                    result = -4;
                    return result;
                }

                HttpEntity httpEntity = httpResponse.getEntity();
                httpResponse.getAllHeaders();

                String encodeType = null;

                if (httpEntity != null) {
                    if (httpEntity.getContentEncoding() != null) {
                        encodeType = httpEntity.getContentEncoding().getValue();
                    }
                }

                if (httpEntity != null) {
                    StringBuffer sb = new StringBuffer();
                    InputStream is = null;
                    if ("gzip".equalsIgnoreCase(encodeType)) {
                        GZIPInputStream gis = new GZIPInputStream(httpEntity.getContent());
                        is = gis;

                    } else {
                        is = httpEntity.getContent();
                    }

                    InputStreamReader reader = new InputStreamReader(is);
                    char[] chBuf = new char[4096];

                    int nLen = -1;

                    // Reading stops as soon as the thread is terminated. A reply cut short this
                    // way then usually fails to parse and gives -6.
                    while (isRunning() && (nLen = reader.read(chBuf)) > 0) {
                        sb.append(chBuf, 0, nLen);
                    }

                    String rc = sb.toString();
                    if (rc != null && !"".equals(rc.trim()) && !rc.equalsIgnoreCase("null")) {
                        try {
                            JSONObject o = new JSONObject(rc);
                            if (o.getInt("result") == 0) {
                                result = o.getLong("file_length");
                            } else {
                                result = -5;
                            }
                        } catch (JSONException e) {
                            result = -6;
                            e.printStackTrace();
                        }

                    }

                    is.close();
                    reader.close();
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        /*
         * 0:正常 -12：关闭 -13：响应码不是200 -14：文件不存在 -15、-16：异常
         */
        private int uploadChunk(String imagePath, File file, String param, long start, boolean isLast) {
            // 上传文件时的参数
            String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
            // Each chunk is its own multipart POST on a new connection. It carries a "data" part
            // with the JSON parameters, then a "file0" part with the chunk bytes, then the closing
            // boundary. Besides the codes listed above, the -111, -112 and -113 codes from
            // writeFileChunk are returned unchanged.
            String PREFIX = "--";
            String LINE = "\r\n";
            String CHARSET = "UTF-8"; // 编码
            int initRC = 0;
            String req_json = param;

            try {
                URL url = new URL(imagePath);
                // Stored in the field rather than a local so that uploadFile can read the reply of
                // the last chunk after the loop.
                connection = (HttpURLConnection) url.openConnection();

                connection.setReadTimeout(SQL_TIME_OUT);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false); // 不允许使用缓存
                // 设定POST请求
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "keep-alive");
                connection.setRequestProperty("Charsert", "UTF-8");
                // 设置内容类型
                connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

                // 首先组拼文本类型的参数
                if (file.exists()) {
                    StringBuffer sb = new StringBuffer();

                    // The final chunk carries "if_finish": 1 in its JSON. If param is not valid
                    // JSON, the error is only printed and param is sent unchanged.
                    if (isLast) {
                        try {
                            JSONObject object = new JSONObject(req_json);
                            object.put("if_finish", 1);
                            req_json = object.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE);
                    sb.append("Content-Disposition: form-data; name=\"data\"" + LINE);
                    sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE);
                    sb.append("Content-Transfer-Encoding: 8bit" + LINE);
                    sb.append(LINE); // 参数头设置完以后需要两个换行，然后才是参数内容
                    sb.append(req_json);
                    sb.append(LINE);

                    byte[] data = sb.toString().getBytes();

                    StringBuilder split = new StringBuilder();
                    split.append(PREFIX);
                    split.append(BOUNDARY);
                    split.append(LINE);
                    // 单文件上传：
                    String fileName = file.getName();
                    split.append("Content-Disposition: form-data; name=\"file0\"; filename=\"" + fileName + "\"" + LINE);
                    split.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE);
                    split.append(LINE); // 多个参数数组结束后需要两个换行

                    byte[] fileValuePrex = split.toString().getBytes();

                    OutputStream outputSteam = connection.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(outputSteam);
                    dos.write(data);/* 将以上组好参数的byte数组写入到输出流中 */
                    dos.write(fileValuePrex);/* 将以上组好的file部分的byte组写入到输出流中 */

                    // 写入文件块内容
                    RandomAccessFile raf = new RandomAccessFile(file, "r");
                    // If writing the chunk bytes fails or is stopped, the closing boundary is not
                    // written and the response code is not read. The writeFileChunk code is
                    // returned as is.
                    initRC = writeFileChunk(dos, raf, file, start);
                    if (initRC == 0) {
                        // 以此写入LINE和上传文件时的BOUNDARY
                        StringBuilder fileTail = new StringBuilder();
                        fileTail.append(PREFIX).append(BOUNDARY).append(PREFIX).append(LINE);

                        byte[] tail = fileTail.toString().getBytes();
                        // A stop after the bytes were written skips the closing boundary and gives
                        // -12. The response code is still read, and a non-200 status then replaces
                        // -12 with -13.
                        if (isRunning()) {
                            dos.write(LINE.getBytes());
                            dos.write(tail);
                        } else {
                            initRC = -12;
                        }
                        /* 将outputSteam中缓存刷出不然Post数据可能会不完整 */
                        dos.flush();
                        /* 获得响应的状态码，其值为数字类型。 200表示成功，404表示异常 */
                        int res = connection.getResponseCode();
                        if (res != HttpURLConnection.HTTP_OK) {
                            initRC = -13;
                        }
                    }

                    raf.close();
                    dos.close();
                    outputSteam.close();
                } else {
                    // A file that vanished between uploadFile's check and this chunk gives -14.
                    initRC = -14;
                }
            } catch (MalformedURLException e) {
                initRC = -15;
                e.printStackTrace();
            } catch (IOException e) {
                initRC = -16;
                e.printStackTrace();
            }

            return initRC;
        }

        /*
         * 0:正常 -111：异常 -112，开始位置错误
         */
        private int writeFileChunk(OutputStream outStream, RandomAccessFile raf, File file, long startPoint) {
            // Sends min(UPLOAD_CHUNK_SIZE, fileLength - startPoint) bytes from startPoint: first
            // whole 4096-byte blocks, then the remainder. For example, a 500000-byte file from
            // 409600 sends 90400 bytes as 22 blocks (90112) plus 288. A full 204800-byte chunk is
            // exactly 50 blocks with no remainder. The method returns -113 when stopped mid-chunk,
            // which the comment above does not list.
            int initRC = 0;
            // 先获取文件的长度
            try {
                long nLen = file.length();
                long allLength = 0;
                // 判断截取长度是否超过文件长度
                if (startPoint + UPLOAD_CHUNK_SIZE > nLen) {
                    allLength = nLen - startPoint;
                } else {
                    allLength = UPLOAD_CHUNK_SIZE;
                }

                // A negative start gives -112 and writes nothing.
                if (startPoint >= 0) {
                    /* 指定RandomAccessFile每次读取指定的部分 */
                    raf.seek(startPoint);
                    long readLen = 0;// 读取内容
                    int len;// 每次写到缓冲区的字节数
                    byte[] b = new byte[4096];// 上传字节缓冲区
                    // 写指定大小的文件
                    while ((readLen + 4096) <= allLength) {
                        len = raf.read(b, 0, b.length);

                        if (len != -1) {
                            readLen += len;
                            outStream.write(b, 0, len);
                        }
                        if (!isRunning()) {
                            initRC = -113;
                            break;
                        }
                    }

                    // 写文件剩余部分
                    if (isRunning()) {
                        // At this point fewer than 4096 bytes remain, so rest fits in b.
                        if (readLen < allLength && allLength != 0) {
                            int rest = (int) (allLength - readLen);
                            len = raf.read(b, 0, rest);

                            outStream.write(b, 0, len);

                        }

                    }
                } else {
                    initRC = -112;
                }
            } catch (Exception e) {
                initRC = -111;
                e.printStackTrace();
            }

            return initRC;

        }

        // 上传文件的方法
        private void uploadFile(String imagePath, String filePath, String remoteFilePath, String param) {

            // Every failure here goes out as message 2 with a code in arg1: -1103 for a missing
            // URL, path or remote path, -1102 for a missing local file, and -1101 when the length
            // query returns a negative value. resultHandler passes only the exception to the
            // listener.
            if (imagePath == null || "".equals(imagePath.trim()) || imagePath.equalsIgnoreCase("null")) {
                Exception e = new Exception("");
                dispatch(2, -1103, 0, e);
                return;
            }

            if (filePath == null || "".equals(filePath.trim()) || filePath.equalsIgnoreCase("null")) {
                Exception e = new Exception("");
                dispatch(2, -1103, 0, e);
                return;
            }

            if (remoteFilePath == null || "".equals(remoteFilePath.trim())
                    || remoteFilePath.equalsIgnoreCase("null")) {
                Exception e = new Exception("");
                dispatch(2, -1103, 0, e);
                return;
            }

            File file = new File(filePath);

            if (!file.exists()) {
                Exception e = new Exception("");
                dispatch(2, -1102, 0, e);
                return;
            }

            long nLen = -1;

            // The length the server reports is where sending resumes, so bytes it already holds
            // are not sent again.
            nLen = queryFileLength(imagePath, remoteFilePath);

            if (nLen < 0) {
                Exception e = new Exception("");
                dispatch(2, -1101, 0, e);
                return;
            }

            long nPos = nLen;
            long nTotal = file.length();
            int nFlag = 0;

            // For example, if the server already has 204800 of 500000 bytes, a chunk goes out at
            // 204800 (not last, since 409600 < 500000) and then at 409600 (last, since 614400 >=
            // 500000). The first non-zero chunk result stops the loop.
            while (nPos < nTotal) {
                boolean isLast = false;
                if ((nPos + UPLOAD_CHUNK_SIZE) >= nTotal) {
                    isLast = true;
                }
                nFlag = uploadChunk(imagePath, file, param, nPos, isLast);
                if (nFlag != 0) {
                    break;
                }
                nPos += UPLOAD_CHUNK_SIZE;
            }

            if (nFlag == 0 && connection == null) {
                // The server already holds every byte, so no chunk went out and there is no reply.
                dispatch(2, 0, 0, new Exception(""));
                return;
            }
            // Reads the reply of the last chunk's connection. Success is reported as message 1
            // with the decoded body, and a non-200 status or read error as message 2.
            if (nFlag == 0) {
                try {
                    int res = connection.getResponseCode();
                    if (res == HttpURLConnection.HTTP_OK) {
                        String encodeType = connection.getContentEncoding();
                        InputStream is = null;
                        // The server's body is gunzipped only when its Content-Encoding is gzip,
                        // compared ignoring case.
                        if ("GZIP".equalsIgnoreCase(encodeType)) {
                            is = new GZIPInputStream(connection.getInputStream());
                        } else {
                            is = connection.getInputStream();
                        }

                        InputStreamReader reader = new InputStreamReader(is);
                        char[] buf = new char[4096];
                        int len;
                        StringBuffer sb = new StringBuffer();
                        while ((len = reader.read(buf)) != -1) {
                            sb.append(buf, 0, len);
                        }

                        String reContent = sb.toString();
                        dispatch(1, res, 0, reContent);
                    } else {
                        Exception e = new Exception("");
                        dispatch(2, res, 0, e);
                        return;
                    }
                } catch (IOException e) {
                    dispatch(2, 0, 0, e);
                    e.printStackTrace();
                    return;
                }
            }

        }

        /**
         * Queues a message for resultHandler. With what 1, obj must be a String, and with what 2,
         * obj must be an Exception, because the handler casts it.
         */
        private void dispatch(int what, int arg1, int arg2, Object obj) {
            if (resultHandler != null) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.obj = obj;
                resultHandler.sendMessage(msg);
            }
        }

        @Override
        public void run() {
            // running must be true before work starts, because the upload loops and the length
            // query stop as soon as it is false.
            setRunning(true);
            if (isFileMode) {
                uploadFile(m_url, filePath, remotePath, m_content);
            } else {
                executePost();
            }
            setRunning(false);
        }

    }

    /**
     * Returns the first non-loopback address of any interface that answers isReachable within 100
     * ms, which may be IPv4 or IPv6. It returns null when none qualifies or the interface list
     * fails. Each address checked can block for up to 100 ms.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.isReachable(100))
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isIp(String IP) {
        boolean b = false;
        if (IP.matches("")) {
            String[] s = IP.split("\\.");
            if (Integer.parseInt(s[0]) < 255)
                if (Integer.parseInt(s[1]) < 255)
                    if (Integer.parseInt(s[2]) < 255)
                        if (Integer.parseInt(s[3]) < 255)
                            b = true;
        }

        return b;
    }

}
