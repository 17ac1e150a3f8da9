/*
 * Turns JSON response text from the server into the app's response and model objects, with one
 * static overload per target type chosen at compile time by the static type of the second
 * argument. Nearly every method follows the same path: build a JSONObject, store the top-level
 * "result" into the target, and, when it equals ERR_SUCCESS, copy named keys into newly created
 * model objects and lists with the lenient opt* getters, which give 0 or an empty string for a
 * missing key. The returned int is ERR_SUCCESS or ERR_EXCEPTION, but where it becomes ERR_SUCCESS
 * differs from method to method, so callers should also read the target's result field. Several
 * overloads only cast their argument and delegate to a sibling parser, and parseEx is a
 * regex-based alternative for the spelling-list response. The class keeps no state beyond
 * constants and writes only into the objects passed in.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.AchievementInfo;
import com.torrono.imusic.kalaok.model.AdRecommendInfo;
import com.torrono.imusic.kalaok.model.AppMultMessageUnit;
import com.torrono.imusic.kalaok.model.BoundInfo;
import com.torrono.imusic.kalaok.model.ChallengeInfo;
import com.torrono.imusic.kalaok.model.ChristmasElement;
import com.torrono.imusic.kalaok.model.ChristmasElementList;
import com.torrono.imusic.kalaok.model.ChristmasInfo;
import com.torrono.imusic.kalaok.model.CommentInfo;
import com.torrono.imusic.kalaok.model.CommentTrendsInfo;
import com.torrono.imusic.kalaok.model.DailyStarInfo;
import com.torrono.imusic.kalaok.model.DailyStarLogoInfo;
import com.torrono.imusic.kalaok.model.EncourageInfo;
import com.torrono.imusic.kalaok.model.FindSoundTeacherInfo;
import com.torrono.imusic.kalaok.model.FindSoundTeacherRemarkInfo;
import com.torrono.imusic.kalaok.model.HomeRecommendInfo;
import com.torrono.imusic.kalaok.model.HomeSubjectInfo;
import com.torrono.imusic.kalaok.model.HomeTagInfo;
import com.torrono.imusic.kalaok.model.HotAuthorInfo;
import com.torrono.imusic.kalaok.model.HotWorksInfo;
import com.torrono.imusic.kalaok.model.MVWorksInfo;
import com.torrono.imusic.kalaok.model.MainBoardInfo;
import com.torrono.imusic.kalaok.model.MessageInfo;
import com.torrono.imusic.kalaok.model.MobileRecommendInfo;
import com.torrono.imusic.kalaok.model.Mp3RecommendInfo;
import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;
import com.torrono.imusic.kalaok.model.MvRecommendInfo;
import com.torrono.imusic.kalaok.model.N_WorksInfo;
import com.torrono.imusic.kalaok.model.NotifyUnit;
import com.torrono.imusic.kalaok.model.OnlineUser;
import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.PersonAllInfo;
import com.torrono.imusic.kalaok.model.PhoneImsiData;
import com.torrono.imusic.kalaok.model.PhoneUser;
import com.torrono.imusic.kalaok.model.PictureInfo;
import com.torrono.imusic.kalaok.model.PlayerInfo;
import com.torrono.imusic.kalaok.model.PlayingActInfo;
import com.torrono.imusic.kalaok.model.PopularizeActZoonInfo;
import com.torrono.imusic.kalaok.model.PopularizeHomeZoonInfo;
import com.torrono.imusic.kalaok.model.PopularizeInfo;
import com.torrono.imusic.kalaok.model.PopularizeUploadInfo;
import com.torrono.imusic.kalaok.model.PopularizeUserInfo;
import com.torrono.imusic.kalaok.model.PopularizeWorksInfo;
import com.torrono.imusic.kalaok.model.QueryTrendsNoReadCountPResponsePacakge;
import com.torrono.imusic.kalaok.model.ReplyCommentInfo;
import com.torrono.imusic.kalaok.model.ResponseMessageInfo;
import com.torrono.imusic.kalaok.model.SearchKeyInfo;
import com.torrono.imusic.kalaok.model.SignUpInfo;
import com.torrono.imusic.kalaok.model.SingerInfo;
import com.torrono.imusic.kalaok.model.SongMediaInfo;
import com.torrono.imusic.kalaok.model.SpecialRecommendInfo;
import com.torrono.imusic.kalaok.model.SpellSearchResult;
import com.torrono.imusic.kalaok.model.TopicClassInfo;
import com.torrono.imusic.kalaok.model.TopicClassNode;
import com.torrono.imusic.kalaok.model.TopicInfo;
import com.torrono.imusic.kalaok.model.TopicMediacode;
import com.torrono.imusic.kalaok.model.UploadActInfo;
import com.torrono.imusic.kalaok.model.UploadGroupInfo;
import com.torrono.imusic.kalaok.model.UploadZoonInfo;
import com.torrono.imusic.kalaok.model.UserBoardInfo;
import com.torrono.imusic.kalaok.model.UserInfo;
import com.torrono.imusic.kalaok.model.UserMessageInfo;
import com.torrono.imusic.kalaok.model.UserRecommendInfo;
import com.torrono.imusic.kalaok.model.VersionInfo;
import com.torrono.imusic.kalaok.model.WorksDetail;
import com.torrono.imusic.kalaok.model.WorksInfo;
import com.torrono.imusic.kalaok.model.WorksRecommendInfo;
import com.torrono.imusic.kalaok.model.WorksTrendsInfo;
import com.torrono.imusic.kalaok.util.BoardLogo;
import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.WorksType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsers only: every member is static, so callers never need an instance, and no
 * call order between methods is required.
 */
public class JSONParser {

    /**
     * JSON key names shared by several parsers. Many methods also read the same keys as string
     * literals (for example "my_works_count" or "listen_count"), so changing a constant here does
     * not change those literal reads.
     */
    public static final String FIELD_ACHIEVE_LIST = "achieve_list";
    public static final String FIELD_BIRTH_DATE = "birth_date";
    public static final String FIELD_CHALLENGE_ID = "challenge_id";
    public static final String FIELD_CHALLENGE_INFO = "challenge_info";
    public static final String FIELD_CHALLENGE_LIST = "challenge_list";
    public static final String FIELD_CHALLENGE_NAME = "challenge_name";
    /**
     * Holds the key "comment_info", which the comment-reply parser reads as the single parent
     * comment above its reply list.
     */
    public static final String FIELD_COMMEND_INFO = "comment_info";
    public static final String FIELD_COMMENT_ID = "comment_id";
    public static final String FIELD_COMMENT_LIST = "comment_list";
    public static final String FIELD_COMMENT_TEXT = "comment_text";
    public static final String FIELD_ENCOURAGE_COUNT = "encourage_count";
    public static final String FIELD_ENCOURAGE_LIST = "encourage_list";
    public static final String FIELD_ENCOURAGE_TYPE = "encourage_type";
    public static final String FIELD_EXP_VAL = "exp_val";
    public static final String FIELD_FANS_COUNT = "fans_count";
    public static final String FIELD_FOLLOW_COUNT = "follow_count";
    public static final String FIELD_GRADE_NAME = "grade_name";
    public static final String FIELD_IS_OPEN = "is_open";
    public static final String FIELD_K_MONEY = "k_money";
    public static final String FIELD_LAUNCHER_USER_ID = "launcher_user_id";
    public static final String FIELD_LAUNCHER_VOTE_COUNT = "launcher_vote_count";
    public static final String FIELD_LAUNCHER_WORKS_ID = "launcher_works_id";
    public static final String FIELD_LISTEN_COUNT = "listen_count";
    public static final String FIELD_LOCAL_CITY = "local_city";
    public static final String FIELD_LOCAL_WORKS_ID = "local_works_id";
    public static final String FIELD_LOGO = "logo";
    public static final String FIELD_MY_ACHIEVE_COUNT = "my_achieve_count";
    public static final String FIELD_MY_WORKS_COUNT = "my_works_count";
    public static final String FIELD_NICK_NAME = "nick_name";
    public static final String FIELD_OPPONENT_VOTE_COUNT = "opponent_vote_count";
    public static final String FIELD_OPPONENT_WORKS_ID = "opponent_works_id";
    public static final String FIELD_PAGE_CODE = "page_code";
    public static final String FIELD_PAGE_COUNT = "page_count";
    public static final String FIELD_PAGE_ROW = "page_row";
    public static final String FIELD_PICTURE_ID = "picture_id";
    public static final String FIELD_PICTURE_LIST = "picture_list";
    public static final String FIELD_PICTURE_URL = "picture_url";
    public static final String FIELD_PLAYER_INFO = "player_info";
    public static final String FIELD_PRIVATE_DIR = "private_dir";
    public static final String FIELD_QUERY_USER_ID = "query_user_id";
    public static final String FIELD_REPLY_ID = "reply_id";
    public static final String FIELD_REPLY_LIST = "reply_list";
    public static final String FIELD_REPLY_TEXT = "reply_text";
    /**
     * Top-level status key present in nearly every response; its value is compared against
     * ERR_SUCCESS before any payload is read.
     */
    public static final String FIELD_RESULT = "result";
    public static final String FIELD_SEX = "sex";
    public static final String FIELD_SIGN_TEXT = "sign_text";
    public static final String FIELD_TIME_STAMP = "time_stamp";
    public static final String FIELD_TOPIC_CLASS = "topic_class";
    public static final String FIELD_TOPIC_CLASS_LIST = "topic_class_list";
    public static final String FIELD_TOPIC_CLASS_NODE_LIST = "topic_class_node_list";
    public static final String FIELD_TOPIC_CLASS_TITLE = "topic_class_title";
    public static final String FIELD_TOPIC_INFO_LIST = "topic_info_list";
    public static final String FIELD_USER_ID = "user_id";
    public static final String FIELD_USER_ID_LIST = "user_id_list";
    public static final String FIELD_USER_INFO = "user_info";
    public static final String FIELD_USER_NAME = "user_name";
    public static final String FIELD_USER_PWD = "user_pwd";
    public static final String FIELD_WORKS_ID = "works_id";
    public static final String FIELD_WORKS_INFO = "works_info";
    public static final String FIELD_WORKS_INFO_LIST = "works_info_list";
    public static final String FIELD_WORKS_MEDIA_URL = "works_media_url";
    public static final String FIELD_WORKS_NAME = "works_name";

    /**
     * Both the server's "result" value for success and this class's return code for success, so
     * parsers compare the parsed result directly against it.
     */
    public static final int ERR_SUCCESS = 0;
    /**
     * Starting return value of every ERR-style parser (255). It is kept when the text is not valid
     * JSON, when a strict getter throws, or when the method only promotes to success on a
     * particular branch.
     */
    public static final int ERR_EXCEPTION = 0xFF;


    /**
     * Unpacks a batch response whose multi_response_list holds one entry per sub-command, copying
     * each entry's cmd number, url and body text into an AppMultMessageUnit. The body is stored as
     * text and not parsed here. The return becomes ERR_SUCCESS as soon as result is 0, before the
     * list is read, and cmdList is left untouched when the key is missing.
     */
    public static int parse(String fileContent, AppMultCmdResponsePackage multi) {
        int ret = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            multi.result = jObj.optInt(FIELD_RESULT);

            if (multi.result == ERR_SUCCESS) {
                ret = ERR_SUCCESS;

                JSONArray jArray = jObj.optJSONArray("multi_response_list");
                if (jArray != null) {
                    // A fresh list replaces any earlier one, so reusing the same package for a
                    // second response does not mix commands from both.
                    multi.cmdList = new ArrayList<AppMultMessageUnit>();
                    AppMultMessageUnit eachCmd;
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        eachCmd = new AppMultMessageUnit();
                        JSONObject aCmd = jArray.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped, so cmdList can be
                        // shorter than the array; for example three entries with the middle one a
                        // plain number give a two-element list.
                        if (aCmd != null) {
                            // optInt yields 0 and optString an empty string when a key is absent,
                            // so a malformed entry still produces a unit rather than an exception.
                            eachCmd.cmd = aCmd.optInt("cmd");
                            eachCmd.cmdUrl = aCmd.optString("url");
                            eachCmd.body = aCmd.optString("body");
                            multi.cmdList.add(eachCmd);
                        }
                    }

                }


            }
        } catch (JSONException e) {
            // Only JSONException is caught; the trace is printed and ret stays at ERR_EXCEPTION
            // unless the success branch was already reached.
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads only the top-level result, for responses that carry no payload. The return is
     * ERR_SUCCESS exactly when the text parses and result is 0; gResp.result is set even when it
     * reports an error.
     */
    public static int parse(String fileContent, GeneralResponse gResp) {
        int ret = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            gResp.result = jObj.optInt(FIELD_RESULT);

            if (gResp.result == ERR_SUCCESS) {
                ret = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Copies the user_info object of a login response into a new UserInfo. Unlike most parsers
     * here, the return becomes ERR_SUCCESS whenever the text is valid JSON, even when result
     * reports a server error, so callers must inspect login.result. m_user_info is left as it was
     * when result is non-zero or user_info is absent.
     */
    public static int parse(String fileContent, LoginResponsePackage login) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            login.result = jObj.optInt(FIELD_RESULT);
            if (login.result == ERR_SUCCESS) {
                {
                    // optJSONObject returns null for a missing key or a non-object value, and the
                    // check below then skips the whole copy.
                    JSONObject userInfo = jObj.optJSONObject(FIELD_USER_INFO);

                    if (userInfo != null) {
                        login.m_user_info = new UserInfo();

                        login.m_user_info.m_user_id = userInfo.optString(FIELD_USER_ID);
                        login.m_user_info.m_user_name = userInfo.optString(FIELD_USER_NAME);
                        login.m_user_info.m_user_pwd = userInfo.optString(FIELD_USER_PWD);
                        login.m_user_info.m_sex = userInfo.optString(FIELD_SEX);
                        login.m_user_info.m_nick_name = userInfo.optString(FIELD_NICK_NAME);
                        login.m_user_info.m_local_city = userInfo.optString(FIELD_LOCAL_CITY);
                        login.m_user_info.m_sign_text = userInfo.optString(FIELD_SIGN_TEXT);
                        login.m_user_info.m_logo = userInfo.optString(FIELD_LOGO);
                        login.m_user_info.m_telephone = userInfo.optString("telephone");
                        login.m_user_info.m_private_dir = userInfo.optString(FIELD_PRIVATE_DIR);
                        // if_bind and if_visitor are numeric flags read with optInt, so a missing
                        // key reads as 0.
                        login.m_user_info.m_isBinding = userInfo.optInt("if_bind");
                        login.m_user_info.m_mobileDevID = userInfo.optString("dev_id");
                        login.m_user_info.m_isVisitor = userInfo.optInt("if_visitor");
                        login.m_user_info.space_background = userInfo.optString("space_background");
                        // The birth date is read into a local first so it can be normalised before
                        // it is stored.
                        String birthDate = userInfo.optString(FIELD_BIRTH_DATE);

                        // An absent key gives an empty string, and the "null" test covers a JSON
                        // null rendered as text; in all three cases a fixed default date is
                        // stored, so m_birth_date is never empty after this parser fills it.
                        if ((birthDate == null) || birthDate.equals("") || birthDate.equals("null")) {
                            birthDate = "1990-01-01";
                        }
                        login.m_user_info.m_birth_date = birthDate;

                    }

                }
            }
            // Reached for any parseable text, including a non-zero result, which is why this
            // method's return says nothing about the server outcome.
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The cast makes overload resolution choose the LoginResponsePackage parser; without it the
     * call would resolve to this same method and recurse. The same fields are read, including the
     * default birth date.
     */
    public static int parse(String fileContent, QueryUserInfoResponsePackage userInfo) {
        int param = JSONParser.parse(fileContent, (LoginResponsePackage) userInfo);
        return param;
    }

    /**
     * Copies the player_info object into a new PlayerInfo. The return becomes ERR_SUCCESS on
     * result 0 even if player_info is missing, in which case m_player_info is left unchanged.
     */
    public static int parse(String fileContent, QueryPlayerInfoResponsePackage player) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            player.result = jObj.optInt(FIELD_RESULT);
            if (player.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    JSONObject playerInfo = jObj.optJSONObject(FIELD_PLAYER_INFO);
                    if (playerInfo != null) {
                        player.m_player_info = new PlayerInfo();

                        player.m_player_info.m_user_id = playerInfo.optString(FIELD_USER_ID);
                        player.m_player_info.m_exp_val = playerInfo.optInt(FIELD_EXP_VAL);
                        player.m_player_info.m_k_money = playerInfo.optInt(FIELD_K_MONEY);
                        player.m_player_info.m_grade_name = playerInfo.optString(FIELD_GRADE_NAME);
                        player.m_player_info.m_follow_count = playerInfo.optInt(FIELD_FOLLOW_COUNT);
                        player.m_player_info.m_fans_count = playerInfo.optInt(FIELD_FANS_COUNT);
                        // These counters pass an explicit fallback of 0, which matches plain
                        // optInt's default, so absent keys read as zero either way.
                        player.m_player_info.m_my_achieve_count = playerInfo.optInt(FIELD_MY_ACHIEVE_COUNT, 0);
                        player.m_player_info.m_my_works_count = playerInfo.optInt(FIELD_MY_WORKS_COUNT, 0);
                        player.m_player_info.m_listen_count = playerInfo.optInt(FIELD_LISTEN_COUNT, 0);

                        // These three keys carry an m_ prefix in the response itself, unlike the
                        // other player fields; a response using unprefixed names would leave them
                        // at 0.
                        player.m_player_info.m_ranking = playerInfo.optInt("m_ranking", 0);
                        player.m_player_info.m_photo_count = playerInfo.optInt("m_photo_count", 0);
                        player.m_player_info.m_flower_count = playerInfo.optInt("m_flower_count", 0);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads two independent optional arrays: encourage_list into EncourageInfo counts and
     * achieve_list into plain strings. Each list is created only when its key is present, and the
     * return becomes ERR_SUCCESS only after both loops finish.
     */
    public static int parse(String fileContent, QueryAchieveResponsePackage achieve) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            int index = 0;
            achieve.result = jObj.optInt(FIELD_RESULT);
            if (achieve.result == ERR_SUCCESS) {
                // Each encourage entry is expected to be an object; both its type and count are
                // read through optJSONObject(index) on the same element.
                JSONArray jArray = jObj.optJSONArray(FIELD_ENCOURAGE_LIST);
                if (jArray != null) {
                    achieve.m_list_encourage = new ArrayList<EncourageInfo>();
                    for (index = 0; index < jArray.length(); index++) {
                        EncourageInfo eCount = new EncourageInfo();
                        eCount.encourage_type = jArray.optJSONObject(index).optInt(FIELD_ENCOURAGE_TYPE);
                        eCount.encourage_count = jArray.optJSONObject(index).optInt(
                                FIELD_ENCOURAGE_COUNT);
                        achieve.m_list_encourage.add(eCount);
                    }
                }

                jArray = jObj.optJSONArray(FIELD_ACHIEVE_LIST);
                if (jArray != null) {
                    // Created only when the array exists, so m_achieve_list stays as it was when
                    // the key is absent.
                    achieve.m_achieve_list = new ArrayList<String>();
                    for (index = 0; index < jArray.length(); index++) {
                        // getString is strict: if it throws for an entry, the catch ends parsing
                        // with ERR_EXCEPTION while the encourage entries already read stay in the
                        // package.
                        String strAchieve = jArray.getString(index);
                        achieve.m_achieve_list.add(strAchieve);
                    }
                }
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged person list where every element pairs a user_info object with a player_info
     * object. Page code and count are stored first, and the return becomes ERR_SUCCESS after the
     * list is built; fans and find-person responses reuse this parser through casts.
     */
    public static int parse(String fileContent, QueryFollowResponsePackage follow) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            follow.result = jObj.optInt(FIELD_RESULT);
            if (follow.result == ERR_SUCCESS) {
                {
                    // A new PageResponse is created for every successful response, so page data
                    // from an earlier call is replaced.
                    follow.m_page_response = new PageResponse();
                    follow.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    follow.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    JSONArray jArray = jObj.optJSONArray("person_list");
                    if (jArray != null) {
                        follow.m_person_list = new ArrayList<PersonAllInfo>();
                        for (int i = 0; i < jArray.length(); i++) {
                            PersonAllInfo person = new PersonAllInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            // Each element is expected to carry both user_info and player_info
                            // objects; their fields are read directly once the element itself is
                            // found.
                            if (jMem != null) {
                                JSONObject userInfo = jMem.optJSONObject(FIELD_USER_INFO);

                                person.m_user_info = new UserInfo();
                                person.m_user_info.m_user_id = userInfo.optString(FIELD_USER_ID);
                                person.m_user_info.m_user_name = userInfo.optString(FIELD_USER_NAME);
                                person.m_user_info.m_user_pwd = userInfo.optString(FIELD_USER_PWD);
                                person.m_user_info.m_sex = userInfo.optString(FIELD_SEX);
                                person.m_user_info.m_nick_name = userInfo.optString(FIELD_NICK_NAME);
                                // Unlike the login parser, the birth date here is copied as-is, so
                                // it can be empty when the key is absent.
                                person.m_user_info.m_birth_date = userInfo.optString(FIELD_BIRTH_DATE);
                                person.m_user_info.m_local_city = userInfo.optString(FIELD_LOCAL_CITY);
                                person.m_user_info.m_sign_text = userInfo.optString(FIELD_SIGN_TEXT);
                                person.m_user_info.m_logo = userInfo.optString(FIELD_LOGO);
                                person.m_user_info.m_private_dir = userInfo
                                        .optString(FIELD_PRIVATE_DIR);
                                person.m_user_info.m_mobileDevID = userInfo.optString("dev_id");
                                person.m_user_info.m_isVisitor = userInfo.optInt("if_visitor");

                                JSONObject playerInfo = jMem.optJSONObject(FIELD_PLAYER_INFO);
                                person.m_player_info = new PlayerInfo();
                                person.m_player_info.m_user_id = playerInfo.optString(FIELD_USER_ID);
                                person.m_player_info.m_exp_val = playerInfo.optInt(FIELD_EXP_VAL);
                                person.m_player_info.m_k_money = playerInfo.optInt(FIELD_K_MONEY);
                                person.m_player_info.m_grade_name = playerInfo.optString(FIELD_GRADE_NAME);
                                person.m_player_info.m_follow_count = playerInfo
                                        .optInt(FIELD_FOLLOW_COUNT);
                                person.m_player_info.m_fans_count = playerInfo
                                        .optInt(FIELD_FANS_COUNT);
                                person.m_player_info.m_my_achieve_count = playerInfo
                                        .optInt(FIELD_MY_ACHIEVE_COUNT);
                                // Read with literal keys whose text equals FIELD_MY_WORKS_COUNT
                                // and FIELD_LISTEN_COUNT.
                                person.m_player_info.m_my_works_count = playerInfo.optInt("my_works_count",0);
                                person.m_player_info.m_listen_count = playerInfo.optInt("listen_count",0);

                            }

                            // The add sits outside the null check, so a non-object element still
                            // adds a PersonAllInfo whose m_user_info and m_player_info were never
                            // set; the list length therefore always equals the array length.
                            follow.m_person_list.add(person);

                        }
                    }
                    param = ERR_SUCCESS;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public static int parse(String fileContent, QueryFansResponsePackage fans) {
        // The cast routes to the follow-list parser; a fans response has the same person_list
        // layout, and calling parse with the uncast argument would recurse.
        int param = parse(fileContent, (QueryFollowResponsePackage) fans);
        return param;
    }

    public static int parse(String fileContent, FindPersonResponsePackage person) {
        // Same delegation as the fans parser: the cast selects the follow-list overload, which
        // reads person_list and page fields.
        int param = parse(fileContent, (QueryFollowResponsePackage) person);

        return param;
    }

    /**
     * On result 0, stores the works_id the server assigned to the upload; the return matches the
     * server outcome.
     */
    public static int parse(String fileContent, UploadWorksResponsePackage upload) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            upload.result = jObj.optInt(FIELD_RESULT);
            if (upload.result == ERR_SUCCESS) {
                param = ERR_SUCCESS;
                upload.m_works_id = jObj.optString(FIELD_WORKS_ID);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Copies one works_info object into m_works_info together with its encourage counts.
     * m_works_info is replaced with a fresh object on every successful result, so a response
     * without works_info yields an object whose fields keep their defaults.
     */
    public static int parse(String fileContent, QueryWorksInfoResponsePackage service) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            service.result = jObj.optInt(FIELD_RESULT);
            if (service.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    service.m_works_info = new WorksInfo();

                    JSONObject worksInfo = jObj.optJSONObject(FIELD_WORKS_INFO);
                    if (worksInfo != null) {
                        service.m_works_info.m_works_id = worksInfo.optString(FIELD_WORKS_ID);
                        service.m_works_info.m_works_name = worksInfo.optString(FIELD_WORKS_NAME);
                        service.m_works_info.m_user_id = worksInfo.optString(FIELD_USER_ID);
                        // media_code and the later keys are literals rather than class constants,
                        // but they follow the same naming style as the constants above.
                        service.m_works_info.m_media_code = worksInfo.optString("media_code");
                        service.m_works_info.m_user_nick_name = worksInfo.optString("user_nick_name");
                        service.m_works_info.m_local_works_id = worksInfo
                                .optString(FIELD_LOCAL_WORKS_ID);
                        service.m_works_info.is_open = worksInfo.optInt(FIELD_IS_OPEN);
                        service.m_works_info.m_time_stamp = worksInfo.optString(FIELD_TIME_STAMP);
                        service.m_works_info.m_works_media_url = worksInfo
                                .optString(FIELD_WORKS_MEDIA_URL);
                        service.m_works_info.m_listen_count = worksInfo.optInt("listen_count");
                        service.m_works_info.m_comment_count = worksInfo.optInt("comment_count");
                        service.m_works_info.m_author_logo  = worksInfo.optString("author_logo");
                        service.m_works_info.m_mark  = worksInfo.optInt("mark");
                        service.m_works_info.m_averMark = worksInfo.optInt("avg_mark");
                        service.m_works_info.m_defeat  = worksInfo.optString("defeat_persone");
                        // if_local_works and avg_mark are read only by this single-work parser;
                        // the list parsers below leave those fields at their defaults.
                        service.m_works_info.m_isLocalWork =  worksInfo.optInt("if_local_works");
                        service.m_works_info.m_isVideo = worksInfo.optInt("if_mv");
                        service.m_works_info.m_remoteVideoUrl =  worksInfo.optString("works_mv_url");
                        service.m_works_info.mShareCount =  worksInfo.optInt("share_count");
                        service.m_works_info.mMood =  worksInfo.optString("works_instr");

                        // Encourage counts are optional; m_list_encourage is created only when the
                        // array exists.
                        JSONArray eCountArray = worksInfo.optJSONArray(FIELD_ENCOURAGE_LIST);
                        if (eCountArray != null) {
                            service.m_works_info.m_list_encourage = new ArrayList<EncourageInfo>();
                            for (int index = 0; index < eCountArray.length(); index++) {
                                EncourageInfo eCount = new EncourageInfo();
                                // Each element is fetched twice with optJSONObject, once per
                                // field, and is expected to be an object.
                                eCount.encourage_type = eCountArray.optJSONObject(index).optInt(
                                        FIELD_ENCOURAGE_TYPE);
                                eCount.encourage_count = eCountArray.optJSONObject(index).optInt(
                                        FIELD_ENCOURAGE_COUNT);
                                service.m_works_info.m_list_encourage.add(eCount);
                            }
                        }
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged list of WorksInfo from works_info_list. The list is always recreated on
     * success, so a missing array yields an empty list rather than leaving stale entries, and the
     * return becomes ERR_SUCCESS once the loop completes.
     */
    public static int parse(String fileContent, QueryWorksListResponsePackage works) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            works.result = jObj.optInt(FIELD_RESULT);
            if (works.result == ERR_SUCCESS) {
                {
                    works.m_page_response = new PageResponse();
                    works.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    works.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    works.m_works_info_list = new ArrayList<WorksInfo>();

                    JSONArray worksInfoList = jObj.optJSONArray(FIELD_WORKS_INFO_LIST);
                    if (worksInfoList != null) {
                        for (int i = 0; i < worksInfoList.length(); i++) {
                            // Elements are used as objects directly. Compared with the single-work
                            // parser, this copy skips avg_mark, if_local_works and the encourage
                            // list.
                            JSONObject worksInfo = worksInfoList.optJSONObject(i);
                            WorksInfo work_info = new WorksInfo();
                            work_info.m_works_id = worksInfo.optString(FIELD_WORKS_ID);
                            work_info.m_works_name = worksInfo.optString(FIELD_WORKS_NAME);
                            work_info.m_user_id = worksInfo.optString(FIELD_USER_ID);
                            work_info.m_media_code = worksInfo.optString("media_code");
                            work_info.m_user_nick_name = worksInfo.optString("user_nick_name");
                            work_info.m_local_works_id = worksInfo.optString(FIELD_LOCAL_WORKS_ID);
                            work_info.is_open = worksInfo.optInt(FIELD_IS_OPEN);
                            work_info.m_time_stamp = worksInfo.optString(FIELD_TIME_STAMP);
                            work_info.m_works_media_url = worksInfo.optString(FIELD_WORKS_MEDIA_URL);
                            work_info.m_listen_count = worksInfo.optInt("listen_count");
                            work_info.m_comment_count = worksInfo.optInt("comment_count");
                            work_info.m_author_logo  = worksInfo.optString("author_logo");
                            work_info.m_mark  = worksInfo.optInt("mark");
                            work_info.m_defeat  = worksInfo.optString("defeat_persone");
                            work_info.m_isVideo = worksInfo.optInt("if_mv");
                            work_info.m_remoteVideoUrl =  worksInfo.optString("works_mv_url");
                            work_info.mShareCount =  worksInfo.optInt("share_count");
                            work_info.mMood =  worksInfo.optString("works_instr");

                            works.m_works_info_list.add(work_info);
                        }
                    }
                    param = ERR_SUCCESS;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the comment_id the server assigned to a new comment. The literal 0 compares the same
     * as ERR_SUCCESS.
     */
    public static int parse(String fileContent, CommentResponsePackage comment) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            comment.result = jObj.optInt(FIELD_RESULT);
            if (comment.result == 0) {
                // getString is strict: a missing comment_id throws, the catch leaves the return at
                // ERR_EXCEPTION, and comment.result is already 0, so the two disagree for such a
                // response.
                comment.m_comment_id = jObj.getString(FIELD_COMMENT_ID);
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Same shape as the comment parser but for a reply: getString on reply_id throws when the key
     * is missing, which yields ERR_EXCEPTION even though reply.result is 0.
     */
    public static int parse(String fileContent, ReplyCommentResponsePackage comment) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            comment.result = jObj.optInt(FIELD_RESULT);
            if (comment.result == 0) {
                comment.m_reply_id = jObj.getString(FIELD_REPLY_ID);
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds a paged list of top-level comments on a work. Page data and an empty list are created
     * first, so a successful response without comment_list still leaves a non-null empty list.
     */
    public static int parse(String fileContent, QueryWorksCommentResponsePackage comment) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            comment.result = jObj.optInt(FIELD_RESULT);
            if (comment.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    comment.m_page_response = new PageResponse();
                    comment.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    comment.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    comment.m_comment_list = new ArrayList<CommentInfo>();
                    JSONArray arrayComments = jObj.optJSONArray(FIELD_COMMENT_LIST);
                    // The null test lives in the loop condition, so a missing array ends the loop
                    // before the first iteration instead of needing a separate if.
                    for (int i = 0; arrayComments != null && i < arrayComments.length(); i++) {
                        JSONObject JComment = arrayComments.optJSONObject(i);

                        CommentInfo info = new CommentInfo();
                        info.m_comment_id = JComment.optString(FIELD_COMMENT_ID);
                        info.m_comment_user_nick_name = JComment.optString("comment_user_nick_name");
                        info.m_comment_user_logo = JComment.optString("comment_user_logo");
                        info.m_time_stamp = JComment.optString(FIELD_TIME_STAMP);
                        info.m_reply_count = JComment.optInt("reply_count");
                        info.m_comment_text = JComment.optString(FIELD_COMMENT_TEXT);
                        info.m_comment_user_id = JComment.optString("comment_user_id");
                        // comment_user_id and comment_user_sex are read here and in the reply
                        // parser, but not by the works-detail parsers, which copy only six comment
                        // fields.
                        info.m_comment_user_sex = JComment.optString("comment_user_sex"); 

                        comment.m_comment_list.add(info);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads one parent comment plus its paged reply list. The parent is optional and set only when
     * comment_info is present; replies fill a new list only when reply_list exists. param is set
     * to ERR_SUCCESS both before and after the block, so the outcome depends only on result and on
     * no JSONException.
     */
    public static int parse(String fileContent, QueryCommentReplyResponsePackage reply) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            reply.result = jObj.optInt(FIELD_RESULT);
            if (reply.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    reply.m_page_response = new PageResponse();
                    reply.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    reply.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);

                    JSONObject commentInfo = jObj.optJSONObject(FIELD_COMMEND_INFO);
                    if (commentInfo != null) {
                        reply.m_comment_info = new CommentInfo();
                        reply.m_comment_info.m_comment_id = commentInfo.optString(FIELD_COMMENT_ID);
                        reply.m_comment_info.m_comment_user_nick_name = commentInfo.optString("comment_user_nick_name");
                        reply.m_comment_info.m_comment_user_logo = commentInfo.optString("comment_user_logo");
                        reply.m_comment_info.m_time_stamp = commentInfo.optString(FIELD_TIME_STAMP);
                        reply.m_comment_info.m_reply_count = commentInfo.optInt("reply_count");
                        reply.m_comment_info.m_comment_text = commentInfo.optString(FIELD_COMMENT_TEXT);
                        reply.m_comment_info.m_comment_user_id = commentInfo.optString("comment_user_id");
                        reply.m_comment_info.m_comment_user_sex = commentInfo.optString("comment_user_sex"); 

                    }

                    JSONArray replyArray = jObj.optJSONArray("reply_list");
                    if (replyArray != null) {
                        reply.m_reply_list = new ArrayList<ReplyCommentInfo>();
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject eachComment = replyArray.optJSONObject(i);
                            ReplyCommentInfo replyInfo = new ReplyCommentInfo();
                            // reply_id, time_stamp and reply_text are read with literals whose
                            // text equals the FIELD_REPLY_ID, FIELD_TIME_STAMP and
                            // FIELD_REPLY_TEXT constants.
                            replyInfo.m_reply_id = eachComment.optString("reply_id");
                            replyInfo.m_reply_user_nick_name = eachComment.optString("reply_user_nick_name");
                            replyInfo.m_reply_user_logo = eachComment.optString("reply_user_logo");
                            replyInfo.m_time_stamp = eachComment.optString("time_stamp");
                            replyInfo.m_reply_text = eachComment.optString("reply_text");
                            replyInfo.m_reply_user_id = eachComment.optString("reply_user_id");
                            replyInfo.m_reply_user_sex = eachComment.optString("reply_user_sex");
                            // The key reply_nick_name fills m_reply_target_nickname, which is
                            // separate from the replier's own name in reply_user_nick_name.
                            replyInfo.m_reply_target_nickname = eachComment.optString("reply_nick_name");

                            reply.m_reply_list.add(replyInfo);
                        }
                    }
                    param = ERR_SUCCESS;

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills the hot works list, recreating it on every successful response. The return becomes
     * ERR_SUCCESS before the loop, so it stays success even if a later step stops the loop early.
     */
    public static int parse(String fileContent, QueryHotWorksListResponsePackage hot) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            hot.result = jObj.optInt(FIELD_RESULT);
            if (hot.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    hot.m_hot_works_list = new ArrayList<HotWorksInfo>();
                    JSONArray jArray = jObj.optJSONArray("hot_works_list");
                    // Every field re-fetches the element with optJSONObject(i); an element that is
                    // not an object makes those lookups return null.
                    for (int i = 0; i < jArray.length(); i++) {
                        HotWorksInfo worksInfo = new HotWorksInfo();
                        worksInfo.m_author_id = jArray.optJSONObject(i).optString("author_id");
                        worksInfo.m_author_nick_name = jArray.optJSONObject(i).optString("author_nick_name");
                        worksInfo.m_author_sex = jArray.optJSONObject(i).optString("author_sex");
                        worksInfo.m_author_logo  = jArray.optJSONObject(i).optString("author_logo");
                        worksInfo.m_works_id = jArray.optJSONObject(i).optString("works_id");
                        worksInfo.m_song_name  = jArray.optJSONObject(i).optString("song_name");
                        worksInfo.m_listen_count = jArray.optJSONObject(i).optInt("listen_count");
                        worksInfo.m_comment_count = jArray.optJSONObject(i).optInt("comment_count");

                        hot.m_hot_works_list.add(worksInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills the hot author list the same way as the hot works parser: list recreated on success,
     * return set to success before the loop, and each field read from a fresh optJSONObject(i).
     */
    public static int parse(String fileContent, QueryHotAuthorListResponsePackage hot) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            hot.result = jObj.optInt(FIELD_RESULT);
            if (hot.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    hot.m_hot_author_list = new ArrayList<HotAuthorInfo>();
                    JSONArray jArray = jObj.optJSONArray("hot_author_list");
                    for (int i = 0; i < jArray.length(); i++) {
                        HotAuthorInfo authorInfo = new HotAuthorInfo();
                        authorInfo.m_author_id = jArray.optJSONObject(i).optString("author_id");
                        authorInfo.m_author_nick_name = jArray.optJSONObject(i).optString("author_nick_name");
                        authorInfo.m_author_sex = jArray.optJSONObject(i).optString("author_sex");
                        authorInfo.m_grade_name  = jArray.optJSONObject(i).optString("grade_name");
                        // k_money is numeric and read with optInt, so an absent value shows as 0.
                        authorInfo.m_k_money = jArray.optJSONObject(i).optInt("k_money");
                        authorInfo.m_author_logo  = jArray.optJSONObject(i).optString("author_logo");

                        hot.m_hot_author_list.add(authorInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Each entry of works_comment_list bundles a works_info object with an optional comment_list,
     * and each becomes one WorksDetail. Page data and the outer list are recreated on success; the
     * return is set to ERR_SUCCESS before any entry is read.
     */
    public static int parse(String fileContent, QueryWorksDetailListResponsePackage worksDetail) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            worksDetail.result = jObj.optInt(FIELD_RESULT);
            if (worksDetail.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    worksDetail.m_page_response = new PageResponse();
                    worksDetail.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    worksDetail.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    worksDetail.m_lst_works_detail = new ArrayList<WorksDetail>();
                    JSONArray arrayWorksDetail = jObj.optJSONArray("works_comment_list");
                    if (arrayWorksDetail != null) {
                        for (int i = 0; i < arrayWorksDetail.length(); i++) {
                            JSONObject subDetail = arrayWorksDetail.optJSONObject(i);
                            WorksDetail detail = new WorksDetail();
                            detail.m_works_info = new WorksInfo();
                            // Each entry is expected to contain a works_info object; its fields
                            // are read directly.
                            JSONObject worksInfo = subDetail.optJSONObject(FIELD_WORKS_INFO);
                            // works_id is read as a number and turned back into text: 123 gives
                            // "123", a numeric string "123" is coerced to 123 first, and a missing
                            // or non-numeric value gives "0".
                            detail.m_works_info.m_works_id = worksInfo.optInt(FIELD_WORKS_ID) + "";
                            detail.m_works_info.m_works_name = worksInfo.optString(FIELD_WORKS_NAME);
                            detail.m_works_info.m_user_id = worksInfo.optString(FIELD_USER_ID);
                            detail.m_works_info.m_media_code = worksInfo.optString("media_code");
                            detail.m_works_info.m_user_nick_name = worksInfo.optString("user_nick_name");
                            detail.m_works_info.m_local_works_id = worksInfo.optString(FIELD_LOCAL_WORKS_ID);
                            detail.m_works_info.is_open = worksInfo.optInt(FIELD_IS_OPEN);
                            detail.m_works_info.m_time_stamp = worksInfo.optString(FIELD_TIME_STAMP);
                            detail.m_works_info.m_works_media_url = worksInfo.optString(FIELD_WORKS_MEDIA_URL);
                            detail.m_works_info.m_listen_count = worksInfo.optInt("listen_count");
                            detail.m_works_info.m_comment_count = worksInfo.optInt("comment_count");
                            detail.m_works_info.m_noread_commend_count = worksInfo.optInt("no_read_Comment_count"); //未读评论数
                            detail.m_works_info.m_mark  = worksInfo.optInt("mark");
                            detail.m_works_info.m_defeat = worksInfo.optString("defeat_persone");
                            detail.m_works_info.m_isVideo = worksInfo.optInt("if_mv");
                            detail.m_works_info.m_remoteVideoUrl =  worksInfo.optString("works_mv_url");
                            detail.m_works_info.mShareCount =  worksInfo.optInt("share_count");
                            detail.m_works_info.mMood =  worksInfo.optString("works_instr");


                            // Encourage counts for the work are optional, and the list is created
                            // only when the array exists.
                            JSONArray eCountArray = worksInfo.optJSONArray(FIELD_ENCOURAGE_LIST);
                            if (eCountArray != null) {
                                detail.m_works_info.m_list_encourage = new ArrayList<EncourageInfo>();
                                for (int index = 0; index < eCountArray.length(); index++) {
                                    JSONObject info = eCountArray.optJSONObject(index);
                                    EncourageInfo eCount = new EncourageInfo();
                                    eCount.encourage_type = info.optInt(FIELD_ENCOURAGE_TYPE);
                                    eCount.encourage_count = info.optInt(FIELD_ENCOURAGE_COUNT);
                                    detail.m_works_info.m_list_encourage.add(eCount);
                                }
                            }

                            // Comments are attached per work; m_list_comment_info stays unset for
                            // entries without comment_list.
                            JSONArray arrayComments = subDetail.optJSONArray(FIELD_COMMENT_LIST);
                            if (arrayComments != null) {
                                detail.m_list_comment_info = new ArrayList<CommentInfo>();
                                for (int j = 0; j < arrayComments.length(); j++) {
                                    JSONObject subComment = arrayComments.optJSONObject(j);
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.m_comment_id = subComment.optString(FIELD_COMMENT_ID);
                                    commentInfo.m_comment_user_nick_name = subComment.optString("comment_user_nick_name");
                                    commentInfo.m_comment_user_logo = subComment.optString("comment_user_logo");
                                    commentInfo.m_time_stamp = subComment.optString(FIELD_TIME_STAMP);
                                    commentInfo.m_reply_count = subComment.optInt("reply_count");
                                    commentInfo.m_comment_text = subComment.optString(FIELD_COMMENT_TEXT);

                                    detail.m_list_comment_info.add(commentInfo);
                                }
                            }
                            worksDetail.m_lst_works_detail.add(detail);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * On result 0, stores the id of the newly launched challenge; the return follows the server
     * outcome.
     */
    public static int parse(String fileContent, LaunchChallengeResponsePackage launch) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            launch.result = jObj.optInt(FIELD_RESULT);
            if (launch.result == ERR_SUCCESS) {
                param = ERR_SUCCESS;
                launch.m_challenge_id = jObj.optString(FIELD_CHALLENGE_ID);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Copies challenge_info into a new ChallengeInfo with launcher and opponent data.
     * m_challenge_info is created on every successful result, so an absent challenge_info leaves
     * an object with default fields; the return becomes ERR_SUCCESS after the copy.
     */
    public static int parse(String fileContent, QueryChallengeInfoResponsePackage challenge) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            challenge.result = jObj.optInt(FIELD_RESULT);
            if (challenge.result == ERR_SUCCESS) {
                {
                    challenge.m_challenge_info = new ChallengeInfo();
                    JSONObject challengeInfo = jObj.optJSONObject(FIELD_CHALLENGE_INFO);
                    if (challengeInfo != null) {
                        challenge.m_challenge_info.m_challenge_id = challengeInfo
                                .optString(FIELD_CHALLENGE_ID);
                        challenge.m_challenge_info.m_challenge_name = challengeInfo
                                .optString(FIELD_CHALLENGE_NAME);
                        challenge.m_challenge_info.m_launcher_user_id = challengeInfo
                                .optString(FIELD_LAUNCHER_USER_ID);
                        challenge.m_challenge_info.m_launcher_works_id = challengeInfo
                                .optString(FIELD_LAUNCHER_WORKS_ID);
                        challenge.m_challenge_info.m_launcher_vote_count = challengeInfo
                                .optInt(FIELD_LAUNCHER_VOTE_COUNT);
                        challenge.m_challenge_info.m_opponent_works_id = challengeInfo
                                .optString(FIELD_OPPONENT_WORKS_ID);
                        challenge.m_challenge_info.m_opponent_vote_count = challengeInfo
                                .optInt(FIELD_OPPONENT_VOTE_COUNT);

                        challenge.m_challenge_info.m_launcher_nick_name = challengeInfo
                                .optString("launcher_nick_name");
                        challenge.m_challenge_info.m_launcher_song_name = challengeInfo
                                .optString("launcher_song_name");
                        challenge.m_challenge_info.m_opponent_nick_name = challengeInfo
                                .optString("opponent_nick_name");
                        challenge.m_challenge_info.m_opponent_song_name = challengeInfo
                                .optString("opponent_song_name");

                        // Start and end times are kept as the server's text; no parsing or
                        // conversion happens here.
                        challenge.m_challenge_info.m_start_time = challengeInfo
                                .optString("start_time");
                        challenge.m_challenge_info.m_end_time = challengeInfo.optString("end_time");
                        challenge.m_challenge_info.m_launcher_logo = challengeInfo
                                .optString("launcher_logo");
                        challenge.m_challenge_info.m_opponent_logo = challengeInfo
                                .optString("opponent_logo");
                    }

                }
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads the user's achievement summary from achievement_info and a dated achievement list. The
     * achievement list is created on every success, so it is empty rather than unset when the key
     * is missing.
     */
    public static int parse(String fileContent, ResAchievementInfo achieve) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            achieve.result = jObj.optInt(FIELD_RESULT);
            int index;
            if (achieve.result == ERR_SUCCESS) {
                // achievement_info is expected to be present; its fields are read without a null
                // check.
                JSONObject aObject = jObj.optJSONObject("achievement_info");
                achieve.achievement_info = new AchievementInfo();
                achieve.achievement_info.user_id = aObject.optString("user_id");
                achieve.achievement_info.exp_val = aObject.optInt("exp_val");
                achieve.achievement_info.k_money = aObject.optInt("k_money");
                achieve.achievement_info.rank_no = aObject.optInt("rank_no");
                achieve.achievement_info.flower_count = aObject.optInt("flower_count");
                achieve.achievement_info.grade_name = aObject.optString("grade_name");
                achieve.achievement_info.grade_exp_val = aObject.optInt("grade_exp_val");

                JSONArray jArray = jObj.optJSONArray("achievement_list");
                achieve.achievement_list = new ArrayList<AchievementTime>();
                if (jArray != null) {
                    for (index = 0; index < jArray.length(); index++) {
                        // Each list entry yields an AchievementTime holding only two text fields,
                        // date and description.
                        AchievementTime time = new AchievementTime();
                        JSONObject jMem = jArray.optJSONObject(index);
                        time.achievement_date = jMem.optString("achievement_date");
                        time.achievement_info = jMem.optString("achievement_info");
                        achieve.achievement_list.add(time);
                    }

                }

                // Success is reported only after both the summary and the list are copied.
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Returns the updated launcher and opponent vote totals after a vote; both read as 0 when
     * absent.
     */
    public static int parse(String fileContent, ChallengeVoteResponsePackage vote) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            vote.result = jObj.optInt(FIELD_RESULT);
            if (vote.result == ERR_SUCCESS) {
                param = ERR_SUCCESS;

                vote.m_launcher_vote_count = jObj.optInt(FIELD_LAUNCHER_VOTE_COUNT);
                vote.m_opponent_vote_count = jObj.optInt(FIELD_OPPONENT_VOTE_COUNT);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * On result 0, stores the server id of the uploaded picture.
     */
    public static int parse(String fileContent, UploadPictureResponsePackage picture) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            picture.result = jObj.optInt(FIELD_RESULT);
            if (picture.result == ERR_SUCCESS) {
                param = ERR_SUCCESS;
                picture.m_picture_id = jObj.optString(FIELD_PICTURE_ID);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills the picture list with id and url pairs. The return is set to ERR_SUCCESS before the
     * loop, and getJSONObject is strict, so a non-object element ends the loop through the catch
     * while the method still reports success with the pictures read so far.
     */
    public static int parse(String fileContent, QueryPictureListResponsePackage picture) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            picture.result = jObj.optInt(FIELD_RESULT);
            if (picture.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    picture.m_picture_list = new ArrayList<PictureInfo>();
                    JSONArray jArray = jObj.optJSONArray(FIELD_PICTURE_LIST);
                    if (jArray != null) {
                        for (int index = 0; index < jArray.length(); index++) {
                            JSONObject jMem = jArray.getJSONObject(index);
                            PictureInfo info = new PictureInfo();
                            info.m_picture_id = jMem.optString(FIELD_PICTURE_ID);
                            info.m_picture_url = jMem.optString(FIELD_PICTURE_URL);
                            picture.m_picture_list.add(info);
                        }
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged challenge list from challenge_list, with the same fields as the
     * single-challenge parser plus server_time. The list is created only when the array exists;
     * the history parser reuses this method through a cast.
     */
    public static int parse(String fileContent, QueryChallengeCurrentResponsePackage current) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            current.result = jObj.optInt(FIELD_RESULT);
            if (current.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    current.m_pageResponse = new PageResponse();
                    current.m_pageResponse.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    current.m_pageResponse.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);

                    JSONArray jArray = jObj.optJSONArray(FIELD_CHALLENGE_LIST);
                    if (jArray != null) {
                        current.m_challenge_list = new ArrayList<ChallengeInfo>();
                        for (int i = 0; i < jArray.length(); i++) {
                            ChallengeInfo info = new ChallengeInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            info.m_challenge_id = jMem.optString(FIELD_CHALLENGE_ID);
                            info.m_challenge_name = jMem.optString(FIELD_CHALLENGE_NAME);
                            info.m_launcher_user_id = jMem.optString(FIELD_LAUNCHER_USER_ID);
                            info.m_launcher_works_id = jMem.optString(FIELD_LAUNCHER_WORKS_ID);
                            info.m_launcher_vote_count = jMem.optInt(FIELD_LAUNCHER_VOTE_COUNT);
                            info.m_opponent_works_id = jMem.optString(FIELD_OPPONENT_WORKS_ID);
                            info.m_opponent_vote_count = jMem.optInt(FIELD_OPPONENT_VOTE_COUNT);

                            info.m_launcher_nick_name = jMem.optString("launcher_nick_name");
                            info.m_launcher_song_name = jMem.optString("launcher_song_name");
                            info.m_opponent_nick_name = jMem.optString("opponent_nick_name");
                            info.m_opponent_song_name = jMem.optString("opponent_song_name");

                            info.m_start_time = jMem.optString("start_time");
                            info.m_end_time = jMem.optString("end_time");
                            // server_time is read only in this list parser, next to start and end
                            // times, and is kept as text.
                            info.m_server_time = jMem.optString("server_time");
                            info.m_launcher_logo = jMem.optString("launcher_logo");
                            info.m_opponent_logo = jMem.optString("opponent_logo");

                            current.m_challenge_list.add(info);
                        }
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public static int parse(String fileContent, FindOpponentWorksResposePackage works) {

        // The cast selects the works-list overload, since opponent works arrive in the same
        // works_info_list layout; the uncast call would recurse.
        int param = JSONParser.parse(fileContent, (QueryWorksListResponsePackage) works);

        return param;
    }

    public static int parse(String fileContent, QueryChallengeHistoryResponsePackage history) {
        // The cast selects the current-challenge overload, so history uses the same challenge_list
        // and page fields.
        int param = JSONParser
                .parse(fileContent, (QueryChallengeCurrentResponsePackage) history);
        return param;
    }

    /**
     * Reads topic classes as code and title pairs. The list is recreated on every successful
     * result, so a missing topic_class_list yields an empty list.
     */
    public static int parse(String fileContent, QueryTopicClassResponsePackage classList) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            classList.result = jObj.optInt(FIELD_RESULT);
            if (classList.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    JSONArray jArray = jObj.optJSONArray(FIELD_TOPIC_CLASS_LIST);
                    classList.m_topic_class_list = new ArrayList<TopicClassInfo>();
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            TopicClassInfo topicInfo = new TopicClassInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            topicInfo.m_topic_class = jMem.optString(FIELD_TOPIC_CLASS);
                            topicInfo.m_topic_class_title = jMem.optString(FIELD_TOPIC_CLASS_TITLE);
                            classList.m_topic_class_list.add(topicInfo);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged topic list. Unlike most list parsers, ERR_SUCCESS is returned only when the
     * topic array exists, so a result of 0 without the array still returns ERR_EXCEPTION.
     */
    public static int parse(String fileContent, QueryTopicListResponsePackage topicList) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            topicList.result = jObj.optInt(FIELD_RESULT);
            if (topicList.result == ERR_SUCCESS) {
                {
                    topicList.m_page_response = new PageResponse();
                    topicList.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    // The page count is taken from topic_count rather than page_count.
                    topicList.m_page_response.m_page_count = jObj.optInt("topic_count");
                    // Topics are read from the topic_class_list key, the same key the topic-class
                    // parser uses, though each entry is read for topic fields here.
                    JSONArray jArray = jObj.optJSONArray(FIELD_TOPIC_CLASS_LIST);
                    if (jArray != null) {
                        topicList.m_topic_list = new ArrayList<TopicInfo>();
                        for (int i = 0; i < jArray.length(); i++) {
                            TopicInfo topicInfo = new TopicInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            topicInfo.m_topic_code = jMem.optString("topic_code");
                            topicInfo.m_topic_name = jMem.optString("topic_name");
                            topicInfo.m_topic_picture = jMem.optString("topic_picture");
                            topicInfo.m_topic_desc = jMem.optString("topic_desc");
                            topicInfo.m_topic_detail = jMem.optString("topic_detail");

                            topicList.m_topic_list.add(topicInfo);
                        }
                        param = ERR_SUCCESS;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a topic's song list and optional topic header. The PageResponse and song list are
     * created before result is checked, so they are non-null even after a server error.
     * ERR_SUCCESS is returned only when song_info is an array.
     */
    public static int parse(String fileContent, QuerySongListResponsePackage topic) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            topic.result = jObj.optInt(FIELD_RESULT);
            topic.m_page_response = new PageResponse();
            topic.m_song_list = new ArrayList<SongMediaInfo>();
            if (topic.result == ERR_SUCCESS) {
                {
                    topic.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    topic.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);

                    JSONObject topicInfo = jObj.optJSONObject("topic_info");
                    if (topicInfo != null) {
                        topic.mTopicInfo = new TopicInfo();
                        topic.mTopicInfo.m_topic_code = topicInfo.optString("topic_code");
                        topic.mTopicInfo.m_topic_name  = topicInfo.optString("topic_name");
                        topic.mTopicInfo.m_topic_picture = topicInfo.optString("topic_picture");
                        topic.mTopicInfo.m_topic_desc = topicInfo.optString("topic_desc");
                        topic.mTopicInfo.m_topic_detail = topicInfo.optString("topic_detail");
                    }

                    JSONArray jArray = jObj.optJSONArray("song_info");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            SongMediaInfo mediaInfo = new SongMediaInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            mediaInfo.m_media_code = jMem.optString("media_code");

                            // An entry whose media_code equals this fixed code is dropped before
                            // its other fields are read, so m_song_list can be shorter than the
                            // array while the page data stays unchanged.
                            if("000100000001".equals(mediaInfo.m_media_code))
                            {
                                continue;
                            }
                            mediaInfo.m_media_name = jMem.optString("media_name");
                            mediaInfo.m_singer_name = jMem.optString("singer_name");
                            mediaInfo.m_stero_media_url = jMem.optString("stero_media_url");
                            mediaInfo.m_single_media_url = jMem.optString("single_media_url");
                            mediaInfo.m_song_word_url = jMem.optString("song_word_url");
                            mediaInfo.m_song_thumb_url =jMem.optString("song_thumb_url");
                            mediaInfo.m_fee_value =jMem.optInt("fee_value");
                            topic.m_song_list.add(mediaInfo);
                        }
                        param = ERR_SUCCESS;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Parses spelling-search hits into SpellSearchResult name, type and id triples. As in the
     * topic list parser, the page count comes from topic_count and success needs the song_info
     * array to be present.
     */
    public static int parse(String fileContent, SpellSearhGeneralResponsePackage spell) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            spell.result = jObj.optInt(FIELD_RESULT);
            if (spell.result == ERR_SUCCESS) {
                {
                    spell.m_page_response = new PageResponse();
                    spell.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    spell.m_page_response.m_page_count = jObj.optInt("topic_count");
                    JSONArray jArray = jObj.optJSONArray("song_info");
                    if (jArray != null) {
                        spell.m_spell_value_list = new ArrayList<SpellSearchResult>();
                        for (int i = 0; i < jArray.length(); i++) {
                            SpellSearchResult mediaInfo = new SpellSearchResult();
                            JSONObject jMem = jArray.optJSONObject(i);
                            mediaInfo.m_name = jMem.optString("name");
                            mediaInfo.m_type = jMem.optString("type");
                            mediaInfo.m_id = jMem.optString("id");
                            spell.m_spell_value_list.add(mediaInfo);
                        }
                        param = ERR_SUCCESS;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged singer list; the return is set to ERR_SUCCESS before the array is read, so an
     * absent singer_info leaves m_singer_info_list unchanged but still reports success.
     */
    public static int parse(String fileContent, QuerySingerListResponsePackage singer) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            singer.result = jObj.optInt(FIELD_RESULT);
            if (singer.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    singer.m_page_response = new PageResponse();
                    singer.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    singer.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    JSONArray jArray = jObj.optJSONArray("singer_info");
                    if (jArray != null) {
                        singer.m_singer_info_list = new ArrayList<SingerInfo>();
                        for (int i = 0; i < jArray.length(); i++) {
                            SingerInfo singerInfo = new SingerInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            singerInfo.m_singer_id = jMem.optString("singer_id");
                            singerInfo.m_singer_name = jMem.optString("singer_name");
                            singerInfo.m_singer_desc = jMem.optString("singer_desc");
                            singerInfo.m_singer_picture = jMem.optString("singer_picture");
                            singerInfo.m_singer_spell = jMem.optString("singer_spell");

                            singer.m_singer_info_list.add(singerInfo);
                        }
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a singer's song list. Success is returned only when the song_info array exists, and,
     * unlike the topic song parser, no media code is filtered out.
     */
    public static int parse(String fileContent, QuerySingerSongListResponsePackage singer) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            singer.result = jObj.optInt(FIELD_RESULT);
            if (singer.result == ERR_SUCCESS) {
                {
                    singer.m_page_response = new PageResponse();
                    singer.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    singer.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    JSONArray jArray = jObj.optJSONArray("song_info");
                    if (jArray != null) {
                        singer.m_song_list = new ArrayList<SongMediaInfo>();
                        for (int i = 0; i < jArray.length(); i++) {
                            SongMediaInfo mediaInfo = new SongMediaInfo();
                            JSONObject jMem = jArray.optJSONObject(i);
                            mediaInfo.m_media_code = jMem.optString("media_code");
                            mediaInfo.m_media_name = jMem.optString("media_name");
                            mediaInfo.m_singer_name = jMem.optString("singer_name");
                            mediaInfo.m_stero_media_url = jMem.optString("stero_media_url");
                            mediaInfo.m_single_media_url = jMem.optString("single_media_url");
                            mediaInfo.m_song_word_url = jMem.optString("song_word_url");
                            mediaInfo.m_song_thumb_url =jMem.optString("song_thumb_url");
                            mediaInfo.m_fee_value =jMem.optInt("fee_value");
                            singer.m_song_list.add(mediaInfo);
                        }
                        param = ERR_SUCCESS;
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Copies a single song from the song_info object. The return is set to ERR_SUCCESS before the
     * copy, and the object is expected to be present because its fields are read directly.
     */
    public static int parse(String fileContent, QuerySongInfoResponsePackage song) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            song.result = jObj.optInt(FIELD_RESULT);
            if (song.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    JSONObject jMem = jObj.optJSONObject("song_info");
                    song.m_song_info = new SongMediaInfo();

                    song.m_song_info.m_media_code = jMem.optString("media_code");
                    song.m_song_info.m_media_name = jMem.optString("media_name");
                    song.m_song_info.m_singer_name = jMem.optString("singer_name");
                    song.m_song_info.m_stero_media_url = jMem.optString("stero_media_url");
                    song.m_song_info.m_single_media_url = jMem.optString("single_media_url");
                    song.m_song_info.m_song_word_url = jMem.optString("song_word_url");
                    song.m_song_info.m_song_thumb_url =jMem.optString("song_thumb_url");
                    song.m_song_info.m_fee_value =jMem.optInt("fee_value");

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds a two-level tree: each topic class node carries its own list of topics. Every node
     * gets a topic list, empty when topic_info_list is missing, and the outer list is created on
     * every success.
     */
    public static int parse(String fileContent, QueryAllTopicListResponsePackage response) {

        int param = ERR_EXCEPTION;
        int index;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            response.result = jObj.optInt(FIELD_RESULT);
            if (response.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    response.m_topic_class_node_list  = new ArrayList<TopicClassNode>();
                    JSONArray jArray = jObj.optJSONArray("topic_class_node_list");
                    if (jArray != null) {
                        for (index = 0; index < jArray.length(); index++) {
                            TopicClassNode classNode = new TopicClassNode();
                            JSONObject jMem = jArray.optJSONObject(index);
                            classNode.m_topic_class = jMem.optString(FIELD_TOPIC_CLASS);
                            classNode.m_topic_class_title = jMem.optString(FIELD_TOPIC_CLASS_TITLE);
                            classNode.m_topic_info_list = new ArrayList<TopicInfo>();
                            JSONArray aryTopics = jMem.optJSONArray(FIELD_TOPIC_INFO_LIST);
                            if (aryTopics != null) {
                                for (int pos = 0; pos < aryTopics.length(); pos++) {
                                    TopicInfo topicInfo = new TopicInfo();
                                    JSONObject jObj2 = aryTopics.optJSONObject(pos);
                                    // Inner topics use the topic_class and topic_class_title keys
                                    // for their code and name, not topic_code and topic_name.
                                    topicInfo.m_topic_code = jObj2.optString(FIELD_TOPIC_CLASS);
                                    topicInfo.m_topic_name = jObj2.optString(FIELD_TOPIC_CLASS_TITLE);
                                    topicInfo.m_topic_picture = jObj2.optString("topic_picture");
                                    topicInfo.m_topic_desc = jObj2.optString("topic_desc");
                                    topicInfo.m_topic_detail = jObj2.optString("topic_detail");

                                    classNode.m_topic_info_list.add(topicInfo);
                                }
                            }

                            response.m_topic_class_node_list.add(classNode);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads the newest system messages as msg, param and type triples. The return becomes
     * ERR_SUCCESS whenever the text parses and no getter throws, regardless of result.
     */
    public static int parse(String fileContent, QueryNewestResponsePackage newest) {

        int param = ERR_EXCEPTION;
        int index = 0;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            newest.result = jObj.optInt(FIELD_RESULT);
            if (newest.result == ERR_SUCCESS) {
                {
                    newest.m_list_message = new ArrayList<MessageInfo>();
                    JSONArray jArray2 = jObj.optJSONArray("message");
                    if (jArray2 != null) {

                        for (index = 0; index < jArray2.length(); index++) {
                            JSONObject jMem = jArray2.optJSONObject(index);
                            MessageInfo msg = new MessageInfo();
                            msg.m_msg = jMem.optString("msg");
                            msg.m_param = jMem.optString("param");
                            msg.m_type = jMem.optString("type");

                            // The element is fetched a second time with the strict getString
                            // before the message is kept; if that call throws, the loop ends, the
                            // return stays ERR_EXCEPTION, and the messages read so far remain in
                            // the list.
                            String line = jArray2.getString(index);
                            if (line != null) {
                                newest.m_list_message.add(msg);
                            }
                        }
                    }

                }

            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads mobile recommendation entries with id, logo, type and url. The return becomes
     * ERR_SUCCESS for any parseable text, even with a non-zero result, so recommend.result decides
     * the outcome.
     */
    public static int parse(String fileContent, QueryRecommendResponsePackage recommend) {

        int param = ERR_EXCEPTION;
        int index = 0;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            recommend.result = jObj.optInt(FIELD_RESULT);
            if (recommend.result == ERR_SUCCESS) {
                {
                    recommend.recommend_infos = new ArrayList<MobileRecommendInfo>();
                    JSONArray jArray = jObj.optJSONArray("mobile_recommend_info");
                    if (jArray != null) {
                        for (index = 0; index < jArray.length(); index++) {
                            // getJSONObject is strict and throws for a non-object element, which
                            // ends parsing with ERR_EXCEPTION; it never returns null, so the
                            // following check always passes.
                            JSONObject jRecommend = jArray.getJSONObject(index);
                            if (jRecommend != null) {
                                MobileRecommendInfo mri = new MobileRecommendInfo();
                                mri.recommend_id = jRecommend.optString("recommend_id");
                                mri.recommend_logo = jRecommend.optString("recommend_logo");
                                mri.recommend_type = jRecommend.optString("type");
                                mri.recommend_url = jRecommend.optString("recommend_url");
                                recommend.recommend_infos.add(mri);
                            }
                        }
                    }
                }

            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads question and answer pairs from the content array. Like the recommend parser, the
     * return is ERR_SUCCESS for any parseable text, and a non-object element aborts through
     * getJSONObject with ERR_EXCEPTION.
     */
    public static int parse(String fileContent,QueryResponseMessagePackage message)
    {

        int param = ERR_EXCEPTION;
        int index = 0;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            message.result = jObj.optInt(FIELD_RESULT);
            if (message.result == ERR_SUCCESS) {
                {
                    message.mResponseMessageInfo = new ArrayList<ResponseMessageInfo>();
                    JSONArray jArray = jObj.optJSONArray("content");
                    if (jArray != null) {
                        for (index = 0; index < jArray.length(); index++) {
                            JSONObject responseMessage = jArray.getJSONObject(index);
                            if (responseMessage != null) {
                                ResponseMessageInfo mri = new ResponseMessageInfo();
                                mri.mQuestion = responseMessage.optString("question");
                                mri.mAnswer = responseMessage.optString("answer");
                                message.mResponseMessageInfo.add(mri);
                            }
                        }
                    }
                }

            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores ring_id on result 0; the return is ERR_SUCCESS whenever the text parses, whatever
     * result holds.
     */
    public static int parse(String fileContent, QueryRingIDResponsePackage ringID) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            ringID.result = jObj.optInt(FIELD_RESULT);
            if (ringID.result == ERR_SUCCESS) {
                {
                    ringID.m_ringID = jObj.optString("ring_id");
                }

            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Returns a plain flag, not an ERR code: 1 when the desc text equals one fixed literal,
     * otherwise 0. Invalid JSON also yields 0 and, unlike the other parsers, prints nothing.
     */
    public static int parseOrderMusic(String fileContent) {
        int param = 0;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            String desc = jObj.optString("desc");
            if ("\ufffd\u0279\ufffd".equals(desc))
            {
                param = 1;
            }
        } catch (JSONException e) {
        }
        return param;
    }

    /**
     * Uses a different status convention: the status key is "res" and success is 1, not
     * ERR_SUCCESS. On success three lists are rebuilt (online users, IMSI records and user
     * records), each entry optionally carrying a pn string array. The return is ERR_SUCCESS for
     * any parseable text.
     */
    public static int parseGetNumber(String fileContent, QueryPhoneNumberInfoPackage getIpResponse) {

        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            getIpResponse.result = jObj.optInt("res");
            if (1 == getIpResponse.result) {
                {
                    getIpResponse.m_onlineusers = new ArrayList<OnlineUser>();
                    JSONArray jArray = jObj.optJSONArray("onlineuser");
                    if (jArray != null) {
                        for (int index = 0; index < jArray.length(); index++) {
                            JSONObject jRecommend = jArray.getJSONObject(index);
                            if (jRecommend != null) {
                                OnlineUser mri = new OnlineUser();
                                mri.username = jRecommend.optString("username");
                                mri.ip = jRecommend.optString("ip");
                                mri.imsi = jRecommend.optString("imsi");
                                mri.time = jRecommend.optString("time");
                                mri.bsid = jRecommend.optString("bsid");
                                mri.subnet = jRecommend
                                        .optString("subnet");
                                // pn entries are converted one by one with optString, so numbers
                                // and strings both end up as text; the pns list exists only when
                                // the array does.
                                JSONArray pnsArray = jRecommend.optJSONArray("pn");
                                if (pnsArray != null) {
                                    mri.pns = new ArrayList<String>();
                                    for (int j = 0; j < pnsArray.length(); j++) {
                                        mri.pns.add(pnsArray.optString(j));
                                    }
                                }
                                getIpResponse.m_onlineusers.add(mri);
                            }
                        }

                    }

                    // The same jArray variable is reused for each section; each list is created
                    // before its key is checked, so a missing section leaves an empty list.
                    getIpResponse.m_phoneimsi = new ArrayList<PhoneImsiData>();
                    jArray = jObj.optJSONArray("imsidata");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jUser = jArray.getJSONObject(i);
                            if (jUser != null) {
                                PhoneImsiData mri = new PhoneImsiData();
                                mri.area = jUser.optString("area");
                                mri.imsi = jUser.optString("imsi");
                                JSONArray pnsArray = jUser.optJSONArray("pn");
                                if (pnsArray != null) {
                                    mri.pns = new ArrayList<String>();
                                    for (int j = 0; j < pnsArray.length(); j++) {
                                        mri.pns.add(pnsArray.optString(j));
                                    }
                                }
                                getIpResponse.m_phoneimsi.add(mri);
                            }
                        }

                    }
                    getIpResponse.m_phoneusers = new ArrayList<PhoneUser>();
                    jArray = jObj.optJSONArray("user");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jPhone = jArray.getJSONObject(i);
                            if (jPhone != null) {
                                PhoneUser mri = new PhoneUser();
                                mri.imsi = jPhone.optString("imsi");
                                mri.online = jPhone.optString("online");
                                mri.time = jPhone.optString("time");

                                JSONArray pnsArray = jPhone.optJSONArray("pn");
                                if (pnsArray != null) {
                                    mri.pns = new ArrayList<String>();
                                    for (int j = 0; j < pnsArray.length(); j++) {
                                        mri.pns.add(pnsArray.optString(j));
                                    }
                                }
                                getIpResponse.m_phoneusers.add(mri);
                            }
                        }

                    }
                }

            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;

    }

    /**
     * Reads update_flag and, when present, the version_info object into a VersionInfo. The return
     * is ERR_SUCCESS for any parseable text; m_versionInfo keeps its prior value when version_info
     * is absent.
     */
    public static int parse(String fileContent, QueryUpdateVersionResponsePackage version) {

        int param = ERR_EXCEPTION;

        try {
            JSONObject jObj = new JSONObject(fileContent);
            version.result = jObj.optInt(FIELD_RESULT);
            if (version.result == ERR_SUCCESS) {
                {
                    version.update_flag = jObj.optInt("update_flag");
                    JSONObject versionInfo = jObj.optJSONObject("version_info");
                    if (versionInfo != null) {
                        VersionInfo info = new VersionInfo();
                        info.version_code = versionInfo.optString("ver_code");
                        info.version_name = versionInfo.optString("ver_name");
                        info.version_description = versionInfo.optString("ver_description");
                        // The download address comes from app_file_url and is stored in
                        // version_url.
                        info.version_url = versionInfo.optString("app_file_url");

                        version.m_versionInfo = info;
                    }
                }

            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;

    }

    /**
     * Fills a paged list of MV works. Unlike the other list parsers, a non-object element stops
     * parsing at once and returns ERR_EXCEPTION, keeping the works read before it in
     * m_works_info_list.
     */
    public static int parse(String fileContent, QueryMVWorksInfoListResponsePackage works) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);

            works.result = jsonObject.optInt(FIELD_RESULT);
            if (works.result == ERR_SUCCESS) {
                {
                    works.m_page_response = new PageResponse();
                    works.m_page_response.m_page_code = jsonObject.optInt(FIELD_PAGE_CODE);
                    works.m_page_response.m_page_count = jsonObject.optInt(FIELD_PAGE_COUNT);
                    works.m_works_info_list = new ArrayList<MVWorksInfo>();

                    JSONArray jsonArray = jsonObject.optJSONArray(FIELD_WORKS_INFO_LIST);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject info = jsonArray.optJSONObject(i);
                            MVWorksInfo work_info = new MVWorksInfo();
                            if (info == null) {
                                // param still holds ERR_EXCEPTION here because it is promoted only
                                // after the loop.
                                return param;
                            }
                            work_info.m_works_id = info.optString(FIELD_WORKS_ID);
                            work_info.m_works_name = info.optString(FIELD_WORKS_NAME);
                            work_info.m_user_id = info.optString(FIELD_USER_ID);
                            work_info.m_user_nick_name = info.optString("user_nick_name");
                            work_info.m_local_works_id = info.optString(FIELD_LOCAL_WORKS_ID);
                            work_info.m_audit_flag = info.optInt("audit_flag");
                            work_info.m_time_stamp = info.optString(FIELD_TIME_STAMP);
                            // Video works read their media url from works_media_url, plus score,
                            // flower, rank and view counts that the plain works parsers do not
                            // read.
                            work_info.m_works_media_ur = info.optString("works_media_url");
                            work_info.m_works_score = info.optInt("works_score");
                            work_info.m_comment_count = info.optInt("comment_count");
                            work_info.m_flowers_count = info.optInt("flowers_count");
                            work_info.m_work_type = info.optString("work_type");
                            work_info.m_rank_no = info.optInt("rank_no");
                            work_info.m_icon_path = info.optString("icon_path");
                            work_info.m_works_desc = info.optString("works_desc");
                            work_info.m_works_province = info.optString("province");
                            work_info.m_vod_times = info.optInt("vod_times");


                            works.m_works_info_list.add(work_info);
                        }
                    }
                    param = ERR_SUCCESS;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads score, comment and flower totals after a vote. The flower key is camelCase
     * flowerCount, unlike the snake_case keys elsewhere; the return is ERR_SUCCESS for any
     * parseable text.
     */
    public static int parse(String fileContent, VoteResponsePackage vote) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            vote.result = jsonObject.optInt(FIELD_RESULT);
            if (vote.result == ERR_SUCCESS) {
                {
                    vote.m_works_score = jsonObject.optInt("works_score");
                    vote.m_comment_count = jsonObject.optInt("comment_count");
                    vote.m_flower_count = jsonObject.optInt("flowerCount");
                }
            }

            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Copies sign-up details stored at the top level of the response, not inside a nested object,
     * into a new SignUpInfo. The return is ERR_SUCCESS for any parseable text.
     */
    public static int parse(String fileContent, QuerySignUpResponsePackage signUp) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            signUp.result = jsonObject.optInt(FIELD_RESULT);
            if (signUp.result == ERR_SUCCESS) {
                {
                    signUp.m_sign_up_info = new SignUpInfo();
                    signUp.m_sign_up_info.m_name = jsonObject.optString("name");
                    signUp.m_sign_up_info.m_age = jsonObject.optInt("age");
                    signUp.m_sign_up_info.m_tel = jsonObject.optString("tel");
                    signUp.m_sign_up_info.m_address = jsonObject.optString("address");
                    signUp.m_sign_up_info.m_province = jsonObject.optString("province");
                }
            }

            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Fills a paged leaderboard of works from board_list into MainBoardInfo rows. The list is
     * recreated on success and non-object elements are skipped; the return becomes ERR_SUCCESS
     * after the loop.
     */
    public static int parse(String fileContent, QueryMainBoardListResponsePackage board_list) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            board_list.result = jsonObject.optInt(FIELD_RESULT);
            if (board_list.result == ERR_SUCCESS) {
                board_list.page_code = jsonObject.optInt(FIELD_PAGE_CODE);
                board_list.page_count = jsonObject.optInt(FIELD_PAGE_COUNT);
                board_list.m_boardList = new ArrayList<MainBoardInfo>();
                JSONArray jArray = jsonObject.optJSONArray("board_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        MainBoardInfo info = new MainBoardInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_authorId = object.optString("author_id");
                            info.m_authorLogo = object.optString("author_logo");
                            info.m_authorNickname = object.optString("author_nick_name");
                            info.m_authorSex = object.optString("author_sex");
                            info.m_songname = object.optString("song_name");
                            info.m_workId = object.optString("works_id");
                            info.m_mediaCode = object.optString("media_code");
                            info.m_worksUrl = object.optString("works_media_url");
                            info.m_listenCount = object.optInt("listen_count");
                            info.m_flowerCount = object.optInt("flower_count");
                            // The rank key here is rankno, with no underscore; the home-search and
                            // by-type parsers read rank_no instead.
                            info.rank_no = object.optInt("rankno");
                            info.time_stamp = object.optString("time_stamp");
                            info.m_isVideo = object.optInt("if_mv");
                            info.m_remoteVideoUrl = object.optString("works_mv_url");
                            board_list.m_boardList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reuses the main board package for home search results, which arrive under works_list. The
     * rank is read from rank_no, and listen and flower counts are not read, so they keep their
     * defaults.
     */
    public static int parseHomeSearch(String fileContent, QueryMainBoardListResponsePackage board_list) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            board_list.result = jsonObject.optInt(FIELD_RESULT);
            if (board_list.result == ERR_SUCCESS) {
                board_list.page_code = jsonObject.optInt(FIELD_PAGE_CODE);
                board_list.page_count = jsonObject.optInt(FIELD_PAGE_COUNT);
                board_list.m_boardList = new ArrayList<MainBoardInfo>();
                JSONArray jArray = jsonObject.optJSONArray("works_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        MainBoardInfo info = new MainBoardInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_authorId = object.optString("author_id");
                            info.m_authorLogo = object.optString("author_logo");
                            info.m_authorNickname = object.optString("author_nick_name");
                            info.m_authorSex = object.optString("author_sex");
                            info.m_songname = object.optString("song_name");
                            info.m_workId = object.optString("works_id");
                            info.m_mediaCode = object.optString("media_code");
                            info.m_worksUrl = object.optString("works_media_url");
                            info.rank_no = object.optInt("rank_no");
                            info.time_stamp = object.optString("time_stamp");
                            info.m_isVideo = object.optInt("if_mv");
                            info.m_remoteVideoUrl = object.optString("works_mv_url");
                            board_list.m_boardList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads home subject entries into HomeSubjectInfo. special_id is numeric while the other
     * special fields are text; non-object elements are skipped.
     */
    public static int parse(String fileContent, QueryHomeSubject Subject) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            Subject.result = jsonObject.optInt(FIELD_RESULT);
            if (Subject.result == ERR_SUCCESS) {
                Subject.m_works_special = new ArrayList<HomeSubjectInfo>();
                JSONArray jArray = jsonObject.optJSONArray("works_special_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        HomeSubjectInfo info = new HomeSubjectInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_special_id = object.optInt("special_id");
                            info.m_special_name = object.optString("special_name");
                            info.m_special_logo = object.optString("special_logo");
                            info.m_special_info = object.optString("special_info");
                            info.m_special_type = object.optString("special_type");
                            Subject.m_works_special.add(info);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Writes result and the rank figures straight into the HomeTagInfo passed in; grade_name is
     * text and the three ranks are integers, 0 when absent.
     */
    public static int parse(String fileContent, HomeTagInfo tag) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            tag.result = jsonObject.optInt(FIELD_RESULT);
            if (tag.result == ERR_SUCCESS) {
                {
                    tag.grade_name = jsonObject.optString("grade_name");
                    tag.rank_no = jsonObject.optInt("rank_no");
                    tag.high_rank = jsonObject.optInt("high_rank");
                    tag.new_rank =  jsonObject.optInt("new_rank");
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * PlayingActInfo keeps no result field, so the status is held only in a local and reaches the
     * caller only through the return value.
     */
    public static int parse(String fileContent, PlayingActInfo info) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int result = jsonObject.optInt(FIELD_RESULT);
            if (result == ERR_SUCCESS) {
                {
                    // The variable is rebound to the nested works_activity_info object; after this
                    // line the top-level object is no longer used.
                    jsonObject = jsonObject.optJSONObject("works_activity_info");
                    if (jsonObject != null) {
                        info.works_id = jsonObject.optInt("works_id");
                        info.activity_code = jsonObject.optString("activity_code");
                        info.zone_code = jsonObject.optString("zone_code");
                        info.activity_make =jsonObject.optString("activity_make");
                        info.vote_count = jsonObject.optInt("vote_count");
                        info.activity_name = jsonObject.optString("activity_name");
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the unread comment count from no_read_Comment_count, with a capital C in the key.
     */
    public static int parse( String fileContent,QueyUserUnread userUnread) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            userUnread.result = jsonObject.optInt(FIELD_RESULT);
            if (userUnread.result == ERR_SUCCESS) {
                {
                    userUnread.count = jsonObject.optInt("no_read_Comment_count");

                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;

    }

    /**
     * Builds the list of activity modules, rewriting each logo url and keeping elements_list as
     * raw text. The list is recreated on success and non-object elements are skipped.
     */
    public static int parse(String fileContent, QueryPopularize popularize) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            popularize.result = jsonObject.optInt(FIELD_RESULT);
            if (popularize.result == ERR_SUCCESS) {
                popularize.m_popularize_list = new ArrayList<PopularizeInfo>();
                JSONArray jArray = jsonObject.optJSONArray("activity_module_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        PopularizeInfo info = new PopularizeInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.act_code = object.optString("activity_code");
                            info.act_name = object.optString("activity_name");
                            info.act_logo = object.optString("activity_logo");
                            // activity_status fills act_make while activity_make fills zone_make;
                            // the field names do not mirror the keys.
                            info.act_make = object.optInt("activity_status");
                            info.isPublic = object.optInt("activity_if_open");
                            info.zone_count = object.optInt("zone_count");
                            info.zone_code = object.optString("zone_code");
                            info.zone_make = object.optString("activity_make");
                            info.province_code = object.optString("province_code");
                            info.if_main_view = object.optInt("if_main_view");
                            info.main_view_logo = object.optString("main_view_logo");
                            info.module_type = object.optInt("module_type");
                            info.zone_url = object.optString("zone_url");
                            info.board_order_type = object.optString("board_order_type");
                            info.group_count = object.optInt("group_count");
                            info.group_code = object.optString("group_code");
                            info.rule_url = object.optString("rule_url");
                            info.order_type = object.optInt("order_type");
                            info.mActStart = object.optString("activity_start_time");
                            info.mActEnd = object.optString("activity_end_time");
                            // elements_list is copied as its JSON text through optString, so the
                            // nested structure stays unparsed in mCollocatetJson.
                            info.mCollocatetJson = object.optString("elements_list");
                            // insert "/version_lv2" before the file name of the logo url
                            if(info.act_logo != null && info.act_logo.length() > 5)
                            {
                                // Worked example: "pic/act/a.png" has its last slash at index 7,
                                // giving front "pic/act" and end "/a.png", so the result is
                                // "pic/act/version_lv2/a.png". A logo whose only slash is at index
                                // 0, such as "/a.png", fails index > 0 and stays unchanged.
                                int index = info.act_logo.lastIndexOf("/");
                                if(index > 0)
                                {
                                    String front = info.act_logo.substring(0, index);
                                    String end = info.act_logo.substring(index);
                                    StringBuilder builder = new StringBuilder(front);
                                    builder.append("/version_lv2");
                                    builder.append(end);
                                    info.act_logo = builder.toString();
                                }
                            }

                            popularize.m_popularize_list.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills the activity zone list; every zone row copies codes, names, order and group fields as
     * given, and non-object elements are skipped.
     */
    public static int parse(String fileContent, QueryPopularizeZoon zoon) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            zoon.result = jsonObject.optInt(FIELD_RESULT);
            if (zoon.result == ERR_SUCCESS) {
                zoon.m_popularize_zoon_list = new ArrayList<PopularizeActZoonInfo>();
                JSONArray jArray = jsonObject.optJSONArray("activity_zone_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        PopularizeActZoonInfo info = new PopularizeActZoonInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.activity_code = object.optString("activity_code");
                            info.zone_code = object.optString("zone_code");
                            info.zone_name = object.optString("zone_name");
                            info.zone_logo = object.optString("zone_logo");
                            info.zone_url = object.optString("zone_url");
                            info.activity_make = object.optString("activity_make");
                            info.make_desc = object.optString("make_desc");
                            info.board_order_type = object.optString("board_order_type");
                            info.group_count = object.optInt("group_count");
                            info.group_code = object.optString("group_code");
                            info.order_type = object.optInt("order_type");

                            zoon.m_popularize_zoon_list.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads two views of the user's activities: a flat user_activity_list, and
     * user_all_activity_list nested three levels deep (activity, then zones, then groups). Every
     * level creates its list before checking the key, so missing arrays yield empty lists, and
     * share_info appears both at the top level and in each flat entry.
     */
    public static int parse(String fileContent, QueryPopularizeUpload upload) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            upload.result = jsonObject.optInt(FIELD_RESULT);
            if (upload.result == ERR_SUCCESS) {
                upload.share_info = jsonObject.optString("share_info");
                upload.user_activity_list =  new ArrayList<PopularizeUploadInfo>();
                JSONArray jArray = jsonObject.optJSONArray("user_activity_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        PopularizeUploadInfo info = new PopularizeUploadInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.activity_code = object.optString("activity_code");
                            info.activity_name = object.optString("activity_name");
                            info.zone_code = object.optString("zone_code");
                            info.activity_make = object.optString("activity_make");
                            info.share_info = object.optString("share_info");
                            upload.user_activity_list.add(info);
                        }
                    }
                }
                // The nested list is created before the null check, so user_all_activity_list is
                // non-null on every successful result.
                JSONArray arrayACT = jsonObject.optJSONArray("user_all_activity_list");
                upload.user_all_activity_list = new ArrayList<UploadActInfo>();
                if(arrayACT != null)
                {
                    int size = arrayACT.length();
                    for(int i = 0; i < size; i++)
                    {
                        UploadActInfo info  = new UploadActInfo();
                        JSONObject objAct = arrayACT.optJSONObject(i);
                        if(objAct != null)
                        {
                            info.activity_code = objAct.optString("activity_code");
                            info.activity_name = objAct.optString("activity_name");
                            info.activity_zone_list = new ArrayList<UploadZoonInfo>();
                            JSONArray arrayZoon = objAct.optJSONArray("activity_zone_list");
                            if(arrayZoon != null)
                            {
                                int sizeZoon = arrayZoon.length();
                                for(int j = 0; j < sizeZoon; j++)
                                {
                                    UploadZoonInfo zoonInfo = new UploadZoonInfo();
                                    JSONObject objZoon = arrayZoon.optJSONObject(j);
                                    if(objZoon != null)
                                    {
                                        zoonInfo.zone_code = objZoon.optString("zone_code");
                                        zoonInfo.zone_name = objZoon.optString("zone_name");
                                        zoonInfo.zone_make = objZoon.optString("zone_make");
                                        zoonInfo.zone_share_info = objZoon.optString("zone_share_info");

                                        // Groups belong to a zone; each zone gets its own list,
                                        // empty when activity_make_groups is absent.
                                        zoonInfo.activity_make_groups = new ArrayList<UploadGroupInfo>();
                                        JSONArray arrayGroup = objZoon.optJSONArray("activity_make_groups");
                                        if(arrayGroup != null)
                                        {
                                            int sizeGroup = arrayGroup.length();
                                            for(int n = 0; n < sizeGroup; n++)
                                            {
                                                UploadGroupInfo groupInfo = new UploadGroupInfo();
                                                JSONObject objGroup = arrayGroup.optJSONObject(n);
                                                if(objGroup != null)
                                                {
                                                    groupInfo.group_code = objGroup.optString("group_code");
                                                    groupInfo.group_name = objGroup.optString("group_name");
                                                    zoonInfo.activity_make_groups.add(groupInfo);
                                                }
                                            }

                                        }
                                        info.activity_zone_list.add(zoonInfo);
                                    }
                                }
                            }

                            upload.user_all_activity_list.add(info);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The extra boolean distinguishes this overload from the topic-song parser. This one reads
     * activity_song_list and fills only media code, media name and singer name, with no filtering
     * of media codes.
     */
    public static int parse(String fileContent, QuerySongListResponsePackage topic,boolean isActivity) {

        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            topic.result = jObj.optInt(FIELD_RESULT);
            if (topic.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    topic.m_page_response = new PageResponse();
                    topic.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    topic.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);

                    topic.m_song_list = new ArrayList<SongMediaInfo>();
                    JSONArray jArray = jObj.optJSONArray("activity_song_list");

                    if (jArray != null) {
                        int size = jArray.length();
                        for (int i = 0; i < size; i++) {
                            SongMediaInfo song = new SongMediaInfo();
                            JSONObject object = jArray.optJSONObject(i);
                            if (object != null) {
                                song.m_media_code = object.optString("media_code");
                                song.m_media_name = object.optString("media_name");
                                song.m_singer_name = object.optString("singer_name");
                                topic.m_song_list.add(song);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Loads an activity zone's home page: permission flags, an optional zone header, the zone's
     * works, the user's own entries and the group list with order options. Each list is rebuilt on
     * success, and the return becomes ERR_SUCCESS after all sections are read.
     */
    public static int parse(String fileContent, QueryPopularizeHome home) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            home.result = jsonObject.optInt(FIELD_RESULT);
            if (home.result == ERR_SUCCESS) {
                home.if_user_have_logo = jsonObject.optInt("if_user_have_logo");
                home.page_code = jsonObject.optInt("page_code");
                home.page_count = jsonObject.optInt("page_count");
                home.if_allow_upload = jsonObject.optInt("if_allow_upload");
                home.order_type = jsonObject.optInt("order_type");
                // The key spelling if_restrict_sctivity_song is read exactly as written; the
                // server must use the same spelling for this flag to be non-zero.
                home.if_restrict_sctivity_song = jsonObject.optInt("if_restrict_sctivity_song");
                home.if_allow_vote = jsonObject.optInt("if_allow_vote");
                home.group_code = jsonObject.optString("group_code");
                home.if_allow_sing_up = jsonObject.optInt("if_allow_sing_up");
                JSONObject obj = jsonObject.optJSONObject("activity_zone_infos");
                // An empty object is treated like a missing one, so mZoonInfo keeps its previous
                // value instead of being replaced by an object with only default fields.
                if(obj != null && obj.length() != 0)
                {
                    home.mZoonInfo = new PopularizeHomeZoonInfo();
                    home.mZoonInfo.activity_code = obj.optString("activity_code");
                    home.mZoonInfo.zone_code = obj.optString("zone_code");
                    home.mZoonInfo.zone_name = obj.optString("zone_name");
                    home.mZoonInfo.activity_name = obj.optString("activity_name");
                    home.mZoonInfo.activity_make = obj.optString("activity_make");
                    home.mZoonInfo.rule_url = obj.optString("rule_url");
                    home.mZoonInfo.activity_infos = obj.optString("activity_infos");
                    home.mZoonInfo.activity_agreement = obj.optString("activity_agreement");
                    home.mZoonInfo.if_allow_attend_zone = obj.optInt("if_allow_attend_zone");
                    home.mZoonInfo.progress_desc = obj.optString("progress_desc");
                    home.mZoonInfo.progress_url = obj.optString("progress_url");
                }

                home.mWorksInfo = new ArrayList<PopularizeWorksInfo>();
                JSONArray array = jsonObject.optJSONArray("activity_zone_works_list");
                if(array != null)
                {
                    int size = array.length();
                    for(int i = 0; i < size; i++)
                    {
                        PopularizeWorksInfo info = new PopularizeWorksInfo();
                        JSONObject jsonChild = array.optJSONObject(i);
                        if(jsonChild != null)
                        {
                            info.user_id = jsonChild.optString("user_id");
                            // works_id is kept as an int here, while vote_count is read as text.
                            info.works_id = jsonChild.optInt("works_id");
                            info.media_code = jsonChild.optString("media_code");
                            info.works_media_url = jsonChild.optString("works_media_url");
                            info.works_name = jsonChild.optString("works_name");

                            info.name = jsonChild.optString("name");
                            info.logo = jsonChild.optString("logo");
                            info.vote_count = jsonChild.optString("vote_count");
                            info.m_isVideo = jsonChild.optInt("if_mv");
                            info.m_remoteVideoUrl = jsonChild.optString("works_mv_url");
                            home.mWorksInfo.add(info);
                        }
                    }

                }

                home.mUserInfo = new ArrayList<PopularizeUserInfo>();
                array = jsonObject.optJSONArray("user_activity_infos");
                if(array != null)
                {
                    int size = array.length();
                    for(int i = 0; i < size; i ++)
                    {
                        PopularizeUserInfo info = new PopularizeUserInfo();
                        JSONObject jsonChild = array.optJSONObject(i);
                        if(jsonChild != null)
                        {
                            info.activity_make = jsonChild.optString("activity_make");
                            info.zone_code = jsonChild.optString("zone_code");
                            info.zone_name = jsonChild.optString("zone_name");
                            home.mUserInfo.add(info);
                        }
                    }

                }

                home.activity_make_groups = new ArrayList<UploadGroupInfo>();
                array = jsonObject.optJSONArray("activity_make_groups");
                if(array != null)
                {
                    int size = array.length();
                    for(int i = 0; i < size; i++)
                    {
                        UploadGroupInfo info = new UploadGroupInfo();
                        JSONObject objMem = array.optJSONObject(i);
                        if(objMem != null)
                        {
                            info.group_code = objMem.optString("group_code");
                            info.group_name = objMem.optString("group_name");
                            // Each group carries its own list of order options, empty when
                            // activity_make_group_orders is absent.
                            info.orderItems = new ArrayList<UploadGroupInfo.GroupOrder>();
                            JSONArray arrayItem = objMem.optJSONArray("activity_make_group_orders");
                            if(arrayItem != null)
                            {
                                int sizeOrder = arrayItem.length();
                                for(int j = 0; j < sizeOrder; j++)
                                {
                                    // GroupOrder is an inner class, so every item is created
                                    // through its enclosing UploadGroupInfo with info.new.
                                    UploadGroupInfo.GroupOrder item = info.new GroupOrder();
                                    JSONObject objItem = arrayItem.optJSONObject(j);
                                    if(objItem != null)
                                    {
                                        item.order_type = objItem.optInt("order_type");
                                        item.order_name = objItem.optString("order_name");
                                        info.orderItems.add(item);
                                    }
                                }
                            }
                            home.activity_make_groups.add(info);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads recommended works plus themed elements grouped by element_type. The grouped elements
     * are exposed twice, as an ordered list and as a map keyed by type; both are recreated on
     * success.
     */
    public static int parse(String fileContent, ChristmasInfo christmas) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            christmas.result = jsonObject.optInt(FIELD_RESULT);
            if (christmas.result == ERR_SUCCESS) {
                christmas.recommend_works_list = new ArrayList<WorksInfo>();
                JSONArray recommendArray = jsonObject.optJSONArray("recommend_works_list");
                if(recommendArray != null)
                {
                    int size = recommendArray.length();
                    for(int i = 0; i < size; i++)
                    {
                        WorksInfo item = new WorksInfo();
                        JSONObject object = recommendArray.optJSONObject(i);
                        if(object != null)
                        {
                            // works_id becomes text from a number: 42 gives "42", and a missing
                            // value gives "0".
                            item.m_works_id = object.optInt("works_id") + "";
                            item.m_works_name = object.optString("works_name");
                            item.m_user_id = object.optString("user_id");
                            item.m_media_code = object.optString("media_code");
                            item.m_user_nick_name = object.optString("user_nick_name");
                            item.m_local_works_id = object.optString("local_works_id");
                            item.is_open = object.optInt("is_open");
                            item.m_time_stamp = object.optString("time_stamp");

                            item.m_works_media_url = object.optString("works_media_url");
                            item.m_listen_count = object.optInt("listen_count");
                            item.m_comment_count = object.optInt("comment_count");
                            item.m_noread_commend_count = object.optInt("no_read_Comment_count");
                            item.m_mark = object.optInt("mark");
                            item.m_defeat = object.optString("defeat_persone");
                            item.m_isVideo = object.optInt("if_mv");
                            item.m_remoteVideoUrl = object.optString("works_mv_url");
                            item.mShareCount = object.optInt("share_count");
                            item.mMood = object.optString("works_instr");
                            christmas.recommend_works_list.add(item);
                        }
                    }
                }
                christmas.elements_list = new ArrayList<ChristmasElementList>();
                christmas.elements_map = new HashMap<String, ChristmasElementList>();
                JSONArray elementsArray = jsonObject.optJSONArray("elements_list");
                if(elementsArray != null)
                {
                    int size = elementsArray.length();
                    for(int i = 0; i < size; i++)
                    {
                        ChristmasElementList item = new ChristmasElementList();
                        JSONObject object = elementsArray.optJSONObject(i);
                        if(object != null)
                        {
                            item.element_type = object.optString("element_type");
                            item.elements = new ArrayList<ChristmasElement>();
                            JSONArray subArray = object.optJSONArray("elements");
                            if(subArray != null)
                            {
                                for(int j = 0; j < subArray.length(); j++)
                                {
                                    ChristmasElement element = new ChristmasElement();
                                    // The outer variable object is reused for each sub-element;
                                    // the type was already copied into item, so the later map key
                                    // is not affected.
                                    object = subArray.optJSONObject(j);
                                    if(object != null)
                                    {
                                        element.element_id = object.optInt("element_id");
                                        element.element_name = object.optString("element_name");
                                        element.element_value = object.optString("element_value");
                                        // The colour comes from the words_color key.
                                        element.element_color = object.optString("words_color");
                                        item.elements.add(element);
                                    }
                                }

                            }
                            // With two groups of the same element_type, the map keeps the later
                            // group while the list keeps both; for types "a", "b", "a" the list
                            // has 3 entries and the map 2.
                            christmas.elements_map.put(item.element_type, item);
                            christmas.elements_list.add(item);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Activity variant of the works-detail parser: entries come from a flat works_info_list, each
     * holding the work's fields directly, and no comments or encourage counts are read. The return
     * is set to ERR_SUCCESS before the loop.
     */
    public static int parse(String fileContent, QueryWorksDetailListResponsePackage worksDetail, boolean isActivity) {

        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            worksDetail.result = jObj.optInt(FIELD_RESULT);
            if (worksDetail.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    worksDetail.m_page_response = new PageResponse();
                    worksDetail.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    worksDetail.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    worksDetail.m_lst_works_detail = new ArrayList<WorksDetail>();
                    JSONArray arrayWorksDetail = jObj.optJSONArray("works_info_list");
                    if (arrayWorksDetail != null) {
                        for (int i = 0; i < arrayWorksDetail.length(); i++) {

                            JSONObject jWorks = arrayWorksDetail.optJSONObject(i);
                            WorksDetail detail = new WorksDetail();
                            detail.m_works_info = new WorksInfo();
                            // Same number-to-text conversion as the other detail parsers: a
                            // missing works_id becomes "0".
                            detail.m_works_info.m_works_id = jWorks.optInt(FIELD_WORKS_ID) + "";
                            detail.m_works_info.m_works_name = jWorks.optString(FIELD_WORKS_NAME);
                            detail.m_works_info.m_user_id = jWorks.optString(FIELD_USER_ID);
                            detail.m_works_info.m_media_code = jWorks.optString("media_code");
                            detail.m_works_info.m_user_nick_name = jWorks.optString("user_nick_name");
                            detail.m_works_info.m_local_works_id = jWorks.optString(FIELD_LOCAL_WORKS_ID);
                            detail.m_works_info.is_open = jWorks.optInt(FIELD_IS_OPEN);
                            detail.m_works_info.m_time_stamp = jWorks.optString(FIELD_TIME_STAMP);
                            detail.m_works_info.m_works_media_url = jWorks.optString(FIELD_WORKS_MEDIA_URL);
                            detail.m_works_info.m_listen_count = jWorks.optInt("listen_count");
                            detail.m_works_info.m_comment_count = jWorks.optInt("comment_count");
                            detail.m_works_info.m_noread_commend_count = jWorks.optInt("no_read_Comment_count");
                            detail.m_works_info.m_mark = jWorks.optInt("mark");
                            detail.m_works_info.m_defeat = jWorks.optString("defeat_persone");
                            detail.m_works_info.m_isVideo = jWorks.optInt("if_mv");
                            detail.m_works_info.m_remoteVideoUrl = jWorks.optString("works_mv_url");
                            detail.m_works_info.mShareCount = jWorks.optInt("share_count");
                            detail.m_works_info.mMood = jWorks.optString("works_instr");
                            worksDetail.m_lst_works_detail.add(detail);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a user's paged works from works_list with the same fields as the activity detail
     * parser, plus sticky_type. The return is set to ERR_SUCCESS before the list is read.
     */
    public static int parse(String fileContent, QueryUserWorksResponsePackage worksDetail) {

        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            worksDetail.result = jObj.optInt(FIELD_RESULT);
            if (worksDetail.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    worksDetail.m_page_response = new PageResponse();
                    worksDetail.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    worksDetail.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    worksDetail.m_lst_works_detail = new ArrayList<WorksDetail>();
                    JSONArray arrayWorksDetail = jObj.optJSONArray("works_list");
                    if (arrayWorksDetail != null) {
                        for (int i = 0; i < arrayWorksDetail.length(); i++) {
                            JSONObject jWorks = arrayWorksDetail.optJSONObject(i);
                            WorksDetail detail = new WorksDetail();
                            detail.m_works_info = new WorksInfo();
                            detail.m_works_info.m_works_id = jWorks.optInt(FIELD_WORKS_ID) + "";
                            detail.m_works_info.m_works_name = jWorks.optString(FIELD_WORKS_NAME);
                            detail.m_works_info.m_user_id = jWorks.optString(FIELD_USER_ID);
                            detail.m_works_info.m_media_code = jWorks.optString("media_code");
                            detail.m_works_info.m_user_nick_name = jWorks.optString("user_nick_name");
                            detail.m_works_info.m_local_works_id = jWorks.optString(FIELD_LOCAL_WORKS_ID);
                            detail.m_works_info.is_open = jWorks.optInt(FIELD_IS_OPEN);
                            detail.m_works_info.m_time_stamp = jWorks.optString(FIELD_TIME_STAMP);
                            detail.m_works_info.m_works_media_url = jWorks.optString(FIELD_WORKS_MEDIA_URL);
                            detail.m_works_info.m_listen_count = jWorks.optInt("listen_count");
                            detail.m_works_info.m_comment_count = jWorks.optInt("comment_count");
                            detail.m_works_info.m_noread_commend_count = jWorks.optInt("no_read_Comment_count");
                            detail.m_works_info.m_mark = jWorks.optInt("mark");
                            detail.m_works_info.m_defeat = jWorks.optString("defeat_persone");
                            detail.m_works_info.m_isVideo = jWorks.optInt("if_mv");
                            detail.m_works_info.m_remoteVideoUrl = jWorks.optString("works_mv_url");
                            detail.m_works_info.mShareCount = jWorks.optInt("share_count");
                            detail.m_works_info.mMood = jWorks.optString("works_instr");
                            detail.m_works_info.mStickyType = jWorks.optInt("sticky_type");
                            worksDetail.m_lst_works_detail.add(detail);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads a paged children's MV zone into the popularize-home package. The event id is stored in
     * group_code and works come from the player_info array; each work also carries a phone_id.
     */
    public static int parseChildMV(String fileContent, QueryPopularizeHome home) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            home.result = jsonObject.optInt(FIELD_RESULT);
            if (home.result == ERR_SUCCESS) {
                home.page_code = jsonObject.optInt("page_code");
                home.page_count = jsonObject.optInt("page_count");
                // event_id fills group_code, so callers read the event through that field.
                home.group_code = jsonObject.optString("event_id");

                home.mWorksInfo = new ArrayList<PopularizeWorksInfo>();
                JSONArray array = jsonObject.optJSONArray("player_info");
                if(array != null)
                {
                    int size = array.length();
                    for(int i = 0; i < size; i++)
                    {
                        PopularizeWorksInfo info = new PopularizeWorksInfo();
                        JSONObject jsonChild = array.optJSONObject(i);
                        if(jsonChild != null)
                        {
                            info.user_id = jsonChild.optString("user_id");
                            info.works_id = jsonChild.optInt("works_id");
                            info.media_code = jsonChild.optString("media_code");
                            info.works_media_url = jsonChild.optString("works_media_url");
                            info.works_name = jsonChild.optString("works_name");

                            info.name = jsonChild.optString("name");
                            info.logo = jsonChild.optString("logo");
                            info.vote_count = jsonChild.optString("vote_count");
                            info.phone_id = jsonChild.optString("phone_id");
                            home.mWorksInfo.add(info);
                        }
                    }

                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Loads a teacher-review zone page: permission flags, an optional zone header, works, groups
     * with order options, a teacher list and teacher remarks. Each list is rebuilt on success, and
     * an empty activity_zone_infos object leaves mZoonInfo unchanged.
     */
    public static int parse( String fileContent, QueryFindSoundTeacher home) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            home.result = jsonObject.optInt(FIELD_RESULT);
            if (home.result == ERR_SUCCESS) {
                home.page_code = jsonObject.optInt("page_code");
                home.page_count = jsonObject.optInt("page_count");
                home.order_type = jsonObject.optInt("order_type");
                home.if_allow_vote = jsonObject.optInt("if_allow_vote");
                home.group_code = jsonObject.optString("group_code");
                home.teacher_code = jsonObject.optString("teacher_code");
                JSONObject obj = jsonObject.optJSONObject("activity_zone_infos");
                if(obj != null && obj.length() != 0)
                {
                    home.mZoonInfo = new PopularizeHomeZoonInfo();
                    home.mZoonInfo.activity_code = obj.optString("activity_code");
                    home.mZoonInfo.zone_code = obj.optString("zone_code");
                    home.mZoonInfo.zone_name = obj.optString("zone_name");
                    home.mZoonInfo.activity_name = obj.optString("activity_name");
                    home.mZoonInfo.activity_make = obj.optString("activity_make");
                    home.mZoonInfo.rule_url = obj.optString("rule_url");
                    home.mZoonInfo.activity_infos = obj.optString("activity_infos");
                    home.mZoonInfo.activity_agreement = obj.optString("activity_agreement");
                    home.mZoonInfo.if_allow_attend_zone = obj.optInt("if_allow_attend_zone");
                    home.mZoonInfo.progress_desc = obj.optString("progress_desc");
                    home.mZoonInfo.progress_url = obj.optString("progress_url");
                }

                home.mWorksInfo = new ArrayList<PopularizeWorksInfo>();
                JSONArray array = jsonObject.optJSONArray("activity_zone_works_list");
                if(array != null)
                {
                    int size = array.length();
                    for(int i = 0; i < size; i++)
                    {
                        PopularizeWorksInfo info = new PopularizeWorksInfo();
                        JSONObject jsonChild = array.optJSONObject(i);
                        if(jsonChild != null)
                        {
                            info.user_id = jsonChild.optString("user_id");
                            info.works_id = jsonChild.optInt("works_id");
                            info.media_code = jsonChild.optString("media_code");
                            info.works_media_url = jsonChild.optString("works_media_url");
                            info.works_name = jsonChild.optString("works_name");
                            info.name = jsonChild.optString("name");
                            info.logo = jsonChild.optString("logo");
                            info.vote_count = jsonChild.optString("vote_count");
                            home.mWorksInfo.add(info);
                        }

                    }
                }

                home.activity_make_groups = new ArrayList<UploadGroupInfo>();
                array = jsonObject.optJSONArray("activity_make_groups");
                if(array != null)
                {
                    int size = array.length();
                    for(int i = 0; i < size; i++)
                    {
                        UploadGroupInfo info = new UploadGroupInfo();
                        JSONObject objMem = array.optJSONObject(i);
                        if(objMem != null)
                        {
                            info.group_code = objMem.optString("group_code");
                            info.group_name = objMem.optString("group_name");
                            info.orderItems = new ArrayList<UploadGroupInfo.GroupOrder>();
                            JSONArray arrayItem = objMem.optJSONArray("activity_make_group_orders");
                            if(arrayItem != null)
                            {
                                int sizeOrder = arrayItem.length();
                                for(int j = 0; j < sizeOrder; j++)
                                {
                                    UploadGroupInfo.GroupOrder item = info.new GroupOrder();
                                    JSONObject objItem = arrayItem.optJSONObject(j);
                                    if(objItem != null)
                                    {
                                        item.order_type = objItem.optInt("order_type");
                                        item.order_name = objItem.optString("order_name");
                                        info.orderItems.add(item);
                                    }
                                }
                            }
                            home.activity_make_groups.add(info);
                        }
                    }
                }

                home.teacher_list = new ArrayList<FindSoundTeacherInfo>();
                array = jsonObject.optJSONArray("teacher_list");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        FindSoundTeacherInfo board = new FindSoundTeacherInfo();
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            board.teacher_code = object.optString("teacher_code");
                            board.teacher_name = object.optString("teacher_name");
                            board.teacher_logo = object.optString("teacher_logo");
                            board.teacher_desc = object.optString("teacher_desc");

                            home.teacher_list.add(board);
                        }
                    }
                }

                home.teacher_remark_list = new ArrayList<FindSoundTeacherRemarkInfo>();
                array = jsonObject.optJSONArray("teacher_remark_list");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        FindSoundTeacherRemarkInfo board = new FindSoundTeacherRemarkInfo();
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            board.teacher_code = object.optString("teacher_code");
                            board.teacher_name = object.optString("teacher_name");
                            board.teacher_logo = object.optString("teacher_logo");
                            board.teacher_desc = object.optString("teacher_desc");
                            board.name = object.optString("name");

                            board.works_name = object.optString("works_name");
                            // grade and minute_time are integers and read 0 when absent.
                            board.grade = object.optInt("grade");
                            board.voice_comment = object.optString("voice_comment");
                            board.minute_time = object.optInt("minute_time");

                            home.teacher_remark_list.add(board);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Appends teachers from star_list to the caller's list without clearing it, so parsing twice
     * into the same list doubles its entries. The response result is not stored anywhere and only
     * drives the return value.
     */
    public static int parse( String fileContent, ArrayList<FindSoundTeacherInfo> mTeacherList) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int ret = jsonObject.optInt(FIELD_RESULT);
            if (ret == ERR_SUCCESS) {
                JSONArray array = jsonObject.optJSONArray("star_list");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        FindSoundTeacherInfo board = new FindSoundTeacherInfo();
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            board.teacher_code = object.optString("teacher_code");
                            board.teacher_name = object.optString("teacher_name");
                            board.teacher_logo = object.optString("teacher_logo");
                            board.teacher_desc = object.optString("teacher_desc");

                            mTeacherList.add(board);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged user leaderboard. exp_val is kept as text while fans, follow and flower counts
     * are integers; non-object elements are skipped.
     */
    public static int parse(String fileContent, QueryUserBoardListResponsePackage boardUser) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            boardUser.result = jsonObject.optInt(FIELD_RESULT);
            if (boardUser.result == ERR_SUCCESS) {
                boardUser.pageCode = jsonObject.optInt(FIELD_PAGE_CODE);
                boardUser.pageCount = jsonObject.optInt(FIELD_PAGE_COUNT);
                boardUser.boardUserList = new ArrayList<UserBoardInfo>();
                JSONArray array = jsonObject.optJSONArray("board_list");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        UserBoardInfo info = new UserBoardInfo();
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            info.gradeName = object.optString("grade_name");
                            info.nickName = object.optString("nick_name");
                            info.rankNO = object.optInt("rank_no");
                            info.userExp = object.optString("exp_val");
                            info.userID = object.optString("user_id");
                            info.userLogo = object.optString("logo");
                            info.userSex = object.optString("sex");
                            info.userFans = object.optInt("fans_count");
                            info.follow_count = object.optInt("follow_count");
                            info.flower_count = object.optInt("flower_count");
                            boardUser.boardUserList.add(info);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Fills a spelling index from whichever list the response carries. song_spell_brief_list wins
     * when it is non-empty; singer_spell_brief_list is used only when the song list is missing or
     * empty. If both are absent, m_spell_brief_list keeps its previous value.
     */
    public static int parse(String fileContent, QueryAllMusicSpellBriefResponsePackage listResponse) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            listResponse.result = jsonObject.optInt(FIELD_RESULT);
            if (listResponse.result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("song_spell_brief_list");
                if ((jArray != null) && (jArray.length() > 0)) {
                    // The list is presized to the array length; skipped non-object elements only
                    // leave that capacity unused.
                    listResponse.m_spell_brief_list = new ArrayList<MusicSpellBriefInfo>(jArray.length());
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        MusicSpellBriefInfo song = new MusicSpellBriefInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            song.m_id = object.optString("media_code", "");
                            song.m_name = object.optString("media_name", "");
                            song.m_spell = object.optString("song_spell", "");
                            song.m_memo = object.optString("singer_name", "");
                            song.m_is_singer = 0;
                            // Songs keep a separate player_spell in m_ex_spell, while singers copy
                            // their own spell into it below, so m_ex_spell is always filled for
                            // singers.
                            song.m_ex_spell = object.optString("player_spell");
                            listResponse.m_spell_brief_list.add(song);
                        }
                    }
                } else {
                    jArray = jsonObject.optJSONArray("singer_spell_brief_list");
                    if ((jArray != null) && (jArray.length() > 0)) {
                        listResponse.m_spell_brief_list = new ArrayList<MusicSpellBriefInfo>(jArray.length());
                        int size = jArray.length();
                        for (int i = 0; i < size; i++) {
                            MusicSpellBriefInfo singer = new MusicSpellBriefInfo();
                            JSONObject object = jArray.optJSONObject(i);
                            if (object != null) {
                                singer.m_id = object.optString("singer_id", "");
                                singer.m_name = object.optString("singer_name", "");
                                singer.m_spell = object.optString("singer_spell", "");
                                // For singers, m_memo holds the type value, whereas for songs it
                                // holds the singer name.
                                singer.m_memo = object.optString("type", "");
                                singer.m_is_singer = 1;
                                singer.m_ex_spell = singer.m_spell;
                                listResponse.m_spell_brief_list.add(singer);
                            }
                        }
                    }
                }
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Regex-based alternative to the spelling-list parser that never builds a JSONObject. The
     * outer pattern captures the result digits, the list key and everything between the first "["
     * after it and the last "]". Each brace-delimited row is then matched against a fixed key
     * order; rows in any other order, with spaces, or with non-word characters in a value are
     * skipped without notice.
     */
    public static int parseEx(String fileContent, QueryAllMusicSpellBriefResponsePackage listResponse) {
        int param = ERR_EXCEPTION;

        // Example: {"result":0,"singer_spell_brief_list":[{...},{...}]} gives group 1 "0", group 2
        // the list key and group 3 the two row objects. The text before "{" may be anything, since
        // find searches anywhere.
        Pattern pattern = Pattern.compile("\\{\"result\"\\:(\\d*)\\,\"(\\w*)\"\\:\\[(.*)\\]");
        Matcher matcher = pattern.matcher(fileContent);
        if (matcher.find()
                && matcher.groupCount() == 3) {
            String rst = matcher.group(1);
            // The captured digits are passed to CommonTools.getNumberFromString and the value is
            // compared against ERR_SUCCESS like a parsed result.
            listResponse.result = CommonTools.getNumberFromString(rst);
            if (listResponse.result == ERR_SUCCESS) {
                if ("song_spell_brief_list".equalsIgnoreCase(matcher.group(2)))
                {
                    listResponse.m_spell_brief_list = new ArrayList<MusicSpellBriefInfo>();
                    String content = matcher.group(3);
                    // Rows are matched as "{" followed by non-"}" characters and "}", so this
                    // works only for flat row objects with no nested braces.
                    matcher = Pattern.compile("\\{([^\\}]*)\\}").matcher(content);
                    // Values must match \w*, which in Java's default mode covers ASCII letters,
                    // digits and underscore only; a value with other characters makes the row fail
                    // to match and be skipped.
                    Pattern row_pattern = Pattern.compile("\"media_code\"\\:\"(\\w*)\",\"media_name\"\\:\"(\\w*)\",\"song_spell\"\\:\"(\\w*)\",\"singer_name\"\\:\"(\\w*)\",\"player_spell\"\\:\"(\\w*)\"");
                    int index = 0;
                    // find(index) resets the matcher and searches from index; advancing index to
                    // the end of each match walks through the rows once.
                    while (matcher.find(index)) {
                        String row = matcher.group();
                        index = matcher.end();
                        Matcher row_matcher = row_pattern.matcher(row);
                        if (row_matcher.find() && row_matcher.groupCount() == 5) {
                            MusicSpellBriefInfo song = new MusicSpellBriefInfo();
                            song.m_id = row_matcher.group(1);
                            song.m_name = row_matcher.group(2);
                            song.m_spell = row_matcher.group(3);
                            song.m_memo = row_matcher.group(4);
                            song.m_is_singer = 0;
                            song.m_ex_spell = row_matcher.group(5);
                            listResponse.m_spell_brief_list.add(song);
                        }
                    }
                } else if ("singer_spell_brief_list".equalsIgnoreCase(matcher.group(2)))
                {
                    listResponse.m_spell_brief_list = new ArrayList<MusicSpellBriefInfo>();
                    String content = matcher.group(3);
                    matcher = Pattern.compile("\\{([^\\}]*)\\}").matcher(content);
                    Pattern row_pattern = Pattern.compile("\"singer_id\"\\:\"(\\w*)\",\"singer_name\"\\:\"(\\w*)\",\"singer_spell\"\\:\"(\\w*)\",\"type\"\\:\"(\\w*)\"");
                    int index = 0;
                    while (matcher.find(index)) {
                        String row = matcher.group();
                        index = matcher.end();
                        Matcher row_matcher = row_pattern.matcher(row);
                        if (row_matcher.find() && row_matcher.groupCount() == 4) {
                            MusicSpellBriefInfo singer = new MusicSpellBriefInfo();
                            singer.m_id = row_matcher.group(1);
                            singer.m_name = row_matcher.group(2);
                            singer.m_spell = row_matcher.group(3);
                            singer.m_memo = row_matcher.group(4);
                            singer.m_is_singer = 1;
                            singer.m_ex_spell = singer.m_spell;
                            listResponse.m_spell_brief_list.add(singer);
                        }
                    }
                }
                // Reached for any matching result 0, including an unknown list key, in which case
                // m_spell_brief_list keeps its previous value.
                param = ERR_SUCCESS;
            }
        }
        return param;
    }

    /**
     * Reads partner and uid pairs from bound_list. The list is recreated on success, and the
     * return is ERR_SUCCESS for any parseable text.
     */
    public static int parse( String fileContent, QueryBoundListResponsePackage boundList) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            boundList.result = jsonObject.optInt(FIELD_RESULT);

            if (boundList.result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("bound_list");

                boundList.m_userBoundList = new ArrayList<BoundInfo>();

                if ((jArray != null) && (jArray.length() > 0)) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject item = jArray.optJSONObject(i);
                        if (item != null) {
                            BoundInfo info = new BoundInfo();
                            info.m_partner = item.optString("partner");
                            info.m_uid = item.optString("uid");
                            boundList.m_userBoundList.add(info);
                        }
                    }
                }
            }
            param = ERR_SUCCESS;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;

    }

    /**
     * Builds topic to media code mappings through TopicMediacode's four-text constructor, with
     * empty-string fallbacks. The list is replaced only when the array is non-empty, and the
     * return is ERR_SUCCESS for any parseable text.
     */
    public static int parse( String fileContent, QueryAllTopicSongcodeResponsePackage topic) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            topic.result = jsonObject.optInt(FIELD_RESULT);
            if (topic.result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("topic_song_code_list");
                if ((jArray != null) && (jArray.length() > 0)) {
                    topic.m_lst_topic_media_code = new ArrayList<TopicMediacode>(jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        // Elements are used directly as objects.
                        JSONObject mem = jArray.optJSONObject(i);
                        TopicMediacode topic_media_code = new TopicMediacode(
                                mem.optString("topic_code", ""),
                                mem.optString("media_code", ""),
                                mem.optString("media_name", ""),
                                mem.optString("singer_name", ""));
                        topic.m_lst_topic_media_code.add(topic_media_code);
                    }
                }
            }
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads the same topic_song_code_list as the song-code parser but into MusicSpellBriefInfo
     * rows with code, name and singer only; m_spell and m_ex_spell are not set here. The list is
     * replaced only when the array is non-empty.
     */
    public static int parse( String fileContent, QueryAllMusicSpellByTopicResponsePackage response) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int result = jsonObject.optInt(FIELD_RESULT);
            response.result = result;

            if (result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("topic_song_code_list");

                if ((jArray != null) && (jArray.length() > 0)) {
                    response.m_spell_brief_list = new ArrayList<MusicSpellBriefInfo>(jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject mem = jArray.optJSONObject(i);
                        MusicSpellBriefInfo brief = new MusicSpellBriefInfo();
                        brief.m_id = mem.optString("media_code", "");
                        brief.m_name = mem.optString("media_name", "");
                        brief.m_memo = mem.optString("singer_name", "");
                        brief.m_is_singer = 0;
                        response.m_spell_brief_list.add(brief);
                    }
                }
            }
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads system notices into NotifyUnit rows; info_type becomes the title and info_datetime the
     * timestamp, both as text. The list is replaced only when the array is non-empty, and the
     * return is ERR_SUCCESS for any parseable text.
     */
    public static int parse( String fileContent, QueryNotifyResponsePackage notify) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int result = jsonObject.optInt(FIELD_RESULT);
            notify.result = result;

            if (result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("system_info_list");

                if ((jArray != null) && (jArray.length() > 0)) {
                    notify.m_notify_list = new ArrayList<NotifyUnit>(jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject mem = jArray.optJSONObject(i);
                        NotifyUnit unit = new NotifyUnit();
                        unit.info_code = mem.optString("info_code", "");
                        unit.m_title = mem.optString("info_type", "");
                        unit.m_content = mem.optString("info_content", "");
                        unit.m_timestamp = mem.optString("info_datetime", "");
                        notify.m_notify_list.add(unit);
                    }
                }
            }
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads rank_no without checking result first, so a rank value present in an error response is
     * still stored; the return is ERR_SUCCESS for any parseable text.
     */
    public static int parse( String fileContent, QueryUserRankingResponsePackage ranking) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int result = jsonObject.optInt(FIELD_RESULT);
            ranking.result = result;
            ranking.rankNO = jsonObject.optInt("rank_no");
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Stores count and content regardless of result; the return is ERR_SUCCESS whenever the text
     * parses.
     */
    public static int parse( String fileContent, QueryUserNoreadCountRsponsePackage noread) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int result = jsonObject.optInt(FIELD_RESULT);
            noread.result = result;
            noread.noreadCount = jsonObject.optInt("count");
            noread.mNoreadContent = jsonObject.optString("content");
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Splits two unread totals: count goes to works and commentReadCount to social messages. Both
     * are read regardless of result.
     */
    public static int parse( String fileContent, QueryTrendsNoReadCountPResponsePacakge count) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int result = jsonObject.optInt(FIELD_RESULT);
            count.result = result;
            count.mWorkNoReadCount = jsonObject.optInt("count");
            count.mSocialNoReadCount = jsonObject.optInt("commentReadCount");
            param = ERR_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Same layout as the works-detail list parser: works_comment_list entries with a works_info
     * object, optional encourage counts and optional comments. It omits no_read_Comment_count, and
     * the return is set to ERR_SUCCESS before the loop.
     */
    public static int parse( String fileContent, QueryTrendsWorksListResponsePackage worksDetail) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            worksDetail.result = jObj.optInt(FIELD_RESULT);
            if (worksDetail.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                    worksDetail.m_page_response = new PageResponse();
                    worksDetail.m_page_response.m_page_code = jObj.optInt(FIELD_PAGE_CODE);
                    worksDetail.m_page_response.m_page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    worksDetail.m_lst_works_detail = new ArrayList<WorksDetail>();
                    JSONArray arrayWorksDetail = jObj.optJSONArray("works_comment_list");
                    if (arrayWorksDetail != null) {
                        for (int i = 0; i < arrayWorksDetail.length(); i++) {
                            JSONObject subDetail = arrayWorksDetail.optJSONObject(i);
                            WorksDetail detail = new WorksDetail();
                            detail.m_works_info = new WorksInfo();
                            JSONObject worksInfo = subDetail.optJSONObject(FIELD_WORKS_INFO);
                            // A missing or non-numeric works_id becomes "0" after the
                            // number-to-text conversion.
                            detail.m_works_info.m_works_id = worksInfo.optInt(FIELD_WORKS_ID) + "";
                            detail.m_works_info.m_works_name = worksInfo.optString(FIELD_WORKS_NAME);
                            detail.m_works_info.m_user_id = worksInfo.optString(FIELD_USER_ID);
                            detail.m_works_info.m_media_code = worksInfo.optString("media_code");
                            detail.m_works_info.m_user_nick_name = worksInfo.optString("user_nick_name");
                            detail.m_works_info.m_local_works_id = worksInfo.optString(FIELD_LOCAL_WORKS_ID);
                            detail.m_works_info.is_open = worksInfo.optInt(FIELD_IS_OPEN);
                            detail.m_works_info.m_time_stamp = worksInfo.optString(FIELD_TIME_STAMP);
                            detail.m_works_info.m_works_media_url = worksInfo.optString(FIELD_WORKS_MEDIA_URL);
                            detail.m_works_info.m_listen_count = worksInfo.optInt("listen_count");
                            detail.m_works_info.m_comment_count = worksInfo.optInt("comment_count");
                            detail.m_works_info.m_mark = worksInfo.optInt("mark");
                            detail.m_works_info.m_defeat = worksInfo.optString("defeat_persone");
                            detail.m_works_info.m_isVideo = worksInfo.optInt("if_mv");
                            detail.m_works_info.m_remoteVideoUrl = worksInfo.optString("works_mv_url");
                            detail.m_works_info.mShareCount = worksInfo.optInt("share_count");
                            detail.m_works_info.mMood = worksInfo.optString("works_instr");


                            JSONArray eCountArray = worksInfo.optJSONArray(FIELD_ENCOURAGE_LIST);
                            if (eCountArray != null) {
                                detail.m_works_info.m_list_encourage = new ArrayList<EncourageInfo>();
                                for (int index = 0; index < eCountArray.length(); index++) {
                                    EncourageInfo eCount = new EncourageInfo();
                                    eCount.encourage_type = eCountArray.optJSONObject(index).optInt(
                                            FIELD_ENCOURAGE_TYPE);
                                    eCount.encourage_count = eCountArray.optJSONObject(index).optInt(
                                            FIELD_ENCOURAGE_COUNT);
                                    detail.m_works_info.m_list_encourage.add(eCount);
                                }
                            }

                            JSONArray arrayComments = subDetail.optJSONArray(FIELD_COMMENT_LIST);
                            if (arrayComments != null) {
                                detail.m_list_comment_info = new ArrayList<CommentInfo>();
                                for (int j = 0; j < arrayComments.length(); j++) {
                                    JSONObject subComment = arrayComments.optJSONObject(j);
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.m_comment_id = subComment.optString(FIELD_COMMENT_ID);
                                    commentInfo.m_comment_user_nick_name = subComment.optString("comment_user_nick_name");
                                    commentInfo.m_comment_user_logo = subComment.optString("comment_user_logo");
                                    commentInfo.m_time_stamp = subComment.optString(FIELD_TIME_STAMP);
                                    commentInfo.m_reply_count = subComment.optInt("reply_count");
                                    commentInfo.m_comment_text = subComment.optString(FIELD_COMMENT_TEXT);

                                    detail.m_list_comment_info.add(commentInfo);
                                }
                            }
                            worksDetail.m_lst_works_detail.add(detail);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * On result 0, copies the phone number with its code and desc text; the return follows the
     * server outcome.
     */
    public static int parse( String fileContent, FindPhoneFromImsiResponsePackage find) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            find.result = jObj.optInt(FIELD_RESULT);
            if (find.result == ERR_SUCCESS) {
                {
                    find.phoneNumber = jObj.optString("phoneNumber");
                    find.code = jObj.optString("code");
                    find.desc = jObj.optString("desc");
                    param = ERR_SUCCESS;
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the if_follow flag on result 0; a missing key reads as 0.
     */
    public static int parse( String fileContent, QueryUserIsAttentionResponsePackage isAttention) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            isAttention.result = jObj.optInt(FIELD_RESULT);
            if (isAttention.result == ERR_SUCCESS) {
                {
                    isAttention.isFollow = jObj.optInt("if_follow");
                    param = ERR_SUCCESS;
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Carries no payload: the return is ERR_SUCCESS exactly when the text parses and result is 0.
     */
    public static int parse( String fileContent, QueryUserIsCrbtedResponsePackage isCrbted) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            isCrbted.result = jObj.optInt(FIELD_RESULT);
            if (isCrbted.result == ERR_SUCCESS) {
                {
                    param = ERR_SUCCESS;
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores no_read_Comment_count on result 0; the return follows the server outcome.
     */
    public static int parse(String fileContent,  QueryNoreadCommentCountResonsePackage count) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            count.result = jObj.optInt(FIELD_RESULT);
            if (count.result == ERR_SUCCESS) {
                {
                    count.noReadCount = jObj.optInt("no_read_Comment_count");
                    param = ERR_SUCCESS;
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the account_type of the removed binding on result 0.
     */
    public static int parse(String fileContent, RemoveUserBindResonsePackage bind) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            bind.result = jObj.optInt(FIELD_RESULT);
            if (bind.result == ERR_SUCCESS) {
                {
                    bind.type = jObj.optString("account_type");
                    param = ERR_SUCCESS;
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads board type and top logo pairs from board_top_logo_list; the list is created only when
     * the array exists, and non-object elements are skipped.
     */
    public static int parse(String fileContent, QueryBoardLogoListResponsePackage logoList) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            logoList.result = jsonObject.optInt(FIELD_RESULT);
            if (logoList.result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("board_top_logo_list");
                if (jArray != null) {
                    logoList.m_boardList = new ArrayList<BoardLogo>();
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            BoardLogo info = new BoardLogo();
                            info.m_type = object.optString("board_type");
                            info.m_logo = object.optString("board_top_logo");
                            logoList.m_boardList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads works type code and name pairs; the list is created only when works_type_list exists,
     * and non-object elements are skipped.
     */
    public static int parse(String fileContent, QueryWorksTypeResponsePackage worksTypeResponsePackage) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            worksTypeResponsePackage.result = jsonObject.optInt(FIELD_RESULT);
            if (worksTypeResponsePackage.result == ERR_SUCCESS) {
                JSONArray jArray = jsonObject.optJSONArray("works_type_list");
                if (jArray != null) {
                    worksTypeResponsePackage.m_typeList = new ArrayList<WorksType>();
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            WorksType info = new WorksType();
                            info.m_typeCode = object.optString("works_type_code");
                            info.m_typeName = object.optString("works_type_name");
                            worksTypeResponsePackage.m_typeList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Fills a works board for one type from board_list using rank_no. Timestamps and video fields
     * are not read here, unlike the main board parser.
     */
    public static int parse(String fileContent, QueryWorksListByTypeResponsePackage boardList) {
        int param = ERR_EXCEPTION;

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            boardList.result = jsonObject.optInt(FIELD_RESULT);
            if (boardList.result == ERR_SUCCESS) {
                boardList.page_code = jsonObject.optInt(FIELD_PAGE_CODE);
                boardList.page_count = jsonObject.optInt(FIELD_PAGE_COUNT);
                boardList.m_boardList = new ArrayList<MainBoardInfo>();
                JSONArray jArray = jsonObject.optJSONArray("board_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        MainBoardInfo info = new MainBoardInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_authorId = object.optString("author_id");
                            info.m_authorLogo = object.optString("author_logo");
                            info.m_authorNickname = object.optString("author_nick_name");
                            info.m_authorSex = object.optString("author_sex");
                            info.m_songname = object.optString("song_name");
                            info.m_workId = object.optString("works_id");
                            info.m_mediaCode = object.optString("media_code");
                            info.m_worksUrl = object.optString("works_media_url");
                            info.m_listenCount = object.optInt("listen_count");
                            info.m_flowerCount = object.optInt("flower_count");
                            info.rank_no = object.optInt("rank_no");
                            boardList.m_boardList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads encourage_info before checking result, so desc is filled even for error responses and
     * may carry the server's explanation.
     */
    public static int parse(String fileContent, EncourageWorksResponsePackage encourage) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            encourage.result = jsonObject.optInt(FIELD_RESULT);
            encourage.desc = jsonObject.optString("encourage_info");
            if (encourage.result == ERR_SUCCESS) {
                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads comment trend rows with the trend type as an integer and the other fields as text; the
     * list is recreated on success.
     */
    public static int parse(String fileContent, QueryCommentTrendsResponsePackage trands) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            trands.result = jsonObject.optInt(FIELD_RESULT);
            if (trands.result == ERR_SUCCESS) {
                trands.m_commentTrendsList = new ArrayList<CommentTrendsInfo>();
                JSONArray jArray = jsonObject.optJSONArray("comment_trends_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        CommentTrendsInfo info = new CommentTrendsInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_addDatetime = object.optString("add_datetime");
                            info.m_commentID = object.optString("comment_id");
                            info.m_commentNickname = object.optString("comment_nick_name");
                            info.m_commentUserID = object.optString("comment_user_id");
                            info.m_commentUserlogo = object.optString("comment_user_logo");
                            info.m_trendsType = object.optInt("trends_type");
                            info.m_userID = object.optString("user_id");
                            info.m_worksname = object.optString("works_name");
                            info.content_text = object.optString("content_text");

                            trands.m_commentTrendsList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads works trend rows; works_id stays an int here, unlike the WorksInfo parsers that
     * convert it to text. The list is recreated on success.
     */
    public static final int parse(String fileContent, QueryWorksTrendsResponsePackage trands) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            trands.result = jsonObject.optInt(FIELD_RESULT);
            if (trands.result == ERR_SUCCESS) {
                trands.m_worksTrandsList = new ArrayList<WorksTrendsInfo>();
                JSONArray jArray = jsonObject.optJSONArray("works_trends_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        WorksTrendsInfo info = new WorksTrendsInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_addDatetime = object.optString("add_datetime");
                            info.m_authorNickname = object.optString("author_nick_name");
                            info.m_authorUserID = object.optString("author_user_id");
                            info.m_authorUserlogo = object.optString("author_user_logo");
                            info.m_userID = object.optString("user_id");
                            info.m_worksID = object.optInt("works_id");
                            info.m_worksname = object.optString("works_name");
                            info.m_mediaCode = object.optString("media_code");
                            info.m_mediaUrl = object.optString("works_media_url");
                            info.grade_name = object.optString("grade_name");
                            info.works_instr = object.optString("works_instr");
                            info.flower_count = object.optInt("flower_count");
                            info.listen_count = object.optInt("listen_count");
                            info.comment_count = object.optInt("comment_count");
                            info.m_isVideo = object.optInt("if_mv");
                            info.m_remoteVideoUrl = object.optString("works_mv_url");
                            info.mMark = object.optInt("mark");

                            trands.m_worksTrandsList.add(info);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Stores one key and value pair on result 0.
     */
    public static final int parse(String fileContent, QueryParamterValueResponsePackage paramterValue) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            paramterValue.result = jsonObject.optInt(FIELD_RESULT);
            if (paramterValue.result == ERR_SUCCESS) {
                paramterValue.key = jsonObject.optString("key");
                paramterValue.value = jsonObject.optString("value");
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Stores the updated k_money after an exchange; the status key is read as a literal with the
     * same text as FIELD_RESULT.
     */
    public static int parse(String fileContent,ExchangeKbFlowerResponsePackage mExchangeKbFlowerResponsePackage) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            mExchangeKbFlowerResponsePackage.result = jsonObject.optInt("result");
            if (mExchangeKbFlowerResponsePackage.result == ERR_SUCCESS) {
                mExchangeKbFlowerResponsePackage.m_keymoney = jsonObject.optInt("k_money");
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the generated visitor account's id, name and password on result 0.
     */
    public static int parse(String fileContent, RegisteVisitorPackageResponse mRegisteVisitorPackageResponse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            mRegisteVisitorPackageResponse.result = jsonObject.optInt(FIELD_RESULT);
            if (mRegisteVisitorPackageResponse.result == ERR_SUCCESS) {
                mRegisteVisitorPackageResponse.m_userID = jsonObject.optString("user_id");
                mRegisteVisitorPackageResponse.m_userName = jsonObject.optString("user_name");
                mRegisteVisitorPackageResponse.m_userPassword = jsonObject.optString("user_pwd");
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads account credentials at the top level plus optional user_info and player_info objects.
     * Each object is copied only when present; the birth date uses the same fixed default as the
     * login parser, so it is never empty.
     */
    public static int parse(String fileContent, RegisteWeiboUserResponsePackage mRegisteWeiboUserResponsePackage) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            mRegisteWeiboUserResponsePackage.result = jsonObject.optInt(FIELD_RESULT);
            if (mRegisteWeiboUserResponsePackage.result == ERR_SUCCESS) {
                mRegisteWeiboUserResponsePackage.m_userID = jsonObject.optString("user_id");
                mRegisteWeiboUserResponsePackage.m_userName = jsonObject.optString("user_name");
                mRegisteWeiboUserResponsePackage.m_userPassword = jsonObject.optString("user_pwd");

                JSONObject userObj = jsonObject.optJSONObject("user_info");
                JSONObject playerObj = jsonObject.optJSONObject("player_info");

                if (userObj != null) {
                    mRegisteWeiboUserResponsePackage.m_userInfo = new UserInfo();
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_user_id = userObj.optString("user_id");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_user_name = userObj.optString("user_name");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_user_pwd = userObj.optString("user_pwd");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_sex = userObj.optString("sex");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_nick_name = userObj.optString("nick_name");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_local_city = userObj.optString("local_city");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_sign_text = userObj.optString("sign_text");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_logo = userObj.optString("logo");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_telephone = userObj.optString("telephone");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_private_dir = userObj.optString("private_dir");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_isBinding = userObj.optInt("if_bind");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_mobileDevID = userObj.optString("dev_id");
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_isVisitor = userObj.optInt("if_visitor");

                    String birthDate = userObj.optString("birth_date");
                    // An empty or "null" birth date is replaced with the fixed default.
                    if ((birthDate == null) || birthDate.equals("") || birthDate.equals("null")) {
                        birthDate = "1990-01-01";
                    }
                    mRegisteWeiboUserResponsePackage.m_userInfo.m_birth_date  = birthDate;
                }

                if (playerObj != null) {
                    mRegisteWeiboUserResponsePackage.m_playerInfo = new PlayerInfo();
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_user_id = playerObj.optString("user_id");
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_exp_val = playerObj.optInt("exp_val");
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_k_money = playerObj.optInt("k_money");
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_grade_name = playerObj.optString("grade_name");
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_follow_count = playerObj.optInt("follow_count");
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_fans_count = playerObj.optInt("fans_count");
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_my_achieve_count = playerObj.optInt("my_achieve_count", 0);
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_my_works_count = playerObj.optInt("my_works_count", 0);
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_listen_count = playerObj.optInt("listen_count", 0);

                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_ranking = playerObj.optInt("m_ranking", 0);
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_photo_count = playerObj.optInt("m_photo_count", 0);
                    mRegisteWeiboUserResponsePackage.m_playerInfo.m_flower_count = playerObj.optInt("m_flower_count", 0);

                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Same nested user and player copy as the weibo registration parser, without the top-level
     * credential fields. Each nested object is optional, and the return follows the server
     * outcome.
     */
    public static int parse(String fileContent, UserNameLogonResponsePackage mUserNameLogonResponsePackage) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);

            mUserNameLogonResponsePackage.result = jsonObject.optInt(FIELD_RESULT);
            if (mUserNameLogonResponsePackage.result == ERR_SUCCESS) {
                JSONObject userObj = jsonObject.optJSONObject("user_info");
                JSONObject playerObj = jsonObject.optJSONObject("player_info");

                if (userObj != null) {
                    mUserNameLogonResponsePackage.m_userInfo = new UserInfo();
                    mUserNameLogonResponsePackage.m_userInfo.m_user_id = userObj.optString("user_id");
                    mUserNameLogonResponsePackage.m_userInfo.m_user_name = userObj.optString("user_name");
                    mUserNameLogonResponsePackage.m_userInfo.m_user_pwd = userObj.optString("user_pwd");
                    mUserNameLogonResponsePackage.m_userInfo.m_sex = userObj.optString("sex");
                    mUserNameLogonResponsePackage.m_userInfo.m_nick_name = userObj.optString("nick_name");
                    mUserNameLogonResponsePackage.m_userInfo.m_local_city = userObj.optString("local_city");
                    mUserNameLogonResponsePackage.m_userInfo.m_sign_text = userObj.optString("sign_text");
                    mUserNameLogonResponsePackage.m_userInfo.m_logo = userObj.optString("logo");
                    mUserNameLogonResponsePackage.m_userInfo.m_telephone = userObj.optString("telephone");
                    mUserNameLogonResponsePackage.m_userInfo.m_private_dir = userObj.optString("private_dir");
                    mUserNameLogonResponsePackage.m_userInfo.m_isBinding = userObj.optInt("if_bind");
                    mUserNameLogonResponsePackage.m_userInfo.m_mobileDevID = userObj.optString("dev_id");
                    mUserNameLogonResponsePackage.m_userInfo.m_isVisitor = userObj.optInt("if_visitor");

                    String birthDate = userObj.optString("birth_date");
                    if ((birthDate == null) || birthDate.equals("") || birthDate.equals("null")) {
                        birthDate = "1990-01-01";
                    }
                    mUserNameLogonResponsePackage.m_userInfo.m_birth_date  = birthDate;
                }

                if (playerObj != null) {
                    mUserNameLogonResponsePackage.m_playerInfo = new PlayerInfo();
                    mUserNameLogonResponsePackage.m_playerInfo.m_user_id = playerObj.optString("user_id");
                    mUserNameLogonResponsePackage.m_playerInfo.m_exp_val = playerObj.optInt("exp_val");
                    mUserNameLogonResponsePackage.m_playerInfo.m_k_money = playerObj.optInt("k_money");
                    mUserNameLogonResponsePackage.m_playerInfo.m_grade_name = playerObj.optString("grade_name");
                    mUserNameLogonResponsePackage.m_playerInfo.m_follow_count = playerObj.optInt("follow_count");
                    mUserNameLogonResponsePackage.m_playerInfo.m_fans_count = playerObj.optInt("fans_count");
                    mUserNameLogonResponsePackage.m_playerInfo.m_my_achieve_count = playerObj.optInt("my_achieve_count", 0);
                    mUserNameLogonResponsePackage.m_playerInfo.m_my_works_count = playerObj.optInt("my_works_count", 0);
                    mUserNameLogonResponsePackage.m_playerInfo.m_listen_count = playerObj.optInt("listen_count", 0);

                    mUserNameLogonResponsePackage.m_playerInfo.m_ranking = playerObj.optInt("m_ranking", 0);
                    mUserNameLogonResponsePackage.m_playerInfo.m_photo_count = playerObj.optInt("m_photo_count", 0);
                    mUserNameLogonResponsePackage.m_playerInfo.m_flower_count = playerObj.optInt("m_flower_count", 0);

                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Loads a daily-star page: page data, query type, an activity header and a works board.
     * star_activity_info is recreated on every success and filled only when the object is present
     * and non-empty.
     */
    public static int parse(String fileContent, DailyStarInfo info) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jObj = new JSONObject(fileContent);
            info.result = jObj.optInt(FIELD_RESULT);
            if (info.result == ERR_SUCCESS) {
                {
                    info.page_code = jObj.optInt(FIELD_PAGE_CODE);
                    info.page_count = jObj.optInt(FIELD_PAGE_COUNT);
                    info.query_type = jObj.optString("query_type");

                    JSONObject jsonObj = jObj.optJSONObject("star_activity_info");
                    info.star_activity_info = new DailyStarLogoInfo();
                    // An empty header object leaves every field of the fresh DailyStarLogoInfo at
                    // its default.
                    if (jsonObj != null && jsonObj.length() != 0) {
                        info.star_activity_info.star_activity_code  = jsonObj.optString("star_activity_code");
                        info.star_activity_info.star_activity_name = jsonObj.optString("star_activity_name");
                        info.star_activity_info.star_activity_logo = jsonObj.optString("star_activity_logo");
                        info.star_activity_info.star_activity_infos = jsonObj.optString("star_activity_infos");
                        info.star_activity_info.star_activity_rule_url  = jsonObj.optString("star_activity_rule_url");
                    } 
                    
                    info.board_list = new ArrayList<MainBoardInfo>();
                    JSONArray array = jObj.optJSONArray("board_list");
                    if (array != null) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            MainBoardInfo board = new MainBoardInfo();
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                board.m_authorId = object.optString("author_id");
                                board.m_authorLogo = object.optString("author_logo");
                                board.m_authorNickname = object.optString("author_nick_name");
                                board.m_authorSex = object.optString("author_sex");
                                board.m_songname = object.optString("song_name");
                                board.m_workId = object.optString("works_id");
                                board.m_mediaCode = object.optString("media_code");
                                board.m_worksUrl = object.optString("works_media_url");
                                board.m_listenCount = object.optInt("listen_count");
                                board.m_flowerCount = object.optInt("flower_count");
                                board.time_stamp = object.optString("time_stamp");
                                board.rank_no = object.optInt("rank_no");
                                board.m_isVideo = object.optInt("if_mv");
                                board.m_remoteVideoUrl = object.optString("works_mv_url");
                                info.board_list.add(board);
                            }
                        }
                    }
                }

                param = ERR_SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds a home recommendation list in which recommend_type chooses the class stored in
     * m_info: 1 ad url, 2 activity, 4 special, 5 user, 6 works, 7 MV, 9 topic. The list is
     * recreated on success.
     */
    public static int parse(String fileContent,HomeRecommedResonpse mHomeRecommedResonpse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            mHomeRecommedResonpse.result = jsonObject.optInt(FIELD_RESULT);
            if (mHomeRecommedResonpse.result == ERR_SUCCESS) {
                mHomeRecommedResonpse.m_recommendList = new ArrayList<HomeRecommendInfo>();
                JSONArray jArray = jsonObject.optJSONArray("home_recommend_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        HomeRecommendInfo info = new HomeRecommendInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_recommendType = object.optInt("recommend_type");
                            info.m_logo = object.optString("logo");
                            // Entries without a recommend_obj object are dropped entirely, not
                            // added with an empty payload.
                            JSONObject o = object.optJSONObject("recommend_obj");
                            if(o != null)
                            {
                                // Worked example: an entry with recommend_type 6 and a
                                // recommend_obj gets a WorksRecommendInfo with media code, user
                                // id, works id, media url and video fields.
                                if(info.m_recommendType == 1)
                                {
                                    AdRecommendInfo ad = new AdRecommendInfo();
                                    ad.m_url = o.optString("url");
                                    info.m_info = ad;
                                }
                                else if(info.m_recommendType == 2)
                                {
                                    PopularizeInfo act = new PopularizeInfo();
                                    act.act_code = o.optString("activity_code");
                                    act.act_name = o.optString("activity_name");
                                    act.act_logo = o.optString("activity_logo");
                                    act.act_make = o.optInt("activity_status");
                                    act.isPublic = o.optInt("activity_if_open");
                                    act.zone_count = o.optInt("zone_count");
                                    act.zone_code = o.optString("zone_code");
                                    act.zone_make = o.optString("activity_make");
                                    act.province_code = o.optString("province_code");
                                    act.if_main_view = o.optInt("if_main_view");
                                    act.main_view_logo = o.optString("main_view_logo");
                                    act.module_type = o.optInt("module_type");
                                    act.zone_url = o.optString("zone_url");
                                    act.board_order_type = o.optString("board_order_type");
                                    act.group_count = o.optInt("group_count");
                                    act.group_code = o.optString("group_code");
                                    act.rule_url = o.optString("rule_url");
                                    act.order_type = o.optInt("order_type");
                                    act.mActStart = o.optString("activity_start_time");
                                    act.mActEnd = o.optString("activity_end_time");
                                    info.m_info = act;
                                }
                                else if(info.m_recommendType == 3)
                                {

                                }
                                else if(info.m_recommendType == 4)
                                {
                                    SpecialRecommendInfo info2 = new SpecialRecommendInfo();
                                    info2.m_specialID  = o.optInt("special_id");
                                    info2.m_specialInfo  = o.optString("special_info");
                                    info2.m_specialLogo = o.optString("special_logo");
                                    info2.m_specialName   = o.optString("special_name");
                                    info2.mSpecialType = o.optString("special_type");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 5)
                                {
                                    UserRecommendInfo info2 = new UserRecommendInfo();
                                    info2.m_userID  = o.optString("user_id");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 6)
                                {
                                    WorksRecommendInfo info2 = new WorksRecommendInfo();
                                    info2.m_mediaCode  = o.optString("media_code");
                                    info2.m_userID  = o.optString("user_id");
                                    info2.m_worksID  = o.optString("works_id");
                                    info2.m_worksMediaUrl  = o.optString("works_media_url");
                                    info2.m_isVideo = o.optInt("if_mv");
                                    info2.m_remoteVideoUrl = o.optString("works_mv_url");

                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 7)
                                {
                                    MvRecommendInfo info2 = new MvRecommendInfo();
                                    info2.m_mediaName   = o.optString("media_name");
                                    info2.m_mediaUrl = o.optString("stero_media_url");
                                    info2.media_code = o.optString("media_code");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 8)
                                {

                                }
                                else if(info.m_recommendType == 9)
                                {
                                    Mp3RecommendInfo info2 = new Mp3RecommendInfo();
                                    info2.m_topicCode = o.optString("topic_code");
                                    info.m_info = info2;
                                }
                                // Types 3 and 8, and any value outside 1 to 9, are still added,
                                // but with m_info never set by this parser.
                                mHomeRecommedResonpse.m_recommendList.add(info);
                            }
                        }

                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Same type dispatch as the home recommendation parser but reading recommend_list. Type 4 here
     * omits special_type and type 6 omits the video fields, so those keep their defaults.
     */
    public static int parse(String fileContent,RoomRecommendResponse mRoomRecommendResponse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            mRoomRecommendResponse.result = jsonObject.optInt(FIELD_RESULT);
            if (mRoomRecommendResponse.result == ERR_SUCCESS) {
                mRoomRecommendResponse.m_recommendList = new ArrayList<HomeRecommendInfo>();

                JSONArray jArray = jsonObject.optJSONArray("recommend_list");
                if (jArray != null) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        HomeRecommendInfo info = new HomeRecommendInfo();
                        JSONObject object = jArray.optJSONObject(i);
                        if (object != null) {
                            info.m_recommendType = object.optInt("recommend_type");
                            info.m_logo = object.optString("logo");
                            JSONObject o = object.optJSONObject("recommend_obj");
                            if(o != null)
                            {
                                if(info.m_recommendType == 1)
                                {
                                    AdRecommendInfo ad = new AdRecommendInfo();
                                    ad.m_url = o.optString("url");
                                    info.m_info = ad;
                                }
                                else if(info.m_recommendType == 2)
                                {
                                    PopularizeInfo act = new PopularizeInfo();
                                    act.act_code = o.optString("activity_code");
                                    act.act_name = o.optString("activity_name");
                                    act.act_logo = o.optString("activity_logo");
                                    act.act_make = o.optInt("activity_status");
                                    act.isPublic = o.optInt("activity_if_open");
                                    act.zone_count = o.optInt("zone_count");
                                    act.zone_code = o.optString("zone_code");
                                    act.zone_make = o.optString("activity_make");
                                    act.province_code = o.optString("province_code");
                                    act.if_main_view = o.optInt("if_main_view");
                                    act.main_view_logo = o.optString("main_view_logo");
                                    act.module_type = o.optInt("module_type");
                                    act.zone_url = o.optString("zone_url");
                                    act.board_order_type = o.optString("board_order_type");
                                    act.group_count = o.optInt("group_count");
                                    act.group_code = o.optString("group_code");
                                    act.rule_url = o.optString("rule_url");
                                    act.order_type = o.optInt("order_type");
                                    act.mActStart = o.optString("activity_start_time");
                                    act.mActEnd = o.optString("activity_end_time");
                                    info.m_info = act;
                                }
                                else if(info.m_recommendType == 3)
                                {

                                }
                                else if(info.m_recommendType == 4)
                                {
                                    SpecialRecommendInfo info2 = new SpecialRecommendInfo();
                                    info2.m_specialID  = o.optInt("special_id");
                                    info2.m_specialInfo  = o.optString("special_info");
                                    info2.m_specialLogo = o.optString("special_logo");
                                    info2.m_specialName   = o.optString("special_name");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 5)
                                {
                                    UserRecommendInfo info2 = new UserRecommendInfo();
                                    info2.m_userID  = o.optString("user_id");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 6)
                                {
                                    WorksRecommendInfo info2 = new WorksRecommendInfo();
                                    info2.m_mediaCode  = o.optString("media_code");
                                    info2.m_userID  = o.optString("user_id");
                                    info2.m_worksID  = o.optString("works_id");
                                    info2.m_worksMediaUrl  = o.optString("works_media_url");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 7)
                                {
                                    MvRecommendInfo info2 = new MvRecommendInfo();
                                    info2.m_mediaName   = o.optString("media_name");
                                    info2.m_mediaUrl = o.optString("stero_media_url");
                                    info2.media_code = o.optString("media_code");
                                    info.m_info = info2;
                                }
                                else if(info.m_recommendType == 8)
                                {

                                }
                                else if(info.m_recommendType == 9)
                                {
                                    Mp3RecommendInfo info2 = new Mp3RecommendInfo();
                                    info2.m_topicCode = o.optString("topic_code");
                                    info.m_info = info2;
                                }
                                // As in the home parser, unhandled types are added with m_info
                                // unset, while entries lacking recommend_obj are dropped.
                                mRoomRecommendResponse.m_recommendList.add(info);
                            }
                        }

                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the confirmed user id, name and password on result 0.
     */
    public static int parse(String fileContent, RegistAckUserResponsePackage registAck) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            registAck.result = jsonObject.optInt(FIELD_RESULT);
            if (registAck.result == ERR_SUCCESS) {
                registAck.m_userID = jsonObject.optString("user_id");
                registAck.m_username = jsonObject.optString("user_name");
                registAck.m_password = jsonObject.optString("user_pwd");

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the security question and answer with the user's id and name on result 0.
     */
    public static int parse(String fileContent, QueryQuestionAndAnswerResponsePackage queryValue) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            queryValue.result = jsonObject.optInt(FIELD_RESULT);
            if (queryValue.result == ERR_SUCCESS) {
                queryValue.m_userID = jsonObject.optString("user_id");
                queryValue.m_username = jsonObject.optString("user_name");
                queryValue.m_question = jsonObject.optString("pwd_question");
                queryValue.m_answer = jsonObject.optString("pwd_answer");
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores file_length, the server-side length of an upload path, on result 0; an absent key
     * reads as 0.
     */
    public static int parse(String fileContent, QueryPathUploadLengthResponsePackage uploadLength) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            uploadLength.result = jsonObject.optInt(FIELD_RESULT);
            if (uploadLength.result == ERR_SUCCESS) {
                uploadLength.m_uploadLength = jsonObject.optInt("file_length");
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return param;
    }

    /**
     * Copies one user_works_info object into a new N_WorksInfo. mWorksInfo is assigned only when
     * the object exists, so it keeps its previous value otherwise, while the return is still
     * ERR_SUCCESS for result 0.
     */
    public static int parse(String fileContent, N_QueryUserWorksBySongCodeResponse worksResponse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            worksResponse.result = jsonObject.optInt(FIELD_RESULT);
            if (worksResponse.result == ERR_SUCCESS) {
                // Built before the null check but attached only inside it, so an absent object
                // leaves the package untouched.
                N_WorksInfo worksInfo = new N_WorksInfo();
                JSONObject object = jsonObject.optJSONObject("user_works_info");
                if (object != null) {
                    worksInfo.mWorksID = object.optString("works_id");
                    worksInfo.mWorksName = object.optString("works_name");
                    worksInfo.mUserID = object.optString("user_id");
                    worksInfo.mMediaCode = object.optString("media_code");
                    worksInfo.mNickname = object.optString("user_nick_name");
                    worksInfo.mLocalWorksID = object.optString("local_works_id");
                    worksInfo.mIsOpen = object.optInt("is_open");
                    worksInfo.mTimeStamp = object.optString("time_stamp");
                    worksInfo.mMediaUrl = object.optString("works_media_url");
                    worksInfo.mListenCount = object.optInt("listen_count");
                    worksInfo.mCommentCount = object.optInt("comment_count");
                    worksInfo.mAuthorLogo = object.optString("author_logo");
                    worksInfo.mMark = object.optInt("mark");
                    worksInfo.mDefeatPercent = object.optString("defeat_persone");
                    worksInfo.mIsLocalUpLoad = object.optInt("if_local_works");
                    worksInfo.mAvgMark = object.optInt("avg_mark");
                    worksInfo.mSex = object.optString("sex");
                    worksInfo.mGradeName = object.optString("grade_name");
                    worksInfo.mWorksDesc = object.optString("works_instr");
                    worksInfo.mFlowerCount = object.optInt("flower_count");
                    // The rank key is rankno, with no underscore, as in the main board parser.
                    worksInfo.rankno = object.optInt("rankno");
                    worksInfo.if_mv = object.optInt("if_mv");
                    worksInfo.works_mv_url = object.optString("works_mv_url");
                    worksResponse.mWorksInfo = worksInfo;
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Fills a paged works list for one song with the same fields as the single-work parser.
     * mWorksList is replaced only when works_list exists, and non-object elements are skipped.
     */
    public static int parse(String fileContent, N_QueryWorksBySongCodeResponse worksResponse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            worksResponse.result = jsonObject.optInt(FIELD_RESULT);
            if (worksResponse.result == ERR_SUCCESS) {
                worksResponse.pageCode = jsonObject.optInt("page_code");
                worksResponse.pageCount = jsonObject.optInt("page_count");

                JSONArray array = jsonObject.optJSONArray("works_list");
                if (array != null) {
                    worksResponse.mWorksList = new ArrayList<N_WorksInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            N_WorksInfo worksInfo = new N_WorksInfo();
                            worksInfo.mWorksID = object.optString("works_id");
                            worksInfo.mWorksName = object.optString("works_name");
                            worksInfo.mUserID = object.optString("user_id");
                            worksInfo.mMediaCode = object.optString("media_code");
                            worksInfo.mNickname = object.optString("user_nick_name");
                            worksInfo.mLocalWorksID = object.optString("local_works_id");
                            worksInfo.mIsOpen = object.optInt("is_open");
                            worksInfo.mTimeStamp = object.optString("time_stamp");
                            worksInfo.mMediaUrl = object.optString("works_media_url");
                            worksInfo.mListenCount = object.optInt("listen_count");
                            worksInfo.mCommentCount = object.optInt("comment_count");
                            worksInfo.mAuthorLogo = object.optString("author_logo");
                            worksInfo.mMark = object.optInt("mark");
                            worksInfo.mDefeatPercent = object.optString("defeat_persone");
                            worksInfo.mIsLocalUpLoad = object.optInt("if_local_works");
                            worksInfo.mAvgMark = object.optInt("avg_mark");
                            worksInfo.mSex = object.optString("sex");
                            worksInfo.mGradeName = object.optString("grade_name");
                            worksInfo.mWorksDesc = object.optString("works_instr");
                            worksInfo.mFlowerCount = object.optInt("flower_count");
                            worksInfo.rankno = object.optInt("rankno");
                            worksInfo.if_mv = object.optInt("if_mv");
                            worksInfo.works_mv_url = object.optString("works_mv_url");

                            worksResponse.mWorksList.add(worksInfo);
                        }
                    }
                }

                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Stores the stored file path and its length after an upload, on result 0.
     */
    public static int parse(String fileContent, UploadFilePackage uploadFilePackage) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            uploadFilePackage.result = jsonObject.optInt(FIELD_RESULT);
            if (uploadFilePackage.result == ERR_SUCCESS) {
                uploadFilePackage.mFilePath = jsonObject.optString("file_path");
                uploadFilePackage.mFileLength = jsonObject.optInt("file_length");
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads recommended search keys as a numeric type and relation_value text; the list is
     * replaced only when the array exists.
     */
    public static int parse(String fileContent, QuerySearchKeyRecommendResponse querySearchKeyRecommendResponse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            querySearchKeyRecommendResponse.result = jsonObject.optInt(FIELD_RESULT);
            if (querySearchKeyRecommendResponse.result == ERR_SUCCESS) {
                querySearchKeyRecommendResponse.pageCode = jsonObject.optInt("page_code");
                querySearchKeyRecommendResponse.pageCount = jsonObject.optInt("page_count");
                JSONArray array = jsonObject.optJSONArray("search_key_recommend_list");
                if (array != null) {
                    querySearchKeyRecommendResponse.mSearchInfos = new ArrayList<SearchKeyInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            SearchKeyInfo searchKeyInfo = new SearchKeyInfo();
                            searchKeyInfo.mSearchType = object.optInt("search_type");
                            searchKeyInfo.mSearchContent = object.optString("relation_value");
                            querySearchKeyRecommendResponse.mSearchInfos.add(searchKeyInfo);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Reads user messages from message_list; id, info_type and comment_id are ints while the rest
     * are text. The list is replaced only when the array exists, and non-object elements are
     * skipped.
     */
    public static int parse( String fileContent, QueryUserTrendinfosResponsePackage querytrendinfosresponse) {
        int param = ERR_EXCEPTION;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            querytrendinfosresponse.result = jsonObject.optInt(FIELD_RESULT);
            if (querytrendinfosresponse.result == ERR_SUCCESS) {
                JSONArray array = jsonObject.optJSONArray("message_list");
                if (array != null) {
                    querytrendinfosresponse.mMessageInfos = new ArrayList<UserMessageInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            UserMessageInfo userMessageInfo = new UserMessageInfo();
                            userMessageInfo.mMessageId = object.optInt("id");
                            userMessageInfo.mInfoType = object.optInt("info_type");
                            userMessageInfo.mCommentId = object.optInt("comment_id");
                            userMessageInfo.mMessageType = object.optString("message_type");
                            userMessageInfo.mUserId = object.optString("user_id");
                            userMessageInfo.mCommentUserId = object.optString("comment_user_id");
                            userMessageInfo.mCommentNickname = object.optString("comment_nick_name");
                            userMessageInfo.mCommentUserlogo = object.optString("comment_user_logo");
                            userMessageInfo.mWroksname = object.optString("works_name");
                            userMessageInfo.mAddDatetime = object.optString("add_datetime");
                            userMessageInfo.mContentText = object.optString("content_text");
                            querytrendinfosresponse.mMessageInfos.add(userMessageInfo);
                        }
                    }
                }
                param = ERR_SUCCESS;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }



}
