/*
 * Uploads a multipart POST in the background. The constructor stores the target URL, the form
 * fields and a listener. doInBackground turns the fields into parts, adds device, timestamp and
 * signature headers, and returns the response body only for a 2xx status. onPostExecute then
 * reports null as an exception and any body as content, both with message ID 0. Progress
 * percentages are published during the transfer, but onProgressUpdate does nothing with them.
 */
package com.example.ottweb.utils.http;

import android.content.Context;
import android.os.AsyncTask;

import com.example.ottweb.utils.MD5Util;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

    /**
     * Content length of the finished entity; it is set before the request runs and is the divisor
     * for every progress percentage.
     */
    private long totalSize;
    private static final String DEVICEID = "10020";
    /**
     * Prefixed to the timestamp before hashing to form the signature header.
     */
    private static final String KEYWORD = "YOUR_SIGNATURE_KEY";
    private Context context;
    private Map<String, String> params;
    private OnHttpPostListener listener;
    private String mUrl;

    public HttpMultipartPost(Context context, Map<String, String> params,
                             OnHttpPostListener listener, String url) {
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.mUrl = url;
    }

    /**
     * Only the entry whose key equals HttpProtocol.FIELD_FILE becomes a file part, read from the
     * path held in its value; every other entry becomes a UTF-8 text part. Null or empty params
     * add no parts.
     */
    private void mapConvertContentBody(CustomMultipartEntity multipartContent)
            throws Exception {
        if (params == null || params.size() == 0)
            return;
        Set<String> tempkeyset = params.keySet();
        for (String object : tempkeyset) {
            if (object.equals(HttpProtocol.FIELD_FILE)) {
                multipartContent.addPart(object, new FileBody(new File(params
                        .get(object))));
            } else {
                multipartContent.addPart(object,
                        new StringBody(params.get(object), Charset
                                .forName("UTF-8")));
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(mUrl);
        String serverResponse = null;
        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    new CustomMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // Float division keeps fractions: for example, 512 of 2048 bytes gives
                            // 0.25 * 100 = 25, where integer division of two longs would give 0
                            // until the end.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
            mapConvertContentBody(multipartContent);
            // Read after all parts are added so the length covers the whole body; the listener
            // only fires later, during execute.
            totalSize = multipartContent.getContentLength();

            httpPost.setHeader("deviceid", DEVICEID);
            // The signature header is derived from this exact timestamp string, so both headers
            // must come from the same formatted value.
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMddhhmmss");
            String timestamp = date.format(new Date());
            httpPost.setHeader("timestamp", timestamp);
            String auth_signature = MD5Util
                    .getMD5Str(KEYWORD + timestamp);
            httpPost.setHeader("signature", auth_signature);
            httpPost.setEntity(multipartContent);
            // Making server call
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            int status = response.getStatusLine().getStatusCode();
            // Any other status leaves serverResponse null, which onPostExecute reports the same
            // way as a thrown exception.
            if (status >= 200 && status < 300) {
                serverResponse = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the call succeeded or threw, releasing the client's connections each
            // time.
            httpClient.getConnectionManager().shutdown();
        }
        return serverResponse;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result covers both a non-2xx status and any exception in doInBackground, so the
        // listener cannot tell them apart.
        if (result == null) {
            this.listener.onException(0, new Exception("网络异常,上传失败"));
        } else {
            this.listener.onHttpRespondContent(0, 0, result);
        }
        System.out.println("result: " + result);
    }

    @Override
    protected void onCancelled() {
        System.out.println("cancle");
    }
}
