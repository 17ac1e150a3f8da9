/*
 * Turns each client action of a karaoke app into a server command. A method copies its arguments
 * into an org.json object under fixed key names, serializes it, and hands the text plus a numeric
 * command id to postLightHttp, which resolves the URL through KalaOKProtocol.getCommandURL and
 * posts on the shared LightHttp2. Results never come back as return values; they reach the
 * OnHttpResponseListener, or the OnHttpPostListener for uploads, that the caller supplies. File
 * uploads take a second path, sending the JSON as a "data" form field beside the file through
 * HttpComm.postHttp. The AppMultMessageUnit builders at the end produce items that appMultCmd
 * bundles into one batched request.
 */
package com.torrono.imusic.kalaok.controller;

import android.content.Context;

import com.torrono.imusic.kalaok.comm.AppMultCmdRequestPackage;
import com.torrono.imusic.kalaok.comm.FindSoundStartedRequest;
import com.torrono.imusic.kalaok.comm.HttpComm;
import com.torrono.imusic.kalaok.comm.KalaOKProtocol;
import com.torrono.imusic.kalaok.comm.LaunchChallengeRequestPackage;
import com.torrono.imusic.kalaok.comm.LightHttp2;
import com.torrono.imusic.kalaok.comm.LoginRequestPackage;
import com.torrono.imusic.kalaok.comm.ModifyUserRequestPackage;
import com.torrono.imusic.kalaok.comm.OnHttpPostListener;
import com.torrono.imusic.kalaok.comm.OnHttpResponseListener;
import com.torrono.imusic.kalaok.comm.PopularizeRequest;
import com.torrono.imusic.kalaok.comm.QuerySingerListRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySingerSongListRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySongInfoRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySongListFromTypeRequestPackage;
import com.torrono.imusic.kalaok.comm.QuerySongListRequestPackage;
import com.torrono.imusic.kalaok.comm.RegisterRequestPackage;
import com.torrono.imusic.kalaok.comm.UploadWorksRequestPackage;
import com.torrono.imusic.kalaok.model.AppMultMessageUnit;
import com.torrono.imusic.kalaok.model.PageRequest;
import com.torrono.imusic.kalaok.model.PopularizeUploadInfo;
import com.torrono.imusic.kalaok.model.PopularizeUserJoinInfo;
import com.torrono.imusic.kalaok.model.StatisticsActionInfo;
import com.torrono.imusic.kalaok.model.StatisticsPageInfo;
import com.torrono.imusic.kalaok.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns the status of the hand-off, not a server answer: 1 when the body
 * was given to a transport, 0xFF (255) when lightHttp is null or an upload file is missing, -1
 * from appMultCmd when there is nothing to batch, and HttpComm.postHttp's own value for multipart
 * uploads. A JSONException while building a body is printed and swallowed, so the request still
 * goes out with the keys added before it. Other exceptions are not caught: a null package or
 * PageRequest argument throws NullPointerException out of the method. With org.json, putting a
 * null value removes the key, so null string arguments simply drop out of a body.
 */
public class HomeInterface {

    /**
     * Multipart transport, used by uploadPicture, uploadMyWorks, upLoadUserCrbt and upLoadFile and
     * exposed through getHttpClient; it is the only member that receives the Context.
     */
    private HttpComm httpComm = null;
    /**
     * Transport for every plain JSON command sent by postLightHttp and postLightHttpFile. It is
     * package-private and assigned in the constructor, so the null checks on it matter only if
     * other code in the package clears it.
     */
    LightHttp2 lightHttp = null;

    /**
     * Creates both transports at construction, so any request method can be called straight away
     * without a separate setup step; the Context is passed only to HttpComm.
     */
    public HomeInterface(Context context) {

        this.httpComm = new HttpComm(context);
        this.lightHttp = new LightHttp2();
    }

    /**
     * Hands out the same HttpComm instance the upload methods use, so anything a caller does to
     * it, such as cancelling, also affects uploads started from here.
     */
    public HttpComm getHttpClient() {

        return httpComm;
    }

    /**
     * Cancels through HttpComm only, which covers the four multipart uploads; commands posted
     * through lightHttp are not reached and need stopLightConect.
     */
    public void stopConnect() {
        if (httpComm != null) {
            httpComm.stopConnect();
        }
    }

    /**
     * Counterpart of stopConnect for the LightHttp2 field. Requests posted on a LightHttp2 passed
     * into querySongList, queryAllTopic, postCommandLight or the spell-brief overloads that take
     * one are posted on that instance instead and are not reached by this call, unless that
     * instance is this same field.
     */
    public void stopLightConect() {
        if (lightHttp != null) {
            lightHttp.stopConnect();
        }
    }

    /**
     * Central sender behind nearly every method here: it resolves the URL from the command id,
     * then passes command, URL, body, listener and tag to lightHttp.post. A return of 1 only means
     * the request was handed over; success or failure arrives later through responseHandler. The
     * tag is passed unchanged; most callers give null, while a few give the id the request is
     * about.
     */
    public int postLightHttp(int command, String strCommand, Object tag, OnHttpResponseListener responseHandler) {
        int result = 0;
        if (lightHttp == null) {
            result = 0xFF;
        } else {
            // The URL is resolved from the command id on every call rather than cached here, and
            // the same id travels with the request.
            lightHttp.post(command, KalaOKProtocol.getCommandURL(command), strCommand, responseHandler, tag);
            result = 1;
        }
        return result;
    }

    /**
     * Same return contract as postLightHttp (1 when handed over, 0xFF without a transport), but it
     * also sends a local file path and a remote URL and reports progress to the given listener.
     * The file is passed as a path string; unlike uploadMyWorks, this method makes no existence
     * check, so a missing file is left for LightHttp2 to report.
     */
    public int postLightHttpFile(int commad, String strCommand, String file, String remoteUrl, OnHttpResponseListener responseHandler, LightHttp2.OnProgressListener progress, Object tag) {
        int result = 0;
        if (lightHttp == null) {
            result = 0xFF;
        } else {
            lightHttp.postFile(commad, KalaOKProtocol.getCommandURL(commad), strCommand, file, remoteUrl, responseHandler, progress, tag);
            result = 1;
        }
        return result;
    }

    /**
     * Batches several commands into one CMD_APP_MULT_CMD request: each non-null unit becomes an
     * object with url, cmd and body, in list order, under multi_request_list. It returns -1
     * without sending when req or its cmdList is null, while an empty list still sends a batch
     * whose array is empty. Units usually come from the builders at the end of this class, which
     * set cmdUrl to the last two URL path segments and body to a serialized JSON string.
     */
    public int appMultCmd(Context context, AppMultCmdRequestPackage req, final OnHttpResponseListener responseListener) {
        int result = -1;
        if(req != null && req.cmdList != null){
            JSONObject info = new JSONObject();
            JSONArray array = new JSONArray();
            try { // 组成json字符串
                int size = req.cmdList.size();
                for(int i=0;i<size;i++){
                    AppMultMessageUnit unit = req.cmdList.get(i);
                    // Null entries are skipped rather than sent as empty objects, so the array can
                    // be shorter than cmdList; for a list holding A, null, B the array holds A
                    // then B.
                    if(unit != null) {
                        JSONObject map = new JSONObject();
                        map.put("url", unit.cmdUrl);
                        map.put("cmd", unit.cmd);
                        // Units from the builders carry body as an already serialized string, so
                        // it is put as a string value and arrives escaped inside the outer JSON
                        // rather than as a nested object.
                        map.put("body", unit.body);
                        array.put(map);
                    }
                }
                info.put("multi_request_list",array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String strCommand = info.toString();
            // Here result becomes postLightHttp's 1 or 0xFF, replacing the -1 kept for the case
            // with nothing to send.
            result = postLightHttp(KalaOKProtocol.CMD_APP_MULT_CMD, strCommand, null, responseListener);
        }
        return result;
    }

    /**
     * Registers a new account from the eight fields of the package, sent to CMD_USER_REGISTE.
     * Fields that are null in the package are left out of the body; no field is checked or trimmed
     * here.
     */
    public int registe(Context context, RegisterRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("user_name", requestPackage.m_user_name);
            info.put("user_pwd", requestPackage.m_user_pwd);
            info.put("sex", requestPackage.m_user_sex);
            info.put("nick_name", requestPackage.m_nick_name);
            info.put("reg_type", requestPackage.m_reg_type);
            info.put("term_type", requestPackage.m_term_type);
            info.put("store_code", requestPackage.m_store_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_USER_REGISTE, strCommand, null, responseListener);
    }

    /**
     * Sends login name, password and login type to CMD_USER_LOGIN; this method takes no Context,
     * and the reply reaches only the given listener.
     */
    public int login(LoginRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("login_name", requestPackage.m_login_name);
            info.put("login_pwd", requestPackage.m_login_pwd);
            info.put("login_type", requestPackage.m_login_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_USER_LOGIN, strCommand, null, responseListener);
    }

    /**
     * Body holds only user_id; getQueryUserInfoJson builds the same body as a batch unit for
     * appMultCmd.
     */
    public int queryUserInfo(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_USER_INFO, strCommand, null, responseListener);
    }

    /**
     * General form of queryUserInfo: the same one-key body, but the caller picks the command id,
     * so any command whose request is just user_id can be sent here. postGeneralCommand builds the
     * identical body.
     */
    public int queryByUserID(Context context, String user_id, int cmd, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(cmd, strCommand, null, responseListener);
    }

    /**
     * Sends the number under the key telephone, together with user_id, to
     * CMD_QUERY_CHILDREN_MV_VOTE_PHONE rather than to a user-info command.
     */
    public int commitPhoneNum(Context context, String user_id, String phone_num, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("telephone", phone_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_CHILDREN_MV_VOTE_PHONE, strCommand, null, responseListener);
    }

    /**
     * user_id and new_user_name are always put, and seven optional fields only when non-null, so
     * the body carries just the fields being changed. Example: a package with only m_new_nick_name
     * set yields user_id, new_user_name and new_nick_name. A null new_user_name still drops out,
     * because put removes a null value.
     */
    public int modifyUserInfo(Context context, ModifyUserRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("new_user_name", requestPackage.m_new_user_name);
            // Each optional field has its own check, so any subset of them can be sent in one
            // request.
            if (requestPackage.m_new_sex != null) {
                info.put("new_sex", requestPackage.m_new_sex);
            }
            if (requestPackage.m_new_nick_name != null) {
                info.put("new_nick_name", requestPackage.m_new_nick_name);
            }
            if (requestPackage.m_new_birth_date != null) {
                info.put("new_birth_date", requestPackage.m_new_birth_date);
            }
            if (requestPackage.m_new_local_city != null) {
                info.put("new_local_city", requestPackage.m_new_local_city);
            }
            if (requestPackage.m_new_logo != null) {
                info.put("new_logo", requestPackage.m_new_logo);
            }
            if (requestPackage.m_sign_text != null) {
                info.put("sign_text", requestPackage.m_sign_text);
            }
            if (requestPackage.m_telephone != null) {
                info.put("telephone", requestPackage.m_telephone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MODIFY_USER_INFO, strCommand, null, responseListener);
    }

    /**
     * Body holds only user_id; getQueryPlayInfoJson builds the same body for batching.
     */
    public int queryPlayerInfo(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_PLAYER_INFO, strCommand, null, responseListener);
    }

    public int queryAchievement(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_ACHIEVEMENT, strCommand, null, responseListener);
    }

    /**
     * operate_type goes out as a JSON number unchecked; the values it may take are defined by the
     * server.
     */
    public int followUser(Context context, String user_id, String follow_user_id, int operate_type, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("follow_user_id", follow_user_id);
            info.put("operate_type", operate_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_FOLLOW_USER, strCommand, null, responseListener);
    }

    /**
     * page_code and page_row are copied from the PageRequest as given, with no range check; the
     * paged queries below all pass them the same way.
     */
    public int queryFollowList(Context context, String user_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_FOLLOW_LIST, strCommand, null, responseListener);
    }

    /**
     * Same three-key body as queryFollowList and queryFansList; only the command id differs.
     */
    public int queryHotTopList(Context context, String user_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_HOT_TOP_LIST, strCommand, null, responseListener);
    }

    public int queryFansList(Context context, String user_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_FANS_LIST, strCommand, null, responseListener);
    }

    /**
     * Searches by nick_name with paging; a null nick_name drops out of the body rather than being
     * sent as empty.
     */
    public int findPerson(Context context, String user_id, String nick_name, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("nick_name", nick_name);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_FIND_PERSON, strCommand, null, responseListener);
    }

    /**
     * Posts one picture as multipart: the JSON with user_id and type goes in the form field data
     * and the file under its base name. Unlike the other three uploads, it does not check that the
     * file exists and passes no progress listener. The returned int is whatever HttpComm.postHttp
     * reports.
     */
    public int uploadPicture(Context context, String user_id, String type, String filename, final OnHttpPostListener postListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        Map<String, String> mapParam = new HashMap<String, String>();
        Map<String, File> mapFile = new HashMap<String, File>();

        // The File is built from the path as given; getName keeps only the last segment, so a path
        // like dir/pic.jpg is keyed as pic.jpg in mapFile.
        File file = new File(filename);
        // add data
        mapParam.put("data", strCommand);
        // add file
        mapFile.put(file.getName(), file);

        String commandURL = KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_UPLOAD_PICTURE);
        // The false flag and null progress listener differ from uploadMyWorks and upLoadFile,
        // which pass true and a listener; what the flag does is decided inside HttpComm.
        return httpComm.postHttp(context, KalaOKProtocol.CMD_UPLOAD_PICTURE, commandURL, null, mapParam, mapFile, false, null, postListener);

    }

    /**
     * picture_id goes both into the body and as the post's tag, instead of the null most methods
     * pass.
     */
    public int deletePicture(Context context, String user_id, String picture_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("picture_id", picture_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_DELETE_PICTURE, strCommand, picture_id, responseListener);

    }

    /**
     * query_type is sent under the key type beside user_id and query_user_id;
     * getQueryPictureListJson builds the same body for batching.
     */
    public int queryPictureList(Context context, String user_id, String query_type, String query_user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("type", query_type);
            info.put("query_user_id", query_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_PICTURE_LIST, strCommand, null, responseListener);

    }

    /**
     * Despite the query prefix this sends a change: url goes out under space_background to
     * CMD_ZONE_BG_CHANGED.
     */
    public int queryChangeZoneBg(Context context, String userId, String url, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", userId);
            info.put("space_background", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_ZONE_BG_CHANGED, strCommand, null, responseListener);
    }

    public int queryTopicClass(Context context, String user_id, String format, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("format", format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_TOPIC_CLASS, strCommand, null, responseListener);
    }

    /**
     * topic_class narrows the listing; paging follows the PageRequest unchanged.
     */
    public int queryTopicList(Context context, String user_id, String topic_class, PageRequest pageReq, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("topic_class", topic_class);
            info.put("page_code", pageReq.m_page_code);
            info.put("page_row", pageReq.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_TOPIC, strCommand, null, responseListener);
    }

    /**
     * Three overloads build the same seven-key body for CMD_QUERY_SONG_LIST. It reads through
     * m_media_format and m_page_request, so both nested objects must be set or a
     * NullPointerException escapes.
     */
    public int querySongList(Context context, QuerySongListRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("topic_code", requestPackage.m_topic_code);
            info.put("spell_key", requestPackage.m_spell_key);
            info.put("code_speed", requestPackage.m_media_format.m_code_speed);
            info.put("format", requestPackage.m_media_format.m_format);
            info.put("page_code", requestPackage.m_page_request.m_page_code);
            info.put("page_row", requestPackage.m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_SONG_LIST, strCommand, null, responseListener);
    }

    /**
     * Same body and command as the overload above, only without the Context parameter.
     */
    public int querySongList(QuerySongListRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("topic_code", requestPackage.m_topic_code);
            info.put("spell_key", requestPackage.m_spell_key);
            info.put("code_speed", requestPackage.m_media_format.m_code_speed);
            info.put("format", requestPackage.m_media_format.m_format);
            info.put("page_code", requestPackage.m_page_request.m_page_code);
            info.put("page_row", requestPackage.m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_SONG_LIST, strCommand, null, responseListener);
    }

    /**
     * Posts on the LightHttp2 passed in instead of the field and returns 1 in every case that gets
     * past building the body; a null lightHttp throws NullPointerException, and stopLightConect
     * does not cancel this request.
     */
    public int querySongList(LightHttp2 lightHttp, QuerySongListRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("topic_code", requestPackage.m_topic_code);
            info.put("spell_key", requestPackage.m_spell_key);
            info.put("code_speed", requestPackage.m_media_format.m_code_speed);
            info.put("format", requestPackage.m_media_format.m_format);
            info.put("page_code", requestPackage.m_page_request.m_page_code);
            info.put("page_row", requestPackage.m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        lightHttp.post(KalaOKProtocol.CMD_QUERY_SONG_LIST, KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_QUERY_SONG_LIST), strCommand, responseListener, null);
        return 1;
    }

    /**
     * Sends a spelling search (spell_key) limited by format, with paging, to CMD_SPELL_SEARCH.
     */
    public int searchGeneral(Context context, String user_id, String format, String spell_key, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("format", format);
            info.put("spell_key", spell_key);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_SPELL_SEARCH, strCommand, null, responseListener);
    }

    /**
     * Reads format straight from m_format, not from a nested media-format object as querySongList
     * does; only the page request is nested.
     */
    public int querySingerSongList(Context context, QuerySingerSongListRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("singer_id", requestPackage.m_singer_id);
            info.put("format", requestPackage.m_format);
            info.put("page_code", requestPackage.m_page_request.m_page_code);
            info.put("page_row", requestPackage.m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_SONG_FROM_SINGER, strCommand, null, responseListener);
    }

    /**
     * Besides paging, this sends if_page, so the server can be asked for an unpaged list; the flag
     * is passed through unchanged.
     */
    public int querySingerList(Context context, QuerySingerListRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("format", requestPackage.m_format);
            info.put("spell_key", requestPackage.m_spell_key);
            info.put("type", requestPackage.m_type);
            info.put("page_code", requestPackage.m_page_request.m_page_code);
            info.put("page_row", requestPackage.m_page_request.m_page_row);
            info.put("if_page", requestPackage.m_ifPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_SEARCH_SINGER, strCommand, null, responseListener);
    }

    /**
     * Two overloads send the same user_id and format body; this one uses the shared lightHttp and
     * reports 0xFF if it is missing.
     */
    public int queryAllTopic(String user_id, String format, final OnHttpResponseListener responseListener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("format", format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = json.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_TOPIC, strCommand, null, responseListener);
    }

    /**
     * Posts on the caller's LightHttp2 and returns 1; a null argument throws NullPointerException
     * instead of falling back to the field as the spell-brief overloads do.
     */
    public int queryAllTopic(LightHttp2 lightHttp, String user_id, String format, final OnHttpResponseListener responseListener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("format", format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = json.toString();

        lightHttp.post(KalaOKProtocol.CMD_QUERY_ALL_TOPIC, KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_QUERY_ALL_TOPIC), strCommand,
                responseListener, null);
        return 1;
    }

    /**
     * Adds a fixed extra key whose value is the same constant string, which getQuerySongInfoJson
     * leaves out, so the single and batched bodies for CMD_QUERY_SONG_INFO differ by that key.
     * media_code is also passed as the tag.
     */
    public int querySongInfo(Context context, QuerySongInfoRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("media_code", requestPackage.m_media_code);
            info.put("code_speed", requestPackage.m_media_format.m_code_speed);
            info.put("format", requestPackage.m_media_format.m_format);
            info.put("torrono", "torrono");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_SONG_INFO, strCommand, requestPackage.m_media_code, responseListener);
    }

    /**
     * Same kind of search as querySingerList but for songs, sent to CMD_SEARCH_SONG; type and
     * format come flat from the package.
     */
    public int querySongListFromType(Context context, QuerySongListFromTypeRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("spell_key", requestPackage.m_spell_key);
            info.put("type", requestPackage.m_type);
            info.put("format", requestPackage.m_format);
            info.put("page_code", requestPackage.m_page_request.m_page_code);
            info.put("page_row", requestPackage.m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_SEARCH_SONG, strCommand, null, responseListener);
    }

    /**
     * Uploads a recorded work as multipart: nineteen work fields plus an upload_activity_list
     * array go into the data form field, and the file named by m_file_name goes in under its base
     * name. A missing file ends the call before any network use. The progress listener and the
     * true flag are passed to HttpComm.postHttp, whose return value this method returns.
     */
    public int uploadMyWorks(Context context, UploadWorksRequestPackage requestPackage, HttpComm.OnProgressListener onProgressListener, ArrayList<PopularizeUploadInfo> actList,
            final OnHttpPostListener postListener) {
        JSONObject info = new JSONObject();
        JSONArray array = new JSONArray();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("local_works_id", requestPackage.m_local_works_id);
            info.put("mv_id", requestPackage.m_mv_id);
            info.put("works_name", requestPackage.m_works_name);
            info.put("is_open", requestPackage.m_is_open);
            info.put("mark", requestPackage.m_mark);
            info.put("defeat_persone", requestPackage.m_defeat_count);
            info.put("if_break_point", requestPackage.m_if_point);
            info.put("works_path", requestPackage.m_works_path);
            info.put("works_type_code", requestPackage.m_works_type);
            info.put("if_local_works", requestPackage.m_isLocalWork);
            info.put("nick_name", requestPackage.nick_name);
            info.put("logo", requestPackage.logo);
            info.put("avg_mark", requestPackage.m_avgMark);
            info.put("if_mv", requestPackage.m_isVideo);
            info.put("works_mv_url", requestPackage.m_videoFilename);
            info.put("works_instr", requestPackage.mWorkDes);
            info.put("revolve", requestPackage.m_rotate);
            info.put("duration", requestPackage.mDuration);
            // A null actList is replaced by an empty list, so upload_activity_list is always
            // present and is [] when there are no activities.
            if (actList == null) {
                actList = new ArrayList<PopularizeUploadInfo>();
            }
            // Each activity becomes one object of five fields in list order; a null element would
            // throw NullPointerException on its first field.
            for (PopularizeUploadInfo mus : actList) {
                JSONObject map = new JSONObject();
                map.put("activity_code", mus.activity_code);
                map.put("activity_name", mus.activity_name);
                map.put("activity_make", mus.activity_make);
                map.put("zone_code", mus.zone_code);
                map.put("group_code", mus.group_code);
                array.put(map);
            }
            info.put("upload_activity_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        Map<String, String> mapParam = new HashMap<String, String>();
        Map<String, File> mapFile = new HashMap<String, File>();

        File file = new File(requestPackage.m_file_name);
        // The JSON is already built when this check runs, but nothing is sent: the listener, if
        // any, gets onException with code 0, and the method returns 0xFF.
        if(!file.exists()){
            if(postListener != null){
                postListener.onException(0, new Exception("file not exists!"));
            }
            return 0xFF;
        }
        // add data
        mapParam.put("data", strCommand);
        // add file
        mapFile.put(file.getName(), file);

        String commandURL = KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_UPLOAD_WORKS);
        return httpComm.postHttp(context, KalaOKProtocol.CMD_UPLOAD_WORKS, commandURL, null, mapParam, mapFile, true, onProgressListener, postListener);
    }

    /**
     * works_id is sent in the body and also passed as the tag; getQueryWorksInfoJson builds the
     * same body for batching.
     */
    public int queryWorksInfo(Context context, String user_id, String works_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_INFO, strCommand, works_id, responseListener);
    }

    /**
     * Same five-key body as queryWorksDetail and queryChristmasWorks; only the command id differs.
     */
    public int queryAuthorWorks(Context context, String user_id, String author_id, String author_nick_name, PageRequest m_page_request,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("author_nick_name", author_nick_name);
            info.put("page_code", m_page_request.m_page_code);
            info.put("page_row", m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_LIST, strCommand, null, responseListener);
    }

    /**
     * deleteWorks and deleteUserWorks send identical bodies to CMD_DELETE_WORKS with works_id as
     * the tag; they differ only in the unnamed Context parameter.
     */
    public int deleteWorks(String user_id, String works_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_DELETE_WORKS, strCommand, works_id, responseListener);
    }

    public int deleteUserWorks(Context context, String userId, String worksId, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", userId);
            info.put("works_id", worksId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_DELETE_WORKS, strCommand, worksId, responseListener);
    }

    /**
     * Sends a comment together with the author block (nick_name, logo, sex) taken from userInfo,
     * so the server gets the commenter's display data with the comment.
     */
    public int commentWorks(Context context, UserInfo userInfo, String user_id, String works_id, String comment_text, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
            info.put("comment_text", comment_text);

            String nickName = null; // 用户的昵称
            String logo = null; // 图标的UUID串
            String sex = null; // 性别
            // Sex is reduced to one letter: a value starting with m becomes m and anything else,
            // null included, becomes f. Example: male gives m, female gives f, null gives f. If
            // userInfo itself is null, sex stays null and its key drops out, while nick_name and
            // logo are sent as empty strings.
            if (userInfo != null) {
                nickName = userInfo.m_nick_name;
                logo = userInfo.m_logo;
                sex = userInfo.m_sex;
                if (sex != null && sex.startsWith("m")) {
                    sex = "m";
                } else {
                    sex = "f";
                }
            }
            // Empty strings rather than null keep nick_name and logo present in the body even when
            // there is no user info.
            if (nickName == null) {
                nickName = "";
            }
            if (logo == null) {
                logo = "";
            }
            info.put("nick_name", nickName);
            info.put("logo", logo);
            info.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_COMMENT_WORKS, strCommand, null, responseListener);
    }

    /**
     * Same author block as commentWorks, plus reply_nick_name and the int reply_id, which is sent
     * under the key reply_reply_id.
     */
    public int replyComment(Context context, UserInfo userInfo, String user_id, String comment_id, String reply_text, String reply_nick_name, int reply_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("comment_id", comment_id);
            info.put("reply_text", reply_text);

            String nickName = null; // 用户的昵称
            String logo = null; // 图标的UUID串
            String sex = null; // 性别
            if (userInfo != null) {
                nickName = userInfo.m_nick_name;
                logo = userInfo.m_logo;
                sex = userInfo.m_sex;
                if (sex != null && sex.startsWith("m")) {
                    sex = "m";
                } else {
                    sex = "f";
                }
            }
            if (nickName == null) {
                nickName = "";
            }
            if (logo == null) {
                logo = "";
            }
            info.put("nick_name", nickName);
            info.put("logo", logo);
            info.put("sex", sex);

            info.put("reply_nick_name", reply_nick_name);
            info.put("reply_reply_id", reply_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_COMMENT_REPLY, strCommand, null, responseListener);
    }

    /**
     * Lists comments of one work, paged; queryCommentReplyList does the same for replies to one
     * comment.
     */
    public int queryWorksCommentList(Context context, String user_id, String works_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_COMMENT, strCommand, null, responseListener);
    }

    public int queryCommentReplyList(Context context, String user_id, String comment_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("comment_id", comment_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_COMMENT_REPLY, strCommand, null, responseListener);
    }

    /**
     * encourage_type is sent as a JSON number as given; no range is checked here.
     */
    public int encourageWorks(Context context, String user_id, String works_id, int encourage_type, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
            info.put("encourage_type", encourage_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_ENCOURAGE_WORKS, strCommand, null, responseListener);
    }

    public int queryHotWorksList(Context context, String user_id, String type, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_HOT_WORKS, strCommand, null, responseListener);
    }

    /**
     * Unlike most paged queries this takes page_code and page_row as plain ints rather than a
     * PageRequest.
     */
    public int queryDailyStar(Context context, String user_id, String query_type, int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("query_type", query_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_DAILY_STAR, strCommand, null, responseListener);
    }

    public int queryHotAuthorList(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_HOT_AUTHOR, strCommand, null, responseListener);
    }

    /**
     * Identical body to queryAuthorWorks, sent to CMD_QUERY_WORKS_DETAIL_LIST instead.
     */
    public int queryWorksDetail(Context context, String user_id, String author_id, String author_nick_name, PageRequest m_page_request,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("author_nick_name", author_nick_name);
            info.put("page_code", m_page_request.m_page_code);
            info.put("page_row", m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_DETAIL_LIST, strCommand, null, responseListener);
    }

    /**
     * works_id is passed as the tag as well; getListenWorksJson builds the same body as a batch
     * unit.
     */
    public int listenWorks(Context context, String user_id, String works_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_LISTEN_WORKS, strCommand, works_id, responseListener);
    }

    /**
     * works_id goes out as a string here, whereas setMVWorksShare parses it and sends a number.
     */
    public int setWorksShare(Context context, String user_id, String works_id, String md5, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
            info.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_SET_WORKS_SHARE, strCommand, null, responseListener);
    }

    /**
     * Adds share_content text and the int background_image_id to the share body and sends them to
     * CMD_CHRISTMAS_SHARE.
     */
    public int sharePostcard(Context context, String user_id, String works_id, String md5, String shareWords, int bgID, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
            info.put("md5", md5);
            info.put("share_content", shareWords);
            info.put("background_image_id", bgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHRISTMAS_SHARE, strCommand, null, responseListener);
    }

    /**
     * works_id must be a decimal integer string: Integer.parseInt turns 42 into the JSON number
     * 42, while input such as 42a throws NumberFormatException, which escapes because only
     * JSONException is caught.
     */
    public int setMVWorksShare(Context context, String user_id, String works_id, String md5, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", Integer.parseInt(works_id));
            info.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_SET_WORKS_SHARE, strCommand, null, responseListener);
    }

    /**
     * The body carries only type, with no user id.
     */
    public int getRecommend(Context context, String type, final OnHttpResponseListener responseListener) {

        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_GET_RECOMMEND, strCommand, null, responseListener);

    }

    /**
     * Six fields from the package describe both sides of the challenge: the caller's work and the
     * opponent's user and work.
     */
    public int launchChallenge(Context context, LaunchChallengeRequestPackage requestPackage, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("challenge_name", requestPackage.m_challenge_name);
            info.put("duration", requestPackage.m_duration);
            info.put("my_works_id", requestPackage.m_my_works_id);
            info.put("opponent_user_id", requestPackage.m_opponent_user_id);
            info.put("opponent_works_id", requestPackage.m_opponent_works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHALLENGE_LAUNCH, strCommand, null, responseListener);
    }

    public int queryChallengeInfo(Context context, String user_id, String challenge_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("challenge_id", challenge_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_CHALLENGE, strCommand, null, responseListener);
    }

    /**
     * queryCurrentChallengeList and queryHistoryChallengeList send the same four keys to two
     * different commands.
     */
    public int queryCurrentChallengeList(Context context, String user_id, String author_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_CHALLENGE_LIST, strCommand, null, responseListener);
    }

    public int queryHistoryChallengeList(Context context, String user_id, String author_id, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_HIS_CHALLENGE_LIST, strCommand, null, responseListener);
    }

    /**
     * Adds state to the paged challenge body, passed through unchanged, for
     * CMD_CHALLENGE_ALL_LIST.
     */
    public int queryAllChallengeList(Context context, String user_id, String author_id, String state, PageRequest page_request,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("state", state);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHALLENGE_ALL_LIST, strCommand, null, responseListener);
    }

    /**
     * Sends which work in which challenge gets the vote from user_id.
     */
    public int voteChallenge(Context context, String user_id, String challenge_id, String works_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("challenge_id", challenge_id);
            info.put("works_id", works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHALLENGE_VOTE, strCommand, null, responseListener);
    }

    /**
     * Both bindAccount overloads send the same four keys to CMD_BIND_ACCOUNT; this one only adds
     * an unused-by-body Context parameter.
     */
    public int bindAccount(Context context, String uu_id, String request_token, String account_type, String user_name, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("account_type", account_type);
            info.put("uu_id", uu_id);
            info.put("request_token", request_token);
            info.put("user_name", user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_BIND_ACCOUNT, strCommand, null, responseListener);
    }

    public int bindAccount(String uu_id, String request_token, String account_type, String user_name, OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("account_type", account_type);
            info.put("uu_id", uu_id);
            info.put("request_token", request_token);
            info.put("user_name", user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_BIND_ACCOUNT, strCommand, null, responseListener);
    }

    /**
     * find_key is the search text for opponent works; paging follows the PageRequest.
     */
    public int findOpponentWorks(Context context, String user_id, String find_key, PageRequest page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("find_key", find_key);
            info.put("page_code", page_request.m_page_code);
            info.put("page_row", page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_FIND_OPPONENT_WORKS, strCommand, null, responseListener);
    }

    /**
     * The feedback text strContext is sent under the key content, with version_code and platform
     * beside user_id.
     */
    public int upSuggestion(String user_id, String version_code, String strContext, String platform, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("version_code", version_code);
            info.put("content", strContext);
            info.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MESSAGE_SUGGESTION, strCommand, null, responseListener);
    }

    public int getSuggestionResponse(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_GET_RESPONSE_MESSAGE, strCommand, null, responseListener);
    }

    public int queryNewest(Context context, String user_id, String position, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_NEWEST, strCommand, null, responseListener);
    }

    /**
     * Looks up by song and singer names; either may be null and then drops out of the body.
     */
    public int queryRingID(Context context, String song_name, String singer_name, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("song_name", song_name);
            info.put("singer_name", singer_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_FIND_RINGID, strCommand, null, responseListener);
    }

    /**
     * The imsi argument is sent under the key request_url, not imsi; findPhoneFromImsi sends a
     * value under the key imsi to another command.
     */
    public int queryPhoneNumber(Context context, String imsi, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("request_url", imsi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_FIND_PHONE_NUMBER, strCommand, null, responseListener);
    }

    /**
     * version_code goes under the short key ver_code, as in the registration methods further down.
     */
    public int queryVersion(Context context, String version_code, String storecode, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("ver_code", version_code);
            info.put("store_code", storecode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_UPDATE_VERSION, strCommand, null, responseListener);
    }

    /**
     * age is an int here, while mv_match_ModifySignUp takes an Integer.
     */
    public int mv_match_SignUp(Context context, String user_id, String name, int age, String tel, String address, String province, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("name", name);
            info.put("age", age);
            info.put("tel", tel);
            info.put("address", address);
            info.put("province", province);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_SIGN_UP, strCommand, null, responseListener);
    }

    /**
     * The four numeric parameters are Integer objects, so a null one is left out of the body
     * instead of being sent as zero.
     */
    public int mv_match_QueryWorksList(Context context, String user_id, String author_id, String author_nick_name, Integer order_type, Integer user_work_type,
            Integer page_code, Integer page_row, String work_classify, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("author_nick_name", author_nick_name);
            info.put("order_type", order_type);
            info.put("user_work_type", user_work_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
            info.put("work_classify", work_classify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_QUERY_AUTHOR_LIST, strCommand, null, responseListener);
    }

    /**
     * works_id must parse as an int; vote_type stays a string.
     */
    public int mv_match_Vote(Context context, String user_id, String works_id, String vote_type, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("vote_type", vote_type);
            info.put("works_id", Integer.parseInt(works_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_VOTE, strCommand, null, responseListener);
    }

    /**
     * works_id must parse as an int; a non-numeric value throws NumberFormatException out of the
     * method.
     */
    public int mv_match_Delete(Context context, String user_id, String works_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", Integer.parseInt(works_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_DELETE, strCommand, null, responseListener);
    }

    /**
     * works_id is parsed to an int; comment_text is sent as given.
     */
    public int mv_match_CommentWorks(Context context, String user_id, String works_id, String comment_text, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", Integer.parseInt(works_id));
            info.put("comment_text", comment_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_COMMENT_WORKS, strCommand, null, responseListener);
    }

    /**
     * comment_id is parsed to an int, the same rule the other mv_match methods apply to works_id.
     */
    public int mv_match_CommentReply(Context context, String user_id, String comment_id, String reply_text, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("comment_id", Integer.parseInt(comment_id));
            info.put("reply_text", reply_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_COMMENT_REPLY, strCommand, null, responseListener);
    }

    /**
     * works_id is parsed to an int, and null Integer page values drop out of the body.
     */
    public int mv_match_QueryWorksComment(Context context, String user_id, String works_id, Integer page_code, Integer page_row,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", Integer.parseInt(works_id));
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_QUERY_WORKS_COMMENT, strCommand, null, responseListener);
    }

    /**
     * comment_id is parsed to an int; paging works as in mv_match_QueryWorksComment.
     */
    public int mv_match_QueryCommentReply(Context context, String user_id, String comment_id, Integer page_code, Integer page_row,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("comment_id", Integer.parseInt(comment_id));
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_QUERY_COMMENT_REPLY, strCommand, null, responseListener);
    }

    /**
     * Same six keys as mv_match_SignUp but sent to the modify command; a null Integer age drops
     * out of the body.
     */
    public int mv_match_ModifySignUp(Context context, String user_id, String name, Integer age, String tel, String address, String province,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("name", name);
            info.put("age", age);
            info.put("tel", tel);
            info.put("address", address);
            info.put("province", province);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_MODIFY_SIGN_UP, strCommand, null, responseListener);
    }

    /**
     * The body carries only user_id.
     */
    public int mv_match_QuerySignUp(Context context, String user_id, String address, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_QUERY_SIGN_UP, strCommand, null, responseListener);
    }

    /**
     * Paged with Integer values, so null page parameters drop out of the body.
     */
    public int mv_match_QueryRecommendWorks(Context context, String user_id, Integer page_code, Integer page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_QUERY_RECOMMEND_WORKS, strCommand, null, responseListener);
    }

    public int mv_match_QueryGameingWorks(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_QUERY_GAMEING_WORKS, strCommand, null, responseListener);
    }

    /**
     * Sends login name and password for the match manager together with user_id.
     */
    public int mv_match_Manager_Login(Context context, String user_id, String login_name, String user_pwd, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("login_name", login_name);
            info.put("user_pwd", user_pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_MV_MATCH_MANAGER_LOGIN, strCommand, null, responseListener);
    }

    /**
     * queryMainBoard, queryHomeNew and queryHomeHot send the same three keys to three different
     * commands; a further overload below sends this same request without a Context.
     */
    public int queryMainBoard(Context context, String board_type, int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("board_type", board_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_MAIN_BOARD, strCommand, null, responseListener);
    }

    public int queryHomeNew(Context context, String board_type, int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("board_type", board_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_NEW_HOME, strCommand, null, responseListener);
    }

    public int queryHomeHot(Context context, String board_type, int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("board_type", board_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_HOT_HOME, strCommand, null, responseListener);
    }

    /**
     * condition is the free search text; the page values are plain ints.
     */
    public int searchHome(Context context, String condition, int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("condition", condition);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_SEARCH_HOME, strCommand, null, responseListener);
    }

    /**
     * special_id is sent as a number and special_type as a string.
     */
    public int querySubject(Context context, int special_id, String special_type, int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("special_id", special_id);
            info.put("special_type", special_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_SUBJECT, strCommand, null, responseListener);
    }

    /**
     * activity_make_list must not be null; each id is appended as a JSON string in list order, and
     * an empty list sends an empty array.
     */
    public int queryActMakeStarted(Context context, FindSoundStartedRequest request, final OnHttpResponseListener responseListener){
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("activity_code", request.activity_code);
            info.put("zone_code", request.zone_code);
            JSONArray ms = new JSONArray();
            for(String mId : request.activity_make_list){
                ms.put(mId);
            }
            info.put("activity_make_list", ms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_ACTIVITY_MAKE, strCommand, null, responseListener);
    }
    
    /**
     * termType is sent under the key platform. Each StatisticsPageInfo becomes one object with
     * level, code and entry and exit times; list must not be null, and an empty list sends an
     * empty page_access_list.
     */
    public int statisticsPage(Context context, ArrayList<StatisticsPageInfo> list, String userId, String devId,String storeCode,String termType,final OnHttpResponseListener responseListener){
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", userId);
            info.put("dev_id", devId);
            info.put("store_code", storeCode);
            info.put("platform", termType);
            JSONArray array = new JSONArray();
            for(StatisticsPageInfo pageInfo : list){
                JSONObject obj = new JSONObject();
                obj.put("page_level", pageInfo.page_level);
                obj.put("page_code", pageInfo.page_code);
                obj.put("entry_datetime", pageInfo.entry_datetime);
                obj.put("exit_datetime", pageInfo.exit_datetime);
                array.put(obj);
            }
            info.put("page_access_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        
        return postLightHttp(KalaOKProtocol.CMD_STATISTICS_PAGE, strCommand, null, responseListener);
    }
    
    /**
     * Same envelope as statisticsPage (user, device, store, platform), with one five-field object
     * per click under site_click_list; list must not be null.
     */
    public int statisticsAction(Context context, ArrayList<StatisticsActionInfo> list, String userId, String devId,String storeCode,String termType,final OnHttpResponseListener responseListener){
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", userId);
            info.put("dev_id", devId);
            info.put("store_code", storeCode);
            info.put("platform", termType);
            JSONArray array = new JSONArray();
            for(StatisticsActionInfo pageInfo : list){
                JSONObject obj = new JSONObject();
                obj.put("module_code", pageInfo.module_code);
                obj.put("site", pageInfo.site);
                obj.put("site_code", pageInfo.site_code);
                obj.put("site_info", pageInfo.site_info);
                obj.put("click_datetime", pageInfo.click_datetime);
                array.put(obj);
            }
            info.put("site_click_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        
        return postLightHttp(KalaOKProtocol.CMD_STATISTICS_ACTION, strCommand, null, responseListener);
    }

    /**
     * popularizeID is sent under activity_code.
     */
    public int queryZoonList(Context context, String userID, String popularizeID,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userID);
            info.put("activity_code", popularizeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_POPULARIZE_ZONE, strCommand, null, responseListener);
    }

    /**
     * The caller chooses the command id, so one body serves several listings. The request's
     * zone_make field is sent under activity_make; the other ten keys match field names.
     */
    public int queryPopuWorks(Context context, PopularizeRequest pr, final OnHttpResponseListener responseListener,int cmd) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", pr.user_id);
            info.put("activity_code", pr.activity_code);
            info.put("zone_code", pr.zone_code);
            info.put("activity_make", pr.zone_make);
            info.put("order_type", pr.order_type);
            info.put("condition", pr.condition);
            info.put("page_code", pr.page_code);
            info.put("page_row", pr.page_row);
            info.put("board_order_type", pr.board_order_type);
            info.put("group_code", pr.group_code);
            info.put("teacher_code", pr.teacher_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(cmd, strCommand, null, responseListener);
    }

    /**
     * Renames PopularizeRequest fields on the way out: zone_code goes as province_code, condition
     * as msg and group_code as event_id; the caller picks the command.
     */
    public int queryChildrenMVWorks(Context context, PopularizeRequest pr, final OnHttpResponseListener responseListener,
            int cmd) {
        JSONObject info = new JSONObject();
        try {
            info.put("province_code", pr.zone_code);
            info.put("msg", pr.condition);
            info.put("page_code", pr.page_code);
            info.put("page_row", pr.page_row);
            info.put("event_id", pr.group_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(cmd, strCommand, null, responseListener);
    }

    /**
     * provice_name is sent under the correctly spelled key province_name.
     */
    public int queryVoterList(Context context, String event_id, String phone_id, String provice_name,
            String condition,
            int page_code, int page_row, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("event_id", event_id);
            info.put("phone_id", phone_id);
            info.put("province_name", provice_name);
            info.put("condition", condition);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_VOTER_LIST, strCommand, null, responseListener);
    }

    /**
     * Sends a vote for phone_id in event_id; type is passed through unchanged.
     */
    public int voterVote(Context context, String event_id, String user_id, String phone_id, String type,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("event_id", event_id);
            info.put("user_id", user_id);
            info.put("phone_id", phone_id);
            info.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_VOTER_VOTE, strCommand, null, responseListener);
    }

    /**
     * Uses only five of the request's fields: user, activity, zone and paging.
     */
    public int queryPopuMusicList(Context context, PopularizeRequest pr, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", pr.user_id);
            info.put("activity_code", pr.activity_code);
            info.put("zone_code", pr.zone_code);
            info.put("page_code", pr.page_code);
            info.put("page_row", pr.page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_POPULARIZE_MUSIC_LIST, strCommand, null, responseListener);
    }

    /**
     * Same two-key body as queryZoonList, sent to CMD_CHECK_USER.
     */
    public int queryCheckUser(Context context, String userID, String popularizeID,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userID);
            info.put("activity_code", popularizeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHECK_USER, strCommand, null, responseListener);
    }

    /**
     * The body carries only activity_code, with no user id.
     */
    public int queryChristmas(Context context, String popularizeID, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("activity_code", popularizeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHRISTMAS, strCommand, null, responseListener);
    }

    /**
     * Same body as queryAuthorWorks, sent to CMD_CHRISTMAS_WORKS.
     */
    public int queryChristmasWorks(Context context, String user_id, String author_id, String author_nick_name,
            PageRequest m_page_request, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("author_id", author_id);
            info.put("author_nick_name", author_nick_name);
            info.put("page_code", m_page_request.m_page_code);
            info.put("page_row", m_page_request.m_page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_CHRISTMAS_WORKS, strCommand, null, responseListener);
    }

    /**
     * phone_id is sent under phone and group_code under activity_make, beside the code to check.
     */
    public int queryActivatUser(Context context, String userID, String phone_id, String code, String zone_code,
            String group_code,
            final String activity_code, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userID);
            info.put("phone", phone_id);
            info.put("code", code);
            info.put("activity_code", activity_code);
            info.put("zone_code", zone_code);
            info.put("activity_make", group_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_ACTIVED_USER, strCommand, null, responseListener);
    }

    /**
     * works_id is an int here, and group_code goes under activity_make; the caller picks the
     * command id.
     */
    public int queryPopuPoll(Context context, String user_id, int works_id, String activity_code, String zone_code,
            String group_code, final OnHttpResponseListener responseListener,
            int cmd) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("works_id", works_id);
            info.put("activity_code", activity_code);
            info.put("zone_code", zone_code);
            info.put("activity_make", group_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(cmd, strCommand, null, responseListener);
    }

    /**
     * Parameter names differ from the keys: groupCode goes as event_id, worksCode as phone_id and
     * position as type.
     */
    public int queryChildMVPoll(Context context, String userID, String groupCode, String worksCode, String position,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userID);
            info.put("event_id", groupCode);
            info.put("phone_id", worksCode);
            info.put("type", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_CHILDREN_MV_VOTE, strCommand, null, responseListener);
    }

    /**
     * Sends the user together with one activity and its make.
     */
    public int querySayStar(Context context, String user_id, String activity_code, String activity_make,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("activity_code", activity_code);
            info.put("activity_make", activity_make);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_SAY_STAR, strCommand, null, responseListener);
    }

    /**
     * The JSON is named msg because the parameter already uses info; all nine fields of
     * PopularizeUserJoinInfo are copied under matching keys.
     */
    public int queryUserJoin(Context con, PopularizeUserJoinInfo info,
            final OnHttpResponseListener responseListener) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("user_id", info.user_id);
            msg.put("name", info.name);
            msg.put("sex", info.sex);
            msg.put("native_place", info.native_place);
            msg.put("seat", info.seat);
            msg.put("phone", info.phone);
            msg.put("activity_code", info.activity_code);
            msg.put("zone_code", info.zone_code);
            msg.put("activity_make", info.activity_make);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = msg.toString();
        return postLightHttp(KalaOKProtocol.CMD_SING_UP_FOR, strCommand, null, responseListener);

    }

    /**
     * Posts a user_id-only body for any command on the caller's LightHttp2 and returns 1; a null
     * lightHttp throws NullPointerException rather than using the field.
     */
    public int postCommandLight(LightHttp2 lightHttp, int command, String user_id, OnHttpResponseListener responseHandler) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        lightHttp.post(command, KalaOKProtocol.getCommandURL(command), strCommand, responseHandler, null);
        return 1;
    }

    /**
     * 查询主面板 cmd 60
     */
    public int queryMainBoard(String board_type, int page_code, int page_row, OnHttpResponseListener responseHandler) {
        // Same request as the Context overload above, for callers that have no Context.
        JSONObject info = new JSONObject();
        try {
            info.put("board_type", board_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_MAIN_BOARD, strCommand, null, responseHandler);
    }

    /**
     * 查询歌名首字母brief列表 cmd 74
     */
    public int queryAllSongSpellBrief(final String user_id, String spell_key, String spell_type,
            final OnHttpResponseListener responseListener) {
        // Uses the same command as queryAllSongBrief but adds spell_type.
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("spell_key", spell_key);
            info.put("spell_type", spell_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_SONG_BY_SPELL_EX, strCommand, null, responseListener);
    }

    public int queryAllSongSpellBrief(LightHttp2 lightHttp, final String user_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        // A null lightHttp falls back to the shared field through postLightHttp, giving 1 or 0xFF;
        // otherwise the caller's instance is used and 1 is returned. This overload uses the
        // command without the EX suffix and sends only user_id.
        if (lightHttp == null) {
            return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_SONG_BY_SPELL, strCommand, null, responseListener);
        }
        lightHttp.post(KalaOKProtocol.CMD_QUERY_ALL_SONG_BY_SPELL,
                KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_QUERY_ALL_SONG_BY_SPELL), strCommand,
                responseListener, null);
        return 1;
    }

    /**
     * 查询歌手首字母brief列表 cmd 75
     */
    public int queryAllSingerSpellBrief(String user_id, String spell_key, String singer_type,
            final OnHttpResponseListener responseListener) {
        // Singer counterpart of queryAllSongSpellBrief, with singer_type in place of spell_type.
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("spell_key", spell_key);
            info.put("singer_type", singer_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_SINGER_BY_SPELL_EX, strCommand, null, responseListener);
    }

    public int queryAllSingerSpellBrief(LightHttp2 lightHttp, final String user_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        // Same null fallback as the song overload: without a LightHttp2 argument the shared field
        // is used and its status returned.
        if (lightHttp == null) {
            return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_SINGER_BY_SPELL, strCommand, null, responseListener);
        }
        lightHttp.post(KalaOKProtocol.CMD_QUERY_ALL_SINGER_BY_SPELL,
                KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_QUERY_ALL_SINGER_BY_SPELL), strCommand,
                responseListener, null);
        return 1;
    }

    /**
     * 查询绑定用户列表 cmd 61
     */
    public int queryBoundList(Context context, String user_id, String login_name, final OnHttpResponseListener responseListener) {
        // Sends user_id and login_name to CMD_QUERY_BOUND_LIST.
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("login_name", login_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_BOUND_LIST, strCommand, null, responseListener);
    }

    public int postGeneralCommand(Context context, int command, String user_id, OnHttpResponseListener responseHandler) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(command, strCommand, null, responseHandler);
    }

    /**
     * order_type is sent under the key board_type to CMD_QUERY_USER_RANKING.
     */
    public int postHotList(Context context, String user_id, int order_type, OnHttpResponseListener responseHandler) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("board_type", order_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_USER_RANKING, strCommand, null, responseHandler);
    }

    /**
     * The caller picks the command; mediacode is sent under media_code.
     */
    public int queryPopularizeList(Context context, int command, String user_id, String mediacode, OnHttpResponseListener responseHandler) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("media_code", mediacode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(command, strCommand, null, responseHandler);
    }

    /**
     * Same as the Context overload of postGeneralCommand; the body holds only user_id.
     */
    public int postGeneralCommand(int command, String user_id, OnHttpResponseListener responseHandler) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(command, strCommand, null, responseHandler);
    }

    /**
     * query_user_id is sent under author_user_id.
     */
    public int queryTrendsNoreadCount(Context context, String userID, String query_user_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userID);
            info.put("author_user_id", query_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_TRENDS_NOREAD_COUNT, strCommand, null, responseListener);
    }

    /**
     * Sends info_code to identify which notification the request is about, with user_id.
     */
    public int queryDelNotify(Context con, String user_id, String info_code,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("info_code", info_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_DEL_NOTIFY, strCommand, null, responseListener);
    }

    /**
     * song_id is sent under the key song_code.
     */
    public int queryReport(Context con, String user_id, String song_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("song_code", song_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_REPORT, strCommand, null, responseListener);
    }

    /**
     * query_user_id goes under trends_user_id and pageSize under page_row.
     */
    public int queryTrendsWorksList(Context context, String userID, String query_user_id, int pageCode,
            int pageSize, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", userID);
            info.put("trends_user_id", query_user_id);
            info.put("page_code", pageCode);
            info.put("page_row", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_TRENDS_WORKS_LIST, strCommand, null, responseListener);
    }

    /**
     * Sends the value under the key imsi, unlike queryPhoneNumber, which uses request_url.
     */
    public int findPhoneFromImsi(Context context, String imsi, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("imsi", imsi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_FIND_PHONE_FROM_IMSI, strCommand, null, responseListener);
    }

    /**
     * Same command as queryAllSongSpellBrief, minus spell_type.
     */
    public int queryAllSongBrief(String user_id, String spell_key, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("spell_key", spell_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_SONG_BY_SPELL_EX, strCommand, null, responseListener);
    }

    /**
     * Sends topic_code with user_id to the EX topic-song command.
     */
    public int queryAllTopicSong(String user_id, String topic_code, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("topic_code", topic_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_TOPIC_SONG_CODE_EX, strCommand, null, responseListener);
    }

    /**
     * The queried user's id is sent under user_id; there is no separate caller id in this body.
     */
    public int queryUserBoardList(Context context, String query_user_id, int boardType, int pageCode,
            int pageRow, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", query_user_id);
            info.put("board_type", boardType);
            info.put("page_code", pageCode);
            info.put("page_row", pageRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_USER_BOARD_LIST, strCommand, null, responseListener);
    }

    /**
     * query_user_id goes under follow_user_id, the key followUser uses.
     */
    public int queryIsAttention(Context con, String user_id, String query_user_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("follow_user_id", query_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_USER_IS_ATTENTION, strCommand, null, responseListener);
    }

    /**
     * phone_num is sent under phone and sourceType under source_type as a number.
     */
    public int queryUserIsCrbted(Context con, String user_id, String phone_num, int sourceType,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("phone", phone_num);
            info.put("source_type", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_USER_IS_CRBTED, strCommand, null, responseListener);
    }

    /**
     * All four type and level values go out as JSON numbers, passed through unchecked.
     */
    public int setUserOpenCrbt(Context con, String user_id, String phone_num, int phone_type, int subscriber_type,
            int user_level, int sourceType,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("phone", phone_num);
            info.put("phone_type", phone_type);
            info.put("subscriber_type", subscriber_type);
            info.put("user_level", user_level);
            info.put("source_type", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_SET_USER_OPEN_CRBT, strCommand, null, responseListener);
    }

    /**
     * Same as setUserOpenCrbt without subscriber_type and user_level.
     */
    public int setUserCloseCrbt(Context con, String user_id, String phone_num, int phone_type, int sourceType,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("phone", phone_num);
            info.put("phone_type", phone_type);
            info.put("source_type", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_SET_USER_CLOSE_CRBT, strCommand, null, responseListener);
    }

    /**
     * Multipart upload like uploadMyWorks: if_op_deflt goes under upload_op_deflt and provice_id
     * under province_id. A missing file triggers onException with code 0 and a 0xFF return before
     * any network use. The false flag is passed with a real progress listener.
     */
    public int upLoadUserCrbt(Context context, String user_id, int if_op_deflt, String ring_name,
            String phone_num, HttpComm.OnProgressListener onProgressListener, String provice_id, String song_code,
            String file_name, final OnHttpPostListener postListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("upload_op_deflt", if_op_deflt);
            info.put("ring_name", ring_name);
            info.put("phone", phone_num);
            info.put("province_id", provice_id);
            info.put("song_code", song_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        Map<String, String> mapParam = new HashMap<String, String>();
        Map<String, File> mapFile = new HashMap<String, File>();

        File file = new File(file_name);
        if (!file.exists()) {
            if (postListener != null) {
                postListener.onException(0, new Exception("file not exists!"));
            }
            return 0xFF;
        }
        // add data
        mapParam.put("data", strCommand);
        // add file
        mapFile.put(file.getName(), file);

        String commandURL = KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_UPLOAD_USER_CRBT);
        return httpComm.postHttp(context, KalaOKProtocol.CMD_UPLOAD_USER_CRBT, commandURL, null, mapParam, mapFile,
                false, onProgressListener, postListener);
    }

    /**
     * Sends the phone and an int source_type to CMD_SEND_VERIFY_CODE; checkVirifyCode sends the
     * received code back.
     */
    public int sendVirifyCode(Context context, String phone_number, int source_type,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("phone", phone_number);
            info.put("source_type", source_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_SEND_VERIFY_CODE, strCommand, null, responseListener);
    }

    /**
     * yzm is sent under the key code.
     */
    public int checkVirifyCode(Context con, String phone_number, String yzm,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("phone", phone_number);
            info.put("code", yzm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_CHECK_VERIFY_CODE, strCommand, null, responseListener);
    }

    public int queryNoreadCommendCount(Context con, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_NOREAD_COMMEND, strCommand, null, responseListener);
    }

    /**
     * Identifies the binding by user_name and account_type; no user_id is sent.
     */
    public int removeUserBind(Context con, String user_name, String account_type,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_name", user_name);
            info.put("account_type", account_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_USER_REMOVE_BIND, strCommand, null, responseListener);
    }

    /**
     * order_type, page_code and page_row are sent as plain ints.
     */
    public int queryAllWorksList(Context con, String user_id, int order_type, int page_code, int page_row,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("order_type", order_type);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_ALL_WORKS_LISST, strCommand, null, responseListener);
    }

    public int queryBoardLogoList(Context con, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_BOARD_LOGO_LIST, strCommand, null, responseListener);
    }

    public int queryWorksType(Context con, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_TYPE, strCommand, null, responseListener);
    }

    /**
     * Sends works_type_code with paging; no user_id is sent.
     */
    public int queryWorksByType(Context con, String works_type_code, int page_code, int page_row,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("works_type_code", works_type_code);
            info.put("page_code", page_code);
            info.put("page_row", page_row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_BY_TYPE, strCommand, null, responseListener);
    }

    public int queryIsCrbtUser(Context context, String user_id, String phone, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_IS_CRBT_USER, strCommand, null, responseListener);
    }

    public int sendSubscribeSms(Context context, String user_id, String phone, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_SEND_SUBSCRIBE_SMS, strCommand, null, responseListener);
    }

    /**
     * yzm is sent under random_key here, whereas checkVirifyCode sends it under code.
     */
    public int ordingSubscribe(Context context, String user_id, String phone, String yzm,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("phone", phone);
            info.put("random_key", yzm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_ORDING_SUBSCRIBE, strCommand, null, responseListener);
    }

    /**
     * queryWorksTrends and queryCommentTrends send the same two keys to two different commands.
     */
    public int queryWorksTrends(Context context, String user_id, String author_user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("author_user_id", author_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_WORKS_TRENDS, strCommand, null, responseListener);
    }

    public int queryCommentTrends(Context context, String user_id, String author_user_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("author_user_id", author_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_COMMENT_TRENDS, strCommand, null, responseListener);
    }

    /**
     * param_key is sent under the bare key key.
     */
    public int queryParamterValue(Context context, String param_key, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("key", param_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_PARAMTER_VALUE, strCommand, null, responseListener);
    }

    /**
     * flowerNum is sent as the number flower_count.
     */
    public int queryExchangerFlower(Context context, String user_id, int flowerNum,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("flower_count", flowerNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_KB_EXCHANGER_FLOWER, strCommand, null, responseListener);
    }

    /**
     * city_name is sent under the key province.
     */
    public int editUserProvince(Context context, String user_id, String city_name,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("province", city_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_EDIT_USER_PROVINCE, strCommand, null, responseListener);
    }

    /**
     * Registers a visitor from device and build data only; no user name or password is sent.
     */
    public int registeVisitor(Context context, String term_type, String store_code, String ver_code
            , String dev_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("term_type", term_type);
            info.put("store_code", store_code);
            info.put("ver_code", ver_code);
            info.put("dev_id", dev_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_REGISTE_VISITOR, strCommand, null, responseListener);
    }

    /**
     * Sends nine keys from separate arguments, with account_type and uu_id identifying the outside
     * account.
     */
    public int registeWeiboUser(Context con, String account_type, String uu_id, String user_id, String user_name,
            String term_type, String store_code, String ver_code, String province, String dev_id,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("account_type", account_type);
            info.put("uu_id", uu_id);
            info.put("user_id", user_id);
            info.put("user_name", user_name);
            info.put("term_type", term_type);
            info.put("store_code", store_code);
            info.put("ver_code", ver_code);
            info.put("province", province);
            info.put("dev_id", dev_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_REGISTE_WEIBO, strCommand, null, responseListener);
    }

    /**
     * Logs in by user name and password and sends ver_code and province along.
     */
    public int userNameLogon(Context con, String login_type, String user_id, String user_name, String user_pwd,
            String ver_code, String province, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("login_type", login_type);
            info.put("user_id", user_id);
            info.put("user_name", user_name);
            info.put("user_pwd", user_pwd);
            info.put("ver_code", ver_code);
            info.put("province", province);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_USERNAME_LOGON, strCommand, null, responseListener);
    }

    /**
     * 举报 cmd 217，worksid 为 0 时不上传作品 ID
     */
    public int kalaokInform(Context context, String user_id, int worksid, int tip_type, String tip_desc,
            final OnHttpResponseListener responseListener) {
        // Example: worksid 0 gives a body with only user_id, tip_type and tip_desc; worksid 7 adds
        // works_id 7.
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            if (worksid != 0)
                info.put("works_id", worksid);
            info.put("tip_type", tip_type);
            info.put("tip_desc", tip_desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_KALAOK_INFORM, strCommand, null, responseListener);
    }

    public int queryHomeRecommendInfo(Context context, String user_id, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_HOME_RECOMMEND, strCommand, null, responseListener);
    }

    /**
     * Nine keys, including pwd_question and pwd_answer, which queryQuestionAndAnswer later asks
     * for by user_name.
     */
    public int registAckUser(Context context, String term_type, String store_code, String ver_code, String dev_id,
            String province, String user_name, String user_pwd, String pwd_question, String pwd_answer,
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("term_type", term_type);
            info.put("store_code", store_code);
            info.put("ver_code", ver_code);
            info.put("dev_id", dev_id);
            info.put("province", province);
            info.put("user_name", user_name);
            info.put("user_pwd", user_pwd);
            info.put("pwd_question", pwd_question);
            info.put("pwd_answer", pwd_answer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_REGIST_ACK_USER, strCommand, null, responseListener);
    }

    public int queryQuestionAndAnswer(Context context, String user_name, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_name", user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_QUERY_QUESTION_ANSWER, strCommand, null, responseListener);
    }

    /**
     * if_edit_user_name is an int flag passed through unchanged beside the new credentials.
     */
    public int editUsernameAndPassword(Context context, String user_id, String user_name, String user_pwd,
            String pwd_question, String pwd_answer, int if_edit_user_name, final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try {
            info.put("user_id", user_id);
            info.put("user_name", user_name);
            info.put("user_pwd", user_pwd);
            info.put("pwd_question", pwd_question);
            info.put("pwd_answer", pwd_answer);
            info.put("if_edit_user_name", if_edit_user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_EDIT_USERNAME_PASSWORD, strCommand, null, responseListener);
    }

    /**
     * msgJson is assigned just above and never null, so strCommand always receives the serialized
     * body.
     */
    public int queryPathUploadLength(Context context, String filePath, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("file_path", filePath);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_GET_FILE_LENGTH, strCommand, null, responseListener);
    }

    /**
     * Sends media_code with user_id to CMD_N_QUERY_USER_SONG_BY_CODE.
     */
    public int queryUserWorksBySongCode(Context context, String mediacode, String userid, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("media_code", mediacode);
            msgJson.put("user_id", userid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_N_QUERY_USER_SONG_BY_CODE, strCommand, null, responseListener);
    }

    /**
     * Same media_code key as queryUserWorksBySongCode, but with order and paging ints and no
     * user_id.
     */
    public int queryWorksBySongCode(Context context, String mediacode, int orderType,int pageCode,int pageRow, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("media_code", mediacode);
            msgJson.put("order_type", orderType);
            msgJson.put("page_code", pageCode);
            msgJson.put("page_row", pageRow);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_N_QUERY_SONG_BY_CODE, strCommand, null, responseListener);
    }

    /**
     * The caller picks the command, and works_id travels as the tag too, autoboxed to an Integer.
     */
    public int queryPlayingAct(Context context, int cmd, int works_id, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("works_id", works_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(cmd, strCommand, works_id, responseListener);
    }

    /**
     * The body carries only recommend_type as a number.
     */
    public int queryRecommendsByType(Context context, int recommend_type, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("recommend_type", recommend_type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_N_QUERY_RECOMMEND_BY_TYPE, strCommand, null, responseListener);
    }

    /**
     * filePath is sent under both file_path and works_path, while fileName names the local file to
     * upload. A missing file gives onException with code 0 and a 0xFF return; otherwise the true
     * flag and progress listener go to HttpComm.postHttp.
     */
    public int upLoadFile(Context context, String user_id, String fileName,  String filePath, OnHttpPostListener postListener,HttpComm.OnProgressListener onProgressListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("file_path", filePath);
            info.put("works_path",filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();

        Map<String, String> mapParam = new HashMap<String, String>();
        Map<String, File> mapFile = new HashMap<String, File>();

        File file = new File(fileName);
        if(!file.exists()){
            if(postListener != null){
                postListener.onException(0, new Exception("file not exists!"));
            }
            return 0xFF;
        }
        // add data
        mapParam.put("data", strCommand);
        // add file
        mapFile.put(file.getName(), file);

        String commandURL = KalaOKProtocol.getCommandURL(KalaOKProtocol.CMD_UPLOAD_FILE);
        return httpComm.postHttp(context, KalaOKProtocol.CMD_UPLOAD_FILE, commandURL, null, mapParam, mapFile, true, onProgressListener, postListener);
    }

    
    /**
     * key_type is sent under search_type.
     */
    public int searchKeyRecommend(Context context, int key_type, int page_code, int page_row, OnHttpResponseListener responseListener){
        
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("search_type", key_type);
            msgJson.put("page_code", page_code);
            msgJson.put("page_row", page_row);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_SEACH_KEY_RECOMMEND, strCommand, null, responseListener);
    }
    
    
    
    /**
     * The body carries only user_id, sent to CMD_GET_REMOTE_TIME.
     */
    public int getRemoteTime(Context context, String user_id, OnHttpResponseListener responseListener){
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("user_id", user_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_GET_REMOTE_TIME, strCommand, null, responseListener);
    }
    
    
    public int queryChatRule(String user_id, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("user_id", user_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_QUERY_CHAT_RULE, strCommand, null, responseListener);
    }
    
    /**
     * rule_flag is sent as a number beside the user id.
     */
    public int updateChatRule(String userID, int rule_flag, OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("user_id", userID);
            msgJson.put("rule_flag", rule_flag);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_UPDATE_CHAT_RULE, strCommand, null, responseListener);
    }
    
    
    /**
     * Uses camelCase keys, restrictType and restrictName, unlike the snake_case keys elsewhere.
     */
    public int querySystemProvince(int type, String key,  OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("restrictType", type);
            msgJson.put("restrictName", key);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_QUERY_SYSTEM_PROVINCE, strCommand, null, responseListener);
    }
    
    /**
     * Sends user_id, author_id and paging ints to CMD_QUERY_USER_WORKS.
     */
    public int queryUserWorks (Context context, String user_id, String author_id, int page_code, int page_row, 
            final OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("user_id",  user_id);
            msgJson.put("author_id", author_id);
            msgJson.put("page_code", page_code);
            msgJson.put("page_row",  page_row);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = null;
        if (msgJson != null) {
            strCommand = msgJson.toString();
        }
        return postLightHttp(KalaOKProtocol.CMD_QUERY_USER_WORKS, strCommand, null, responseListener);
    }
    
    /**
     * works_id is sent as a string and sticky_type as a number.
     */
    public int setWorkStrikyType(Context context, String user_id, String works_id, int sticky_type,  
            final OnHttpResponseListener responseListener) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("user_id",  user_id);
            msgJson.put("works_id", works_id);
            msgJson.put("sticky_type", sticky_type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String strCommand = msgJson.toString();
        return postLightHttp(KalaOKProtocol.CMD_SET_STICKY_TYPE, strCommand, null, responseListener);
    }
    
    /**
     * No user id is sent; the entry is named by message_type and the int id.
     */
    public int deleteUserTrandInfos(Context context, String message_type, int id,  
            final OnHttpResponseListener responseListener) {
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("message_type", message_type);
            info.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        return postLightHttp(KalaOKProtocol.CMD_DELETE_USER_TRENDINFOS, strCommand, null, responseListener);
    }
    
    // app多重请求===========================start
    
    public AppMultMessageUnit getListenWorksJson(String user_id, String works_id) {
        // Builds, without sending, the batch unit for CMD_LISTEN_WORKS: the same body listenWorks
        // sends, with cmdUrl cut from the command's full URL. The unit is meant for appMultCmd.
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        AppMultMessageUnit unit = new AppMultMessageUnit();
        unit.cmd = KalaOKProtocol.CMD_LISTEN_WORKS;
        // split drops trailing empty strings, so a URL ending in .../svc/cmd or .../svc/cmd/ both
        // give svc/cmd; a URL with no slash throws ArrayIndexOutOfBoundsException.
        String[] temp = KalaOKProtocol.getCommandURL(unit.cmd).split("/");
        unit.cmdUrl = temp[temp.length - 2] + "/" +temp[temp.length - 1];
        unit.body = strCommand;
        return unit;
    }
    
    /** 查询用户信息 cmd=3 */
    public AppMultMessageUnit getQueryUserInfoJson(String user_id) {
        // Batch unit with the same one-key body as queryUserInfo, and cmdUrl cut to the last two
        // path segments the same way.
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        AppMultMessageUnit unit = new AppMultMessageUnit();
        unit.cmd = KalaOKProtocol.CMD_QUERY_USER_INFO;
        String[] temp = KalaOKProtocol.getCommandURL(unit.cmd).split("/");
        unit.cmdUrl = temp[temp.length - 2] + "/" +temp[temp.length - 1];
        unit.body = strCommand;
        return unit;
    }

    /** 查询玩家信息 cmd=5 */
    public AppMultMessageUnit getQueryPlayInfoJson(String user_id) {
        // Batch unit with the same one-key body as queryPlayerInfo.
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        AppMultMessageUnit unit = new AppMultMessageUnit();
        unit.cmd = KalaOKProtocol.CMD_QUERY_PLAYER_INFO;
        String[] temp = KalaOKProtocol.getCommandURL(unit.cmd).split("/");
        unit.cmdUrl = temp[temp.length - 2] + "/" +temp[temp.length - 1];
        unit.body = strCommand;
        return unit;
    }
    
    /** 查询作品信息 cmd=22 */
    public AppMultMessageUnit getQueryWorksInfoJson(String user_id, String works_id) {
        // Batch unit with the same body as queryWorksInfo; unlike that method it carries no tag,
        // since units have none.
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("works_id", works_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        AppMultMessageUnit unit = new AppMultMessageUnit();
        unit.cmd = KalaOKProtocol.CMD_QUERY_WORKS_INFO;
        String[] temp = KalaOKProtocol.getCommandURL(unit.cmd).split("/");
        unit.cmdUrl = temp[temp.length - 2] + "/" +temp[temp.length - 1];
        unit.body = strCommand;
        return unit;
    }
    /** 获取用户图片列表 cmd=12 */
    public AppMultMessageUnit getQueryPictureListJson(String user_id, String query_type, String query_user_id) {
        // Batch unit with the same three keys as queryPictureList.
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", user_id);
            info.put("type", query_type);
            info.put("query_user_id", query_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        AppMultMessageUnit unit = new AppMultMessageUnit();
        unit.cmd = KalaOKProtocol.CMD_QUERY_PICTURE_LIST;
        String[] temp = KalaOKProtocol.getCommandURL(unit.cmd).split("/");
        unit.cmdUrl = temp[temp.length - 2] + "/" +temp[temp.length - 1];
        unit.body = strCommand;
        return unit;
    }
    /** 查询歌曲信息 cmd=16 */
    public AppMultMessageUnit getQuerySongInfoJson(QuerySongInfoRequestPackage requestPackage) {
        // Batch unit for CMD_QUERY_SONG_INFO without the fixed extra key querySongInfo adds;
        // m_media_format must be set.
        JSONObject info = new JSONObject();
        try { // 组成json字符串
            info.put("user_id", requestPackage.m_user_id);
            info.put("media_code", requestPackage.m_media_code);
            info.put("code_speed", requestPackage.m_media_format.m_code_speed);
            info.put("format", requestPackage.m_media_format.m_format);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strCommand = info.toString();
        AppMultMessageUnit unit = new AppMultMessageUnit();
        unit.cmd = KalaOKProtocol.CMD_QUERY_SONG_INFO;
        String[] temp = KalaOKProtocol.getCommandURL(unit.cmd).split("/");
        unit.cmdUrl = temp[temp.length - 2] + "/" +temp[temp.length - 1];
        unit.body = strCommand;
        return unit;
    }
    
    // app多重请求===========================end
}
