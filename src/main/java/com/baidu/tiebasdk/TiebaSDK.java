/*
 * Exposes a static API that opens screens, reads forum data from the server, and publishes posts.
 * The read methods build an HttpRequest POST to an endpoint under Config.SERVER_ADDRESS. On
 * success they parse the JSON reply, strip unwanted keys with the private clean helpers, and
 * return the re-serialized text. Otherwise they return the raw body, a fixed message, a stack
 * trace or null, depending on the method. The posting methods can first call uploadImageTag, which
 * resizes and uploads an image, possibly in chunks tracked through DatabaseService, and returns a
 * tag that is appended to the post content. init must run first, because uploadImageTag and
 * getReplyMe read the Application and current account from SdkManager.
 */
package com.baidu.tiebasdk;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.baidu.tiebasdk.account.InputUserNameActivity;
import com.baidu.tiebasdk.account.LoginActivity;
import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.InfoData;
import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.data.UploadRecord;
import com.baidu.tiebasdk.frs.FrsActivity;
import com.baidu.tiebasdk.pb.NewPbActivity;
import com.baidu.tiebasdk.util.DatabaseService;
import com.baidu.tiebasdk.util.TiebaLog;
import com.baidu.tiebasdk.util.ImageFileUtil;
import com.baidu.tiebasdk.util.HttpRequest;
import com.baidu.tiebasdk.util.Md5Util;
import com.baidu.tiebasdk.util.UrlSigner;
import com.baidu.tiebasdk.util.ChunkUploadTask;
import com.baidu.tiebasdk.write.WriteActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is only a namespace. Its state is limited to the request
 * codes, the default bar name, the debug flag and the styleable field cache.
 */
public class TiebaSDK implements Serializable
{
    /**
     * Request code that writeThread passes when it opens the login screen, so the calling Activity
     * can recognise that result in onActivityResult.
     */
    public static final int REQUEST_LOGIN_WRITE = 11001;

    public static final int REQUEST_WRITE_NEW = 13003;

    /**
     * Request code that writeThread uses when an account has a BDUSS but no user name, and the
     * user must be asked for one.
     */
    public static final int REQUEST_INPUT_USERNAME = 19002;

    /**
     * Process-wide value, null until setDefaultBar is called; any caller can overwrite it.
     */
    public static String sDefaultBar = null;

    /* ============================================
     * 设置和获取信息
     * ============================================*/
    /**
     * 调用SDK前必须调用
     * @param app the Application of this app 
     */
    public static void init(final Application app)
    {
        // Hands the Application to the SdkManager singleton, which other methods here later read
        // back through getInstance().
        SdkManager.getInstance().init(app);
    }

    /**
     * 打开一个贴吧
     * @param context The Activity or Context
     * @param barName 贴吧名
     */
    public static void openBar(final Context context, final String barName)
    {
        Intent intent = new Intent(context, FrsActivity.class);
        // A non-Activity context such as an Application or Service can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The bar name travels to FrsActivity under the extra key "name".
        intent.putExtra("name", barName);
        context.startActivity(intent);
    }

    /**
     * 打开一个帖子
     * @param context
     * @param threadId
     */
    public static void openThread(final Context context, final String threadId)
    {
        // The two trailing nulls leave the optional start arguments of NewPbActivity unset.
        NewPbActivity.startNormal(context, threadId, null, null);
    }

    /**
     * 通过贴吧名字的组合获得贴吧信息
     * @param barNames
     */
    public static String getForumByBarNames(final String[] barNames)
    {
        // Stays "" when no names are given, so an empty array and a null array both return an
        // empty string without any network call.
        String way = "";
        if ((barNames == null) || (barNames.length == 0))
        {
            // 没有贴吧名字
            way = "";
        }
        else
        {
            // 把所有的数组的元素通过","分隔后放到一个String中
            StringBuilder builder = new StringBuilder();
            // Joins the names with a trailing comma that is trimmed afterwards, e.g. {"a","b"}
            // becomes "a,b," and then "a,b". A null element is appended as the text "null".
            for (String name : barNames)
            {
                builder.append(name).append(",");
            }

            // 去掉最后一个","
            builder.deleteCharAt(builder.length() - 1);

            // The joined names go out as the single post field query_words.
            HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/k/getforumbyfnames");
            request.addPostData("query_words", builder.toString());
            request.setNeedSig(true);

            try
            {
                String temp = request.postNetData();
                // On success, the bookkeeping keys error_code, ctime and logid are dropped before
                // the JSON is re-serialized. On failure, the server body is returned untouched so
                // the caller still sees its error fields.
                if (request.isRequestSuccess())
                {
                    JSONObject json = new JSONObject(temp);
                    json.remove("error_code");
                    json.remove("ctime");
                    json.remove("logid");
                    way = json.toString();
                }
                else
                {
                    way = temp;
                }
            }
            catch (Exception e)
            {
                // Network and JSON parse failures both come back as stack-trace text in place of
                // JSON, so callers must try to parse the result to tell the cases apart.
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                way = writer.toString();
            }
        }

        return way;
    }

    /**
     * 获取用户的帖子列表
     * @param uid
     */
    public static String getUserThreads(String uid)
    {
        String way = "";
        // A null or empty uid returns "" and no request is sent.
        if ((uid == null) || (uid.length() == 0))
        {
            // 没有传进来的UID
            way = "";
        }
        else
        {
            HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/k/getuserthreadlist");
            request.addPostData("uid", uid);
            request.setNeedSig(true);

            try
            {
                // Uses the same success and failure handling as getForumByBarNames: trimmed JSON,
                // raw body, or stack trace.
                String temp = request.postNetData();
                if (request.isRequestSuccess())
                {
                    JSONObject json = new JSONObject(temp);
                    json.remove("error_code");
                    json.remove("ctime");
                    json.remove("logid");
                    way = json.toString();
                }
                else
                {
                    way = temp;
                }
            }
            catch (Exception e)
            {
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                way = writer.toString();
            }
        }

        return way;
    }

    /**
     * 发新帖
     * @param fname 贴吧名
     * @param fid 贴吧ID
     */
    public static void writeThread(Context context, String fname, String fid)
    {
        AccountData accountData = null;
        String userName = null;
        String bduss = null;

        // The active account is only queried once the account database file exists; otherwise the
        // lookup is skipped and the user counts as logged out.
        if (context.getDatabasePath("baidu_tieba.db").exists())
        {
            accountData = DatabaseService.getActiveAccount();
        }

        if (accountData != null)
        {
            userName = accountData.getAccount();
            bduss = accountData.getBDUSS();
        }

        // Picks the screen from the stored credentials. With neither credential it opens login,
        // with a BDUSS but no name it asks for a name, and with both it opens the writer. A name
        // without a BDUSS matches no branch, so nothing is started. Every branch casts context to
        // Activity, so a non-Activity context throws ClassCastException.
        if (userName == null && bduss == null)
        {
            // The prompt string id is resolved by name through getStringIdByName, which adds its
            // fixed prefix to "login_to_use".
            LoginActivity.startActivity((Activity)context, context.getString(TiebaSDK.getStringIdByName(context, "login_to_use")), true, REQUEST_LOGIN_WRITE);
        }
        else if (userName == null && bduss != null)
        {
            InputUserNameActivity.startActivity((Activity)context, REQUEST_INPUT_USERNAME);
        }
        else if (bduss != null && userName != null)
        {
            // Opens the writer for the given bar; fid and fname are passed in that order, with the
            // remaining options null or false.
            WriteActivity.startAcitivityForResult((Activity)context, fid, fname, null, false, null);
        }
    }

    /**
     * 获取精品帖或话题帖 如果isGood为true得到精品帖，如果isGood为false得到话题帖
     * @param barName
     * @param isGood
     * @param rnNeed 需要的帖子数目
     * @return
     */
    public static String getBarData(String barName, boolean isGood, int rnNeed)
    {
        String way = "";

        // A null, empty or whitespace-only bar name returns "" without a request.
        if (barName == null || barName.trim().length() == 0)
        {
            way = "";
        }
        else
        {
            // The 30 passed to StringBuffer is only an initial capacity; the URL may be longer.
            String requestUrl = new StringBuffer(30).append(Config.SERVER_ADDRESS)
                    .append("c/f/frs/speclist").toString();

            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("kw", barName));

            // Both branches send rn_need unchanged; the only difference is is_good "1" or "0".
            if (isGood)
            {
                params.add(new BasicNameValuePair("is_good", "1"));
                params.add(new BasicNameValuePair("rn_need", String.valueOf(rnNeed)));
            }
            else
            {
                params.add(new BasicNameValuePair("is_good", "0"));
                params.add(new BasicNameValuePair("rn_need", String.valueOf(rnNeed)));
            }

            try
            {
                HttpRequest request = new HttpRequest(requestUrl);
                request.setNeedSig(true);
                request.setPostData(params);
                String temp = request.postNetData();

                if (request.isRequestSuccess())
                {
                    JSONObject json = new JSONObject(temp);
                    // Logs the full reply before any keys are removed.
                    TiebaLog.d(json.toString());
                    json.remove("error_code");
                    json.remove("ctime");
                    json.remove("logid");

                    // 去掉没用的项
                    cleanFrsData(json);
                    // 去掉帖子内容或回复了
                    if (isGood)
                    {
                        // Good-thread lists also lose each thread's abstract and media fields.
                        // Topic lists keep them and are only trimmed by cleanFrsData.
                        way = stripThreadContent(json);
                    }
                    else
                    {
                    	way= json.toString();
                    }
                }
                else
                {
                    // Unlike the other readers, a failed request here returns this fixed text
                    // instead of the server body.
                    way = "Request error";
                }
            }
            catch (Exception e)
            {
                // cleanFrsData throws JSONException when forum, anti or thread_list is missing, so
                // such a reply ends up here as stack-trace text.
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                way = writer.toString();
            }
        }

        return way;
    }

    /**
     * 获取贴吧的内容
     * @param barName
     * @param ispost
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static String getBarData(String barName, boolean ispost, int pageNum, int pageSize)
    {

        // No input check here: barName, pageNum and pageSize are sent exactly as given.
        HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/f/frs/page");
        request.setNeedSig(true);

        request.addPostData("kw", barName);

        if (ispost)
        {
            request.addPostData("is_good", "1");
        }
        else
        {
            request.addPostData("is_good", "0");
        }

        request.addPostData("pn", String.valueOf(pageNum));

        request.addPostData("rn", String.valueOf(pageSize));
        // Stays the raw body from postNetData when the request fails, and becomes the trimmed JSON
        // only on success.
        String result = null;
        try
        {
            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                JSONObject json = new JSONObject(result);
                // error_code is kept in this reply, because cleanFrsData removes only ctime and
                // logid from the top level.
                cleanFrsData(json);
                if (ispost)
                {
                    // When ispost is true, stripThreadContent also drops each thread's abstract
                    // and media before serializing.
                    result = stripThreadContent(json);
                }
                else
                {
                    result = json.toString();
                }
            }
        }
        catch (Exception e)
        {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            result = writer.toString();
        }
        return result;
    }

    /**
     * Edits json in place; the callers serialize it afterwards. getJSONObject for forum and anti,
     * and getJSONArray for thread_list, throw when the key is absent. Removals made before the
     * throw stay made, while later sections are skipped.
     */
    private static void cleanFrsData(final JSONObject json) throws JSONException
    {
        // Fetched before any removal, so a reply without forum fails before the object is touched.
        JSONObject forumJson = json.getJSONObject("forum");

        // Outer JSONObject
        json.remove("ctime");
        json.remove("logid");
        json.remove("fortune_bag");
        json.remove("thread_id_list");
        json.remove("frs_star");

        // forum JSONObject
        forumJson.remove("has_postpre");
        forumJson.remove("forum_sign_calendar");
        forumJson.remove("post_prefix");
        forumJson.remove("first_class");
        forumJson.remove("second_class");
        forumJson.remove("is_like");
        forumJson.remove("user_level");
        forumJson.remove("level_id");
        forumJson.remove("level_name");
        forumJson.remove("cur_score");
        forumJson.remove("levelup_score");
        forumJson.remove("good_classify");
        forumJson.remove("managers");
        forumJson.remove("sign_in_info");
        forumJson.remove("album_open_photo_frs");
        forumJson.remove("is_readonly");
        forumJson.remove("is_search_people");
        forumJson.remove("is_stage_forum");

        forumJson.remove("banner");
        forumJson.remove("banner_list");

        forumJson.remove("tag_info");
        forumJson.remove("badges");
        forumJson.remove("zhibo");
        forumJson.remove("meizhi_tag");
        forumJson.remove("has_paper");
        forumJson.remove("forum_button");
        forumJson.remove("tids");

        // Same anti keys as cleanAntiInfo, but here a missing anti object throws instead of being
        // ignored.
        JSONObject antiJson = json.getJSONObject("anti");
        antiJson.remove("ifposta");
        antiJson.remove("forbid_flag");
        antiJson.remove("forbid_info");
        antiJson.remove("hide_stat");
        antiJson.remove("vcode_stat");
        antiJson.remove("days_tofree");
        antiJson.remove("has_chance");
        antiJson.remove("block_stat");
        antiJson.remove("ifvoice");
        antiJson.remove("voice_message");

        // Drops the whole user object rather than trimming it as cleanUserInfo does.
        json.remove("user");

        // 对帖子内的数据进行裁剪
        JSONArray threads = json.getJSONArray("thread_list");
        // Length is read once; entries are only edited, never added or removed, so the bound stays
        // valid.
        int length = threads.length();

        for (int i = 0; i < length; i++)
        {
            // optJSONObject returns null for entries that are not objects, and those entries are
            // left as they are.
            JSONObject threadObject = threads.optJSONObject(i);
            if (threadObject != null)
            {
                threadObject.remove("tid");
                threadObject.remove("view_num");
                threadObject.remove("last_time");
                threadObject.remove("thread_type");
                threadObject.remove("is_meizhi");
                threadObject.remove("comment_num");
                threadObject.remove("is_protal");
                threadObject.remove("is_bakan");
                threadObject.remove("is_vote");
                threadObject.remove("media_num");
                threadObject.remove("meizhi_pic");

                // Replaces the author object with its name string, e.g.
                // {"author":{"name":"x","id":1}} becomes {"author":"x"}. getString throws if name
                // is absent, which stops cleaning of the remaining threads.
                JSONObject authorJson = threadObject.optJSONObject("author");
                if (authorJson != null)
                {
                    threadObject.put("author", authorJson.getString("name"));
                }

                threadObject.remove("last_replyer");
                threadObject.remove("is_voice_thread");
                threadObject.remove("thread_types");
                threadObject.remove("voice_info");
                threadObject.remove("is_activity");
            }
        }
    }

    /**
     * Returns the serialized JSON after removing abstract and media from each thread. If
     * thread_list is missing, it returns stack-trace text instead.
     */
    private static String stripThreadContent(final JSONObject json)
    {
        try
        {
            JSONArray ary = json.getJSONArray("thread_list");
            int size = ary.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject thread = ary.optJSONObject(i);
                if (thread != null)
                {
                    thread.remove("abstract");
                    thread.remove("media");
                }
            }
        }
        catch (JSONException e)
        {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }

        return json.toString();
    }

    /**
     * Any exception is swallowed, so a reply without forum passes through unchanged. The key list
     * differs from cleanFrsData's: it also removes top_notice, and it keeps has_postpre,
     * forum_sign_calendar and post_prefix.
     */
    private static void cleanForumInfo(JSONObject json)
    {
        try
        {
            JSONObject forumInfo = json.getJSONObject("forum");

            forumInfo.remove("first_class");
            forumInfo.remove("second_class");
            forumInfo.remove("is_like");
            forumInfo.remove("user_level");
            forumInfo.remove("level_id");
            forumInfo.remove("level_name");
            forumInfo.remove("cur_score");
            forumInfo.remove("levelup_score");
            forumInfo.remove("good_classify");
            forumInfo.remove("managers");
            forumInfo.remove("sign_in_info");
            forumInfo.remove("album_open_photo_frs");

            forumInfo.remove("is_readonly");
            forumInfo.remove("is_search_people");
            forumInfo.remove("is_stage_forum");

            forumInfo.remove("top_notice");

            forumInfo.remove("banner");
            forumInfo.remove("banner_list");

            forumInfo.remove("tag_info");
            forumInfo.remove("badges");
            forumInfo.remove("zhibo");
            forumInfo.remove("meizhi_tag");
            forumInfo.remove("has_paper");
            forumInfo.remove("forum_button");
            forumInfo.remove("tids");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when anti is absent, because the JSONException is caught and only printed.
     */
    private static void cleanAntiInfo(JSONObject json)
    {
        try
        {
            JSONObject antiJson = json.getJSONObject("anti");
            antiJson.remove("forbid_flag");
            antiJson.remove("forbid_info");
            antiJson.remove("hide_stat");
            antiJson.remove("vcode_stat");
            antiJson.remove("days_tofree");
            antiJson.remove("has_chance");
            antiJson.remove("block_stat");

            antiJson.remove("ifvoice");
            antiJson.remove("voice_message");
            antiJson.remove("ifposta");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 清理用户信息json不用的数据
     */
    private static void cleanUserInfo(JSONObject json)
    {
        // optJSONObject returns null instead of throwing, so a reply without a user object is left
        // as is and the method cannot fail.
        JSONObject userInfoJson = json.optJSONObject("user");

        if (userInfoJson != null)
        {
            userInfoJson.remove("is_login");
            userInfoJson.remove("type");
            userInfoJson.remove("is_manager");
            userInfoJson.remove("meizhi_level");
            userInfoJson.remove("user_type");
            userInfoJson.remove("is_coreuser");
            userInfoJson.remove("superboy");
            userInfoJson.remove("is_interestman");
            userInfoJson.remove("iconinfo");
            userInfoJson.remove("bimg_url");
            userInfoJson.remove("ios_bimg_format");
            userInfoJson.remove("pay_member_info");
            userInfoJson.remove("fans_num");
            userInfoJson.remove("is_concerned");
            userInfoJson.remove("is_private");
            userInfoJson.remove("is_verify");
            userInfoJson.remove("itieba_id");
            userInfoJson.remove("outer_id");
            userInfoJson.remove("has_grade");
            userInfoJson.remove("grade_name");
            userInfoJson.remove("grade_level");
            userInfoJson.remove("grade_exp");
        }

    }

    /**
     * 清理帖子信息json不用的数据
     */
    private static void cleanThreadInfo(JSONObject json)
    {
        // Both lookups use opt methods, so a missing thread or author leaves json unchanged.
        JSONObject threadJson = json.optJSONObject("thread");
        if (threadJson != null)
        {
            JSONObject authorJson = threadJson.optJSONObject("author");
            if (authorJson != null)
            {
                // The author's display and badge fields are removed, and the same names that
                // cleanUserInfo strips from a user are removed here.
                authorJson.remove("is_login");
                authorJson.remove("type");
                authorJson.remove("is_manager");
                authorJson.remove("meizhi_level");
                authorJson.remove("author_type");
                authorJson.remove("is_coreuser");
                authorJson.remove("superboy");
                authorJson.remove("is_interestman");
                authorJson.remove("iconinfo");
                authorJson.remove("bimg_url");
                authorJson.remove("ios_bimg_format");
                authorJson.remove("pay_member_info");
                authorJson.remove("fans_num");
                authorJson.remove("is_concerned");
                authorJson.remove("is_private");
                authorJson.remove("is_verify");
                authorJson.remove("itieba_id");
                authorJson.remove("outer_id");
                authorJson.remove("has_grade");
                authorJson.remove("grade_name");
                authorJson.remove("grade_level");
                authorJson.remove("grade_exp");

                // These thread-level keys are removed only inside the author branch, so a thread
                // with no author object keeps location, zan, anchor_info and topic.
                threadJson.remove("location");
                threadJson.remove("zan");
                threadJson.remove("anchor_info");
                threadJson.remove("topic");
            }
        }
    }

    public static String getPhotoThreads(String kw, int bs, int be, int an)
    {
        String result = null;

        // Needs a non-empty kw, bs of at least 0 and an above 0; be is not checked. Any other
        // input returns null without a request.
        if (!TextUtils.isEmpty(kw) && bs >= 0 && an > 0)
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/f/frs/photolist";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            request.addPostData("kw", kw);
            request.addPostData("bs", String.valueOf(bs));
            request.addPostData("be", String.valueOf(be));
            request.addPostData("an", String.valueOf(an));

            // Left as the raw body when the request fails; only successful replies are cleaned.
            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                result = cleanPhotoJson(result);
            }
        }

        return result;
    }

    private static String cleanPhotoJson(String photo_json)
    {
        JSONObject json = null;

        // The clean helpers catch their own errors and never throw, so this catch only handles an
        // unparseable body, in which case the original text is returned.
        try
        {
            json = new JSONObject(photo_json);
            cleanAntiInfo(json);
            cleanForumInfo(json);
            cleanUserInfo(json);
        }
        catch (JSONException exp)
        {
            exp.printStackTrace();
        }

        return (json == null) ? photo_json : json.toString();
    }

    public static String getPhotoAbstractList(String kw, String albIds)
    {
        String result = null;

        // Both kw and albIds must be non-empty; otherwise null is returned and nothing is sent.
        if (!TextUtils.isEmpty(kw) && !TextUtils.isEmpty(albIds))
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/f/frs/photo";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            request.addPostData("alb_ids", albIds);
            request.addPostData("kw", kw);

            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                result = cleanPhotoAbstractJson(result);
            }
        }

        return result;
    }

    private static String cleanPhotoAbstractJson(String json)
    {
        JSONObject jsonObj = null;

        // Trims the user object inside each entry of photo_data.thread_list. A missing thread_list
        // throws and is caught, and the parsed object is then returned without changes.
        try
        {
            jsonObj = new JSONObject(json);
            JSONObject photoData = jsonObj.optJSONObject("photo_data");
            if (photoData != null)
            {
                // getJSONArray throws instead of returning null, so the loop only runs when
                // thread_list exists and is an array.
                JSONArray jsonArray = photoData.getJSONArray("thread_list");
                if (jsonArray != null)
                {
                    int arrayLen = jsonArray.length();
                    for (int i = 0; i < arrayLen; i++)
                    {
                        JSONObject threadInfo = jsonArray.optJSONObject(i);
                        if (threadInfo != null)
                        {
                            cleanUserInfo(threadInfo);
                        }
                    }
                }
            }
        }
        catch (JSONException exp)
        {
            exp.printStackTrace();
        }

        return (jsonObj == null) ? json : jsonObj.toString();
    }

    public static String getThreadDetail(String tid, String postId, int pageNum, int pageSize, boolean desc, boolean asc, boolean see_lz)
    {
        String result = null;

        // Only tid is required; without it the method returns null.
        if (!TextUtils.isEmpty(tid))
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/f/pb/page";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            request.addPostData("kz", tid);
            request.addPostData("rn", String.valueOf(pageSize));
            // with_floor is always sent as "1".
            request.addPostData("with_floor", "1");

            // Maps the flags to post fields: asc false adds r=1, see_lz adds lz=1, and desc
            // chooses back=0 versus back=1.
            if (!asc)
            {
                request.addPostData("r", "1");
            }

            if (see_lz)
            {
                request.addPostData("lz", "1");
            }

            if (desc)
            {
                request.addPostData("back", "0");
            }
            else
            {
                request.addPostData("back", "1");
            }

            // A real postId takes priority over paging, and "0" counts as no post. For example,
            // postId "0" with pageNum 0 sends pn "1", while postId "55" sends pid and no pn.
            if (postId != null && !postId.equals("0"))
            {
                request.addPostData("pid", postId);
            }
            else if (pageNum > 0)
            {
                request.addPostData("pn", String.valueOf(pageNum));
            }
            else
            {
                request.addPostData("pn", "1");
            }

            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                result = cleanThreadDetailJson(result);
            }
        }

        return result;
    }

    /**
     * Trims anti, user and thread info plus three top-level keys. The forum object is left in
     * place here, unlike cleanFloorJson.
     */
    private static String cleanThreadDetailJson(String json)
    {
        JSONObject jsonObj = null;

        try
        {
            jsonObj = new JSONObject(json);

            cleanAntiInfo(jsonObj);
            cleanUserInfo(jsonObj);
            cleanThreadInfo(jsonObj);

            jsonObj.remove("add_post");
            jsonObj.remove("post_banner");
            jsonObj.remove("location");
        }
        catch (JSONException exp)
        {
            exp.printStackTrace();
        }

        return (jsonObj == null) ? json : jsonObj.toString();
    }

    public static String getPhotoThreadPicList(String kw, String tid, String pid, int prew, int next)
    {
        String result = null;

        // kw and tid must be non-empty, and prew and next must not be negative; otherwise null is
        // returned with no request.
        if (!TextUtils.isEmpty(kw) && !TextUtils.isEmpty(tid) && prew >= 0 && next >= 0)
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/f/pb/picpage";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            request.addPostData("kw", kw);
            request.addPostData("tid", tid);
            request.addPostData("prew", String.valueOf(prew));
            request.addPostData("next", String.valueOf(next));
            // pic_id is sent only when pid is non-empty, so the call without it omits the field.
            if (!TextUtils.isEmpty(pid))
            {
                request.addPostData("pic_id", pid);
            }

            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                result = reformatPicJson(result);
            }
        }

        return result;
    }

    /**
     * Removes nothing; the reply is only parsed and re-serialized, or returned as given if it does
     * not parse.
     */
    private static String reformatPicJson(final String json)
    {
        JSONObject jsonObj = null;

        try
        {
            jsonObj = new JSONObject(json);

        }
        catch (JSONException exp)
        {
            exp.printStackTrace();
        }

        return (jsonObj == null) ? json : jsonObj.toString();
    }

    public static String getPhotoThreadPicComment(String kw, String tid, String pid, int pageNum, int pageSize)
    {
        String result = null;

        // Requires a non-empty kw and tid and positive page values. pid is not checked and is sent
        // as given.
        if (!TextUtils.isEmpty(kw) && !TextUtils.isEmpty(tid) && pageNum > 0 && pageSize > 0)
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/f/pb/piccomment";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            request.addPostData("kw", kw);
            request.addPostData("pic_id", pid);
            request.addPostData("tid", tid);
            request.addPostData("pn", String.valueOf(pageNum));
            request.addPostData("rn", String.valueOf(pageSize));
            request.addPostData("alt", "json");
            // The tbs flag is set on this read request, as it is on the posting methods.
            request.setNeedTbs(true);

            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                result = reformatCommentJson(result);
            }
        }

        return result;
    }

    /**
     * Like reformatPicJson, only a parse and re-serialize; no keys are removed.
     */
    private static String reformatCommentJson(final String json)
    {
        JSONObject jsonObj = null;

        try
        {
            jsonObj = new JSONObject(json);

        }
        catch (JSONException exp)
        {
            exp.printStackTrace();
        }

        return (jsonObj == null) ? json : jsonObj.toString();
    }

    public static String getPersonInfo(String uid)
    {
        String result = null;

        // An empty uid returns null without a request.
        if (!TextUtils.isEmpty(uid))
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/u/user/profile";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            request.addPostData("uid", uid);
            // Fixed options sent with every profile call: has_plist "0" and need_post_count "1".
            request.addPostData("has_plist", "0");
            request.addPostData("need_post_count", "1");

            result = request.postNetData();

            if (request.isRequestSuccess())
            {
                // Returns the reply re-serialized without removing any keys.
                result = reformatProfileJson(result);
            }
        }

        return result;
    }

    private static String reformatProfileJson(String json)
    {
        JSONObject jsonObj = null;
        try
        {
            jsonObj = new JSONObject(json);

        }
        catch (JSONException exp)
        {
            exp.printStackTrace();
        }
        return (jsonObj == null) ? json : jsonObj.toString();
    }

    /**
     * Has no input checks, and postNetData runs even when tid is empty.
     */
    public static String getPostFloor(String tid, String fid, String pid, int pageNum)
    {
        String requestUrl = Config.SERVER_ADDRESS + "c/f/pb/floor";
        HttpRequest request = new HttpRequest(requestUrl);
        request.setNeedSig(true);
        request.setNeedTbs(true);
        request.addPostData("kz", tid);

        // A real pid, anything other than empty or "0", is sent as spid. Otherwise the fid
        // argument is sent under the key pid, together with the page number.
        if (!TextUtils.isEmpty(pid) && !pid.equals("0"))
        {
            request.addPostData("spid", pid);
        }
        else
        {
            request.addPostData("pid", fid);
            request.addPostData("pn", String.valueOf(pageNum));
        }

        String result = request.postNetData();

        if (request.isRequestSuccess())
        {
            result = cleanFloorJson(result);
        }

        return result;
    }

    /**
     * Applies all four trimming helpers. Each ignores a missing section, so only an unparseable
     * body makes this return the input unchanged.
     */
    private static String cleanFloorJson(String json)
    {
        JSONObject jsonObj = null;

        try
        {
            jsonObj = new JSONObject(json);
            cleanAntiInfo(jsonObj);
            cleanForumInfo(jsonObj);
            cleanUserInfo(jsonObj);
            cleanThreadInfo(jsonObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return (jsonObj == null) ? json : jsonObj.toString();
    }

    public static String getReplyMe(int pageNum)
    {
        String result = null;

        // Pages start at 1; zero or negative returns null and nothing is sent.
        if (pageNum > 0)
        {
            String requestUrl = Config.SERVER_ADDRESS + "c/u/feed/replyme";
            HttpRequest request = new HttpRequest(requestUrl);
            request.setNeedSig(true);
            // Turns the cache off so every call fetches fresh replies.
            request.setUseCache(false);
            // The uid comes from SdkManager, so an account must be active for this request to
            // identify the user.
            request.addPostData("uid", SdkManager.getCurrentAccountId());
            request.addPostData("pn", String.valueOf(pageNum));

            // Returned raw, with no key trimming, unlike the other readers.
            result = request.postNetData();
        }

        return result;
    }

    /**
     * 发主贴
     */
    public static String writeThread(final String title, final String content, final String imgPath, final String kw, final String fid,
            final String vcode, final String vcodeMd5, final String vcodeType)
    {
        String imageTag = null;
        String result = null;

        // title, kw and fid must be non-empty; content may be empty. Otherwise null is returned
        // without uploading or posting.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(kw) && !TextUtils.isEmpty(fid))
        {
            // Uses the no-argument constructor, with the URL set afterwards through setUrl.
            HttpRequest request = new HttpRequest();
            request.setNeedSig(true);
            String requestUrl = Config.SERVER_ADDRESS + "c/c/thread/add";
            request.setUrl(requestUrl);
            request.setUseCache(false);
            request.setNeedTbs(true);
            request.addPostData("anonymous", "0");
            request.addPostData("fid", fid);
            request.addPostData("kw", kw);

            // The image is uploaded before the post is sent. If the upload fails, imageTag stays
            // null and the text is posted without the image.
            if (!TextUtils.isEmpty(imgPath))
            {
                imageTag = uploadImageTag(imgPath);
            }

            // The tag is appended to the end of the text, e.g. "hello" becomes
            // "hello#(pic,abc,640,480)".
            request.addPostData("content", (!TextUtils.isEmpty(imageTag)) ? (content + imageTag) : content);

            // When all three verification-code values are present, the answer and its md5 are
            // sent, and vcode_tag is added only for type "4". Without a full answer, vcode_tag is
            // always added.
            if (!TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(vcodeMd5) && !TextUtils.isEmpty(vcodeType))
            {
                request.addPostData("vcode", vcode);
                request.addPostData("vcode_md5", vcodeMd5);

                if (vcodeType.equals("4"))
                {
                    request.addPostData("vcode_tag", "11");
                }
            }
            else
            {
                request.addPostData("vcode_tag", "11");
            }

            request.setNeedTbs(true);
            request.addPostData("title", title);

            // Returns the raw server body, which the caller parses; the result is also logged.
            result = request.postNetData();
            TiebaLog.d(result);
        }

        return result;
    }

    /**
     * 发子贴
     */
    public static String replyPost(final String content, final String imgPath, final String kw, final String fid, final String tid,
            final String vcode, final String vcodeMd5, final String vcodeType)
    {
        String result = null;
        String imageTag = null;

        // kw, fid and tid must be non-empty; content may be empty.
        if (!TextUtils.isEmpty(kw) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid))
        {

            HttpRequest request = new HttpRequest();
            request.setNeedSig(true);

            String requestUrl = Config.SERVER_ADDRESS + "c/c/post/add";
            request.setUrl(requestUrl);

            request.setUseCache(false);
            request.setNeedTbs(true);
            request.addPostData("anonymous", "0");
            request.addPostData("fid", fid);
            request.addPostData("kw", kw);
            request.addPostData("tid", tid);

            // Same image handling as writeThread: upload first, append the tag on success,
            // otherwise post the text alone.
            if (!TextUtils.isEmpty(imgPath))
            {
                imageTag = uploadImageTag(imgPath);
            }

            request.addPostData("content", (!TextUtils.isEmpty(imageTag)) ? (content + imageTag) : content);

            // Same verification-code rules as writeThread.
            if (!TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(vcodeMd5) && !TextUtils.isEmpty(vcodeType))
            {
                request.addPostData("vcode", vcode);
                request.addPostData("vcode_md5", vcodeMd5);

                if (vcodeType.equals("4"))
                {
                    request.addPostData("vcode_tag", "11");
                }
            }
            else
            {
                request.addPostData("vcode_tag", "11");
            }

            request.setNeedTbs(true);
            // Returns the raw reply, or null when the required fields are missing.
            result = request.postNetData();
        }

        return result;
    }

    /**
     * 回复楼层
     */
    public static String replyFloor(final String content, final String kw, final String fid, final String tid, final String pid,
            final String vcode, final String vcodeMd5, final String vcodeType)
    {
        String result = null;

        // Unlike the other two posting methods, content is required here, and no image can be
        // attached.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(kw) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid))
        {
            HttpRequest request = new HttpRequest();
            String requestUrl = Config.SERVER_ADDRESS + "c/c/post/add";
            request.setUrl(requestUrl);
            request.setNeedSig(true);
            request.setUseCache(false);

            request.setNeedTbs(true);
            // Sent with anonymous "1", while writeThread and replyPost send "0".
            request.addPostData("anonymous", "1");
            request.addPostData("fid", fid);
            request.addPostData("kw", kw);

            request.addPostData("tid", tid);
            // The target post id goes out as quote_id with floor "0", on the same endpoint that
            // replyPost uses.
            request.addPostData("quote_id", pid);
            request.addPostData("floor", "0");

            request.addPostData("content", content);

            // Same verification-code rules as writeThread.
            if (!TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(vcodeMd5) && !TextUtils.isEmpty(vcodeType))
            {
                request.addPostData("vcode", vcode);
                request.addPostData("vcode_md5", vcodeMd5);

                if (vcodeType.equals("4"))
                {
                    request.addPostData("vcode_tag", "11");
                }
            }
            else
            {
                request.addPostData("vcode_tag", "11");
            }

            request.setNeedTbs(true);
            result = request.postNetData();
        }

        return result;
    }

    /**
     * Returns "#(pic,id,width,height)" for a successful upload. Any failure along the way
     * (opening, resizing, uploading, finishing or parsing) returns null, and a thrown exception is
     * logged.
     */
    private static String uploadImageTag(final String filePath)
    {
        String result = null;

        try
        {
            FileInputStream inputStream = null;
            int type = 0;

            if (filePath.startsWith("content://"))
            {
                Uri uri = Uri.parse(filePath);
                ContentResolver cr = SdkManager.getInstance().getApp().getContentResolver();
                ParcelFileDescriptor pfd = null;
                try
                {
                    pfd = cr.openFileDescriptor(uri, "r");
                    inputStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                    // The descriptor is closed when the stream is closed. A failure
                    // anywhere in this block makes the method return null instead of uploading.
                    type = 1;

                } catch (Throwable th)
                {
                    // If opening the URI fails, the descriptor is closed when it exists, and any
                    // close error is ignored.
                    if (pfd != null)
                    {
                        try
                        {
                            pfd.close();

                        } catch (Throwable th2)
                        {

                        }
                    }

                    return result;
                }
            }
            else
            {
                inputStream = new FileInputStream(filePath);
                type = 2;
            }

            // A fixed cache name, so each call rewrites the same resized file, which later steps
            // read back by this name.
            String resizedFileName = "tieba_resized_image_sdk";

            // A null result from saveResizedImage means resizing or saving failed, and nothing is
            // uploaded.
            if (ImageFileUtil.saveResizedImage(resizedFileName, inputStream) == null)
            {
                return result;
            }

            File cachedFile = ImageFileUtil.getFile(resizedFileName);
            HttpRequest httpRequest = new HttpRequest(Config.SERVER_ADDRESS + "c/c/img/upload");

            // Files over 1048576 bytes go through chunk upload when the chunk-upload setting is
            // non-zero, or the net type is null or "2". Every other case uploads in one request.
            // For example, a 2,500,000-byte file with the setting at 0 and net type "1" goes up in
            // one piece.
            String temp = null;

            // 大于1M的图片分块上传
            if (cachedFile.length() > 1048576L &&
                    (Config.getImgChunkUploadEnable() != 0
                    || httpRequest.getNetType() == null
                    || httpRequest.getNetType().equals("2")))
            {
                TiebaLog.d("TiebaSDK", "uploadImage", "image size is more than 100k");

                // The md5 of the resized bytes keys the stored upload record, so a record saved by
                // an earlier unfinished attempt for the same image is found and reused.
                byte[] imageBuffer = ImageFileUtil.readFileBytes(cachedFile);
                String md5 = Md5Util.toMd5(imageBuffer);

                UploadRecord record = DatabaseService.getUploadRecord(md5);
                if (record == null)
                {
                    TiebaLog.d("TiebaSDK", "uploadImage", "upload data is null");

                    // A fresh record starts with chunk count 0 and the file's total length.
                    record = new UploadRecord();
                    record.setMd5(md5);
                    record.setChunkCount(0);
                    record.setTotalLength(cachedFile.length());
                }

                String chunkUrl = Config.SERVER_ADDRESS + "c/c/img/chunkupload";

                ChunkUploadTask uploadTask = new ChunkUploadTask(resizedFileName, record, chunkUrl);

                // A failed chunk upload returns null at this point; no record is saved on this
                // path.
                if (!uploadTask.upload().isSuccess())
                {
                    return result;
                }

                String finUrl = Config.SERVER_ADDRESS + "c/c/img/finupload";
                HttpRequest fin_request = new HttpRequest(finUrl);
                fin_request.setNeedSig(true);

                fin_request.addPostData("md5", record.getMd5());
                // The finish call identifies the upload by its md5 and repeats the pic_type chosen
                // from the source.
                fin_request.addPostData("pic_type", String.valueOf(type));

                temp = fin_request.postNetData();
                if (temp != null && fin_request.isRequestSuccess())
                {
                    // Once the finish call succeeds, the stored record is no longer needed and is
                    // deleted.
                    DatabaseService.deleteUploadRecord(md5);
                }
                else
                {
                    // Stores the number of 1048576-byte chunks, rounded up. For example, 2,500,000
                    // bytes gives 2 full chunks plus a remainder, so 3; exactly 2,097,152 gives 2.
                    long chunckSize = record.getTotalLength();
                    long temp_count = chunckSize / 1048576L;
                    int chunk_count = (int) (chunckSize % 1048576L == 0L ? temp_count : temp_count + 1L);

                    record.setChunkCount(chunk_count);

                    DatabaseService.saveUploadRecord(record);

                    return result;
                }

            }
            else
            {
                TiebaLog.d("TiebaSDK", "uploadImage", "image size is less than 100K");

                // Single-request path: pic_type is sent along with the resized file, which is read
                // by its cache name.
                httpRequest.addPostData("pic_type", String.valueOf(type));
                httpRequest.setNeedSig(true);

                temp = httpRequest.uploadImage(resizedFileName);

                if (!httpRequest.isRequestSuccess())
                {
                    return result;
                }
            }

            // Both paths leave the server reply in temp. Its info object supplies the picture id
            // and size used for the tag.
            JSONObject responseJson = new JSONObject(temp);
            InfoData imageInfo = new InfoData();
            imageInfo.parserJson(responseJson.optJSONObject("info"));

            // A reply without a picture id counts as a failure, and null is returned.
            if (!TextUtils.isEmpty(imageInfo.getPic_id()))
            {
                // Builds the inline tag, e.g. id "abc" with 640 by 480 gives "#(pic,abc,640,480)".
                result = String.format("#(pic,%s,%d,%d)", imageInfo.getPic_id(), imageInfo.getWidth(), imageInfo.getHeight());
            }

        }
        catch (Exception e)
        {
            TiebaLog.e("TiebaSDK", "doInBackground", e.getMessage());
        }

        return result;
    }

    /**
     * 更换验证码
     */
    public static String[] changeVcode(final String kw, final String fid, final String tid, final String vcodeType)
    {
        // Returns {md5, url, type} from the reply, or null if the request fails.
        String[] data = null;
        HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/f/anti/vcode");

        request.addPostData("fid", fid);
        request.addPostData("kw", kw);
        // An empty tid asks with pub_type "1" (new thread); a tid switches to pub_type "2" and
        // sends the tid too.
        if (TextUtils.isEmpty(tid))
        {
            request.addPostData("pub_type", "1");
        }
        else
        {
            request.addPostData("pub_type", "2");
            request.addPostData("tid", tid);
        }

        // vcodeType must not be null, because equals is called on it directly.
        if (vcodeType.equals("4"))
        {
            request.addPostData("vcode_tag", "11");
        }

        request.setNeedSig(true);

        String temp = request.postNetData();

        if (request.isRequestSuccess())
        {
            VcodeInfo vcode = new VcodeInfo();
            vcode.parse(temp);
            data = new String[] { vcode.getVcodeMd5(), vcode.getVcodeUrl(), vcode.getVcodeType() };
        }

        return data;
    }

    /**
     * 获取验证码的url
     * @return
     */
    public static String getNineVcodeUrl()
    {
        // Only builds and signs the URL with the version query; nothing is fetched here.
        String url = Config.SERVER_ADDRESS + "c/f/anti/gridcaptcha" + "?version="
                + Config.getVersion();
        url = UrlSigner.sign(url);

        return url;
    }

    /**
     * 在需要的场合设置
     * @param id 某数字id标识
     */
    public static void setFrom(final String id)
    {
        // Stores the id in the SdkManager singleton, shared by later calls.
        SdkManager.getInstance().setFrom(id);
    }

    public static int getResIdByName(Context context, final String resname)
    {
        // Like all the getIdentifier helpers below, it returns 0 when no resource of that name and
        // type exists in the host package.
        return context.getResources().getIdentifier(resname, "id", context.getPackageName());
    }

    public static int getDimenIdByName(Context context, final String dimenname)
    {
        return context.getResources().getIdentifier(dimenname, "dimen", context.getPackageName());
    }

    public static int getDrawableIdByName(Context context, final String drawablename)
    {
        return context.getResources().getIdentifier(drawablename, "drawable", context.getPackageName());
    }

    public static int getStringIdByName(Context context, final String stringname)
    {
        // Adds a fixed prefix, so callers pass the name without it, as writeThread does with
        // "login_to_use".
        return context.getResources().getIdentifier("tieba_" + stringname, "string", context.getPackageName());
    }

    public static int getLayoutIdByName(Context context, final String layoutname)
    {
        return context.getResources().getIdentifier(layoutname, "layout", context.getPackageName());
    }

    public static int getColorIdByName(Context context, final String colorname)
    {
        return context.getResources().getIdentifier(colorname, "color", context.getPackageName());
    }

    public static int getAnimIdByName(Context context, final String animname)
    {
        return context.getResources().getIdentifier(animname, "anim", context.getPackageName());
    }

    /**
     * className is the resource type (e.g. "drawable") and name is the entry, which is the reverse
     * of the argument order getIdentifier takes.
     */
    public static int getResIdByName(Context context, String className, String name)
    {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static int getStyleIDByName(Context context, String name)
    {

        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Maps a package name to the public fields of that package's R$styleable class. Filled lazily
     * and shared by getStyleableIDByName and getAttrIDByName, so reflection runs once per package.
     */
    private static HashMap styleableCache = new HashMap();

    /**
     * Needed because styleable arrays cannot be found through getIdentifier. Returns null when the
     * class or field is missing, or when the field is not an int array, because every error is
     * caught.
     */
    public static int[] getStyleableIDByName(Context context, String name)
    {
        // 按包名缓存R$styleable的字段
        try
        {
            String packageName = context.getPackageName();
            Field[] fields = (Field[])styleableCache.get(packageName);
            if (fields == null)
            {
                // Class.forName fails if the host app has no R$styleable class; the error is
                // caught, and null is returned without caching anything.
                fields = Class.forName(packageName + ".R$styleable").getFields();
                styleableCache.put(packageName, fields);
            }

            // A linear scan for an exact name match; the first matching field wins.
            for (Field f : fields)
            {
                if (f.getName().equals(name))
                {
                    return (int[])f.get(null);
                }
            }
        }
        catch (Throwable e)
        {

        }

        return null;
    }

    /**
     * Reads int fields, such as index constants, from the same cached R$styleable fields. Returns
     * -1 when nothing matches, or when the match is not an int, because getInt then throws.
     */
    public static int getAttrIDByName(Context context, String name)
    {
        try
        {
            String packageName = context.getPackageName();
            Field[] fields = (Field[])styleableCache.get(packageName);
            if (fields == null)
            {
                fields = Class.forName(packageName + ".R$styleable").getFields();
                styleableCache.put(packageName, fields);
            }

            for (Field f : fields)
            {
                if (f.getName().equals(name))
                {
                    return f.getInt(null);
                }
            }
        }
        catch (Throwable e)
        {
        }
        return -1;
    }

    public static void syncLogin(String userName, String bduss, String ptoken, String id, final Context context)
    {
        // setPackage limits delivery to receivers in the host's own package. Credentials travel as
        // the four string extras below.
        Intent intent = new Intent("com.baidu.tiebasdk.broadcast.syncLoginFromAS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("user_name", userName);
        intent.putExtra("user_bduss", bduss);
        intent.putExtra("user_ptoken", ptoken);
        intent.putExtra("user_id", id);

        context.sendBroadcast(intent);
    }

    public static void syncLogout(final Context context)
    {
        // Broadcasts the logout before clearing the stored account.
        Intent intent = new Intent("com.baidu.tiebasdk.broadcast.syncLogoutFromAS");
        context.sendBroadcast(intent);

        AccountData data = DatabaseService.getActiveAccount();
        if (data != null)
        {
            String id = data.getID();
            String bduss = data.getBDUSS();

            // With an id, only that account is deleted. With only a BDUSS, all account data is
            // cleared. With neither, nothing is removed.
            if (id != null)
            {
                DatabaseService.deleteAccount(id);
            }
            else if (bduss != null)
            {
                DatabaseService.clearAccountData();
            }
        }
    }

    /**
     * A compile-time constant, so any reads of it are inlined when the code is compiled.
     */
    public static final boolean DEBUG = true;

    public static void setDefaultBar(String defaultBar)
    {
        // Overwrites the shared default; null is accepted and simply clears it.
        sDefaultBar = defaultBar;
    }
}
