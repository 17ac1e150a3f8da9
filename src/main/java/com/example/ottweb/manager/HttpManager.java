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

/**
 * Each static method builds its own HttpComm. stopConnect therefore stops only m_httpClient and
 * never a request started through the static methods.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    
    private HttpComm m_httpClient = null;
    
    public HttpManager()
    {
        m_httpClient = new HttpComm();
    }
    
    public HttpComm getHttpClient()
    {
        return m_httpClient;
    }
    
    public void stopConnect()
    {
        if (null != m_httpClient)
        {
            m_httpClient.stopConnect();
        }
    }
    
    /**
     * Always appends the client, portal and channel fields, even when params is null or empty, so
     * every request carries them. If params already holds one of those keys, both values end up in
     * the list. Pairs follow the map's key iteration order.
     */
    public static List<NameValuePair> mapConvertList(Map<String, String> params)
    {
        List<NameValuePair> nameValuepairs = new ArrayList<NameValuePair>();
        if (params != null && params.size() != 0)
        {
            Set<String> tempkeyset = params.keySet();
            Iterator<String>i =tempkeyset.iterator();
            while (i.hasNext())
            {
                // The key is handled as Object, cast back to String for the pair, and used
                // unchanged for the lookup.
                Object obj =i.next();
                nameValuepairs.add(new BasicNameValuePair((String) obj, params.get(obj)));
            }
        }
        
        nameValuepairs.add(new BasicNameValuePair(HttpProtocol.FIELD_CLIENT, ImusicConstants.CLIENT));
        nameValuepairs.add(new BasicNameValuePair(HttpProtocol.FIELD_PORTAL, ImusicConstants.PORTAL));
        // The channel is read from the application context on every call, not cached.
        nameValuepairs.add(new BasicNameValuePair(HttpProtocol.FIELD_CHANNEL, AndroidUtils.getAppChannel(OttApplication.getContext())));
        return nameValuepairs;
    }
    
    /**
     * Every wrapper passes the same number both as the request id and to getCommandURL, so a
     * listener sees the id that matches the URL called.
     */
    public static int FormGetHomeRecommand(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(257, HttpProtocol.getCommandURL(257), null, mapConvertList(params), l);
    }
    
    public static int FormGetHomeClassify(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(290, HttpProtocol.getCommandURL(290), null, mapConvertList(params), l);
    }
    
    public static int FormGetHomeList(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(281, HttpProtocol.getCommandURL(281), null, mapConvertList(params), l);
    }

    /**
     * Sends request 263, the same id and URL that getVersion below uses.
     */
    public static int queryVersion(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(263, HttpProtocol.getCommandURL(263), null, mapConvertList(params), l);
    }
    
    public static int querySubPrefecture(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(260, HttpProtocol.getCommandURL(260), null, mapConvertList(params), l);
    }
   
    
    public static int getVersion(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(263, HttpProtocol.getCommandURL(263), null, mapConvertList(params), l);
    }
    
    /**
     * Sent with postHttp. Only login, savePlayHistory, userLogin, userRegister, sendVerifCode,
     * resetPassword and uploadFile post; the rest use getHttp.
     */
    public static int login(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(264, HttpProtocol.getCommandURL(264), null, mapConvertList(params), l);
    }

    public static int getCommendSinger(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(258, HttpProtocol.getCommandURL(258), null, mapConvertList(params), l);
    }

    public static int getIntelligentBillboard(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(259, HttpProtocol.getCommandURL(259), null, mapConvertList(params), l);
    }

    public static int getSingerSong(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(262, HttpProtocol.getCommandURL(262), null, mapConvertList(params), l);
    }

    public static int queryFavorite(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(275, HttpProtocol.getCommandURL(275), null, mapConvertList(params), l);
    }

    public static int querySongFromSingerID(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(278, HttpProtocol.getCommandURL(278), null, mapConvertList(params), l);
    }

    public static int querySongImformation(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(279, HttpProtocol.getCommandURL(279), null, mapConvertList(params), l);
    }

    public static int searchMusic(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(280, HttpProtocol.getCommandURL(280), null, mapConvertList(params), l);
    }

    public static int queryBillboardById(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(288, HttpProtocol.getCommandURL(288), null, mapConvertList(params), l);
    }

    public static int queryLrcSource(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(289, HttpProtocol.getCommandURL(289), null, mapConvertList(params), l);
    }

    /**
     * Sent with getHttp, while savePlayHistory below uses postHttp.
     */
    public static int saveVodRecord(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(272, HttpProtocol.getCommandURL(272), null, mapConvertList(params), l);
    }

    public static int savePlayHistory(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(276, HttpProtocol.getCommandURL(276), null, mapConvertList(params), l);
    }

    public static int queryBillboard(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(261, HttpProtocol.getCommandURL(261), null, mapConvertList(params), l);
    }

    public static int queryPlayHistory(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(277, HttpProtocol.getCommandURL(277), null, mapConvertList(params), l);
    }

    public static int querySingerList(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(291, HttpProtocol.getCommandURL(291), null, mapConvertList(params), l);
    }

    public static int userLogin(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(292, HttpProtocol.getCommandURL(292), null, mapConvertList(params), l);
    }

    public static int userRegister(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(293, HttpProtocol.getCommandURL(293), null, mapConvertList(params), l);
    }

    public static int sendVerifCode(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(297, HttpProtocol.getCommandURL(297), null, mapConvertList(params), l);
    }

    public static int resetPassword(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(294, HttpProtocol.getCommandURL(294), null, mapConvertList(params), l);
    }

    public static int queryRanking(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().getHttp(296, HttpProtocol.getCommandURL(296), null, mapConvertList(params), l);
    }

    /**
     * Only the name-value pairs from params are passed, plus the three fields added by
     * mapConvertList.
     */
    public static int uploadFile(Map<String, String> params, OnHttpPostListener l)
    {
        return new HttpComm().postHttp(295, HttpProtocol.getCommandURL(295), null, mapConvertList(params), l);
    }
}
