/*
 * Builds and sends the app's server requests through HttpComm. Each static request method turns
 * the caller's map into name-value pairs with mapConvertList, which also appends the client,
 * portal and channel fields. It then gives a fresh HttpComm a command id and the URL that
 * HttpProtocol.getCommandURL maps that id to, as a GET or a POST, and returns the int that call
 * gives back. Replies arrive through the OnHttpPostListener passed in. The instance side holds a
 * separate HttpComm, used only by getHttpClient and stopConnect.
 */
package com.example.ottweb.manager;

import com.example.ottweb.OttApplication;
import com.example.ottweb.constant.ImusicConstants;
import com.example.ottweb.utils.AndroidUtils;
import com.example.ottweb.utils.http.HttpComm;
import com.example.ottweb.utils.http.HttpProtocol;
import com.example.ottweb.utils.http.OnHttpPostListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {
    private static final String TAG = "HttpManager";
    
    /**
     * Instance client, created once per HttpManager; the static request methods never use it.
     */
    private HttpComm m_httpClient = null;
    
    public HttpManager()
    {
        m_httpClient = new HttpComm();
    }
    
    /**
     * Returns the same instance client that stopConnect stops.
     */
    public HttpComm getHttpClient()
    {
        return m_httpClient;
    }
    
    /**
     * Stops only m_httpClient. Requests sent through the static methods each run on their own
     * HttpComm, so this call does not reach them.
     */
    public void stopConnect()
    {
        if (null != m_httpClient)
        {
            m_httpClient.stopConnect();
        }
    }
    
    /**
     * Copies every entry of params in the map's key iteration order, then always appends the three
     * shared fields, so a null or empty map still yields those three pairs. Example: {songId=5}
     * gives [songId=5, client, portal, channel]. A caller key equal to one of the shared field
     * names is not replaced, so that name is sent twice.
     */
    public static List<NameValuePair> mapConvertList(Map<String, String> params)
    {
        // A new list is built on each call, so one request's pairs never end up in another's.
        List<NameValuePair> nameValuepairs = new ArrayList<NameValuePair>();
        if (params != null && params.size() != 0)
        {
            Set<String> tempkeyset = params.keySet();
            Iterator<String>i =tempkeyset.iterator();
            while (i.hasNext())
            {
                String key = i.next();
                nameValuepairs.add(new BasicNameValuePair(key, params.get(key)));
            }
        }
        
        nameValuepairs.add(new BasicNameValuePair(HttpProtocol.FIELD_CLIENT, ImusicConstants.CLIENT));
        nameValuepairs.add(new BasicNameValuePair(HttpProtocol.FIELD_PORTAL, ImusicConstants.PORTAL));
        // The channel value is read from the application context on every call, so
        // OttApplication.getContext() must be available before any request is built.
        nameValuepairs.add(new BasicNameValuePair(HttpProtocol.FIELD_CHANNEL, AndroidUtils.getAppChannel(OttApplication.getContext())));
        return nameValuepairs;
    }
    
    /**
     * Each request method passes the same command constant twice, once as the id HttpComm receives
     * and once to look up the URL, so the id and the URL always match. The third argument is null
     * in every request method here.
     */
    public static int FormGetHomeRecommand(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_HOME, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_HOME), null, mapConvertList(params), l);
    }
    
    public static int FormGetHomeClassify(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_CLASSIFY, HttpProtocol.getCommandURL(HttpProtocol.CMD_CLASSIFY), null, mapConvertList(params), l);
    }
    
    public static int FormGetHomeList(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_LIST_INFO, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_LIST_INFO), null, mapConvertList(params), l);
    }

    /**
     * Sends CMD_UPDATE_VERSION, the same id and URL that getVersion below uses.
     */
    public static int queryVersion(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_UPDATE_VERSION, HttpProtocol.getCommandURL(HttpProtocol.CMD_UPDATE_VERSION), null, mapConvertList(params), l);
    }
    
    public static int querySubPrefecture(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_ALL_TOPIC, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_ALL_TOPIC), null, mapConvertList(params), l);
    }
   
    
    public static int getVersion(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_UPDATE_VERSION, HttpProtocol.getCommandURL(HttpProtocol.CMD_UPDATE_VERSION), null, mapConvertList(params), l);
    }
    
    /**
     * login is sent by POST, as are savePlayHistory, userLogin, userRegister, sendVerifCode,
     * resetPassword and uploadFile. Every other request method here goes through getHttp.
     */
    public static int login(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_USER_LOGIN, HttpProtocol.getCommandURL(HttpProtocol.CMD_USER_LOGIN), null, mapConvertList(params), l);
    }

    public static int getCommendSinger(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_GET_RECOMMAND_SINGER, HttpProtocol.getCommandURL(HttpProtocol.CMD_GET_RECOMMAND_SINGER), null, mapConvertList(params), l);
    }

    public static int getIntelligentBillboard(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_COMMAND_RAN, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_COMMAND_RAN), null, mapConvertList(params), l);
    }

    /**
     * getSingerSong and querySongFromSingerID send different commands, CMD_QUERY_SINGER_SONG and
     * CMD_QUERY_SONG_BI_SINGERID. Neither checks which keys params holds.
     */
    public static int getSingerSong(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_SINGER_SONG, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_SINGER_SONG), null, mapConvertList(params), l);
    }

    public static int queryFavorite(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_COLLECT_FAV, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_COLLECT_FAV), null, mapConvertList(params), l);
    }

    public static int querySongFromSingerID(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_SONG_BI_SINGERID, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_SONG_BI_SINGERID), null, mapConvertList(params), l);
    }

    public static int querySongImformation(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_SONGINFO, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_SONGINFO), null, mapConvertList(params), l);
    }

    public static int searchMusic(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_SEARCH_SONG, HttpProtocol.getCommandURL(HttpProtocol.CMD_SEARCH_SONG), null, mapConvertList(params), l);
    }

    /**
     * CMD_QUERY_BILLBOARD_BY_ID is a separate constant from the CMD_QUERY_BILLBORD_BYID that
     * queryBillboard sends. HttpProtocol decides which URL each one maps to.
     */
    public static int queryBillboardById(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_BILLBOARD_BY_ID, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_BILLBOARD_BY_ID), null, mapConvertList(params), l);
    }

    public static int queryLrcSource(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_LRC_SOURCE, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_LRC_SOURCE), null, mapConvertList(params), l);
    }

    /**
     * Sent by GET, unlike savePlayHistory, which posts through CMD_ADD_PLAY_HISTORY.
     */
    public static int saveVodRecord(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_SAVE_MY_RECORD, HttpProtocol.getCommandURL(HttpProtocol.CMD_SAVE_MY_RECORD), null, mapConvertList(params), l);
    }

    public static int savePlayHistory(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_ADD_PLAY_HISTORY, HttpProtocol.getCommandURL(HttpProtocol.CMD_ADD_PLAY_HISTORY), null, mapConvertList(params), l);
    }

    public static int queryBillboard(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_BILLBORD_BYID, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_BILLBORD_BYID), null, mapConvertList(params), l);
    }

    public static int queryPlayHistory(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_PLAY_HISTORY, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_PLAY_HISTORY), null, mapConvertList(params), l);
    }

    public static int querySingerList(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_SINGER_LIST, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_SINGER_LIST), null, mapConvertList(params), l);
    }

    /**
     * CMD_USER_LOGIN_MOBILE is a separate command from the CMD_USER_LOGIN that login posts to.
     */
    public static int userLogin(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_USER_LOGIN_MOBILE, HttpProtocol.getCommandURL(HttpProtocol.CMD_USER_LOGIN_MOBILE), null, mapConvertList(params), l);
    }

    public static int userRegister(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_USER_REGISTER, HttpProtocol.getCommandURL(HttpProtocol.CMD_USER_REGISTER), null, mapConvertList(params), l);
    }

    public static int sendVerifCode(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_SEND_TEMPLATE_SMS, HttpProtocol.getCommandURL(HttpProtocol.CMD_SEND_TEMPLATE_SMS), null, mapConvertList(params), l);
    }

    public static int resetPassword(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_RESET_PASSWORD, HttpProtocol.getCommandURL(HttpProtocol.CMD_RESET_PASSWORD), null, mapConvertList(params), l);
    }

    public static int queryRanking(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(HttpProtocol.CMD_QUERY_RANKING, HttpProtocol.getCommandURL(HttpProtocol.CMD_QUERY_RANKING), null, mapConvertList(params), l);
    }

    /**
     * Posts only the string pairs built from params under CMD_SAVE_FILE; this method attaches no
     * stream or file object.
     */
    public static int uploadFile(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(HttpProtocol.CMD_SAVE_FILE, HttpProtocol.getCommandURL(HttpProtocol.CMD_SAVE_FILE), null, mapConvertList(params), l);
    }
}
