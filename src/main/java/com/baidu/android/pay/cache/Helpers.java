/*
 * Helper routines for the cache layer: building a request URL with its parameters, creating a
 * uniquely named file for a download, and checking a JSON response body. buildUrl lets the
 * manager's listener adjust the task, then folds GET parameters into the query string.
 * createSaveFile picks the app cache or the external cache directory, appends a sequence number
 * until the name is free, and creates the file. checkResponse trims the text, rejects anything not
 * wrapped in braces, and turns a non-zero result code into a CacheException; along the way it
 * saves any token field into the shared Account.
 */
package com.baidu.android.pay.cache;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.android.pay.cache.exception.CacheError;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Helpers {
    /**
     * Carries a status, 492 at every throw in this class, and a message. The message is kept in
     * its own field and is not passed to Exception.
     */
    public static class GenerateSaveFileError extends Exception {

        private static final long serialVersionUID = 536740899724816864L;
        int mStatus;
        String mMessage;

        public GenerateSaveFileError(int status, String message) {
            mStatus = status;
            mMessage = message;
        }
    }

    /**
     * <p>
     * 构建URL资源标识
     * </p>
     */
    static String buildUrl(Context context, CacheManager manager,
            CacheRequest task) {
        // onCacheEvent runs before task.url and task.headers are read, so changes it makes to the task
        // are used below.
        manager.getListener().onCacheEvent(context, task);
        String url = task.url;
        // For a GET with at least one pair, the pairs in task.headers go into the query string;
        // POST URLs are returned unchanged.
        if (task.method == ResMethod.get
                && (task.headers != null && task.headers.size() > 0)) {
            // Encode 1 appends "&" plus gbk-encoded pairs without checking for '?', so "x?a=1"
            // with b=2 becomes "x?a=1&b=2". The UTF-8 string built next is only logged.
            if (task.encode == 1) {

                String params = URLEncodedUtils.format(task.headers, "gbk");
                url = url + "&" + params;

                LogUtil.errord("url gbk =" + url);
                String utf8Url = new StringBuilder(String.valueOf(task.url)).append("&")
                        .append(URLEncodedUtils.format(task.headers, "utf-8"))
                        .toString();
                LogUtil.errord("url utf-8=" + utf8Url);

            } else {

                // Uri.Builder encodes each name and value as UTF-8 and adds '?' or '&' as needed.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (NameValuePair pair : task.headers) {
                    builder.appendQueryParameter(pair.getName(), pair.getValue());
                }
                url = builder.toString();

                LogUtil.errord("url222=" + url);
            }
        }
        return url;
    }

    /**
     * Synchronized so that two callers in this process cannot claim the same free name between the
     * existence check and file creation. The name is the type, '-', the current millis and a
     * sequence number, such as "api-<millis>1".
     */
    static synchronized File createSaveFile(Context context, ResType type,
            String url, int loc)
            throws GenerateSaveFileError, IOException {
        final File dir = Helpers.getSaveDirectory(context, loc);
        String filename = type.name() + "-" + System.currentTimeMillis();

        filename = uniqueFilePath(dir.getPath() + File.separator + filename);
        final File file = new File(filename);
        createFile(file);
        return file;
    }

    /**
     * Returns the directory to save a download to.
     */
    private static File getSaveDirectory(Context context, int loc)
            throws GenerateSaveFileError {
        File baseDir;
        // Location 1 means the app's internal cache directory; any other value means the external
        // cache path from RequestPreparer.
        if (loc == 1) {
            baseDir = getCacheDirectory(context);
        } else {
            baseDir = getDownloadDirectory();
        }
        return baseDir;
    }

    /**
     * Returns the external cache directory, creating it if needed.
     */
    private static File getDownloadDirectory() throws GenerateSaveFileError {
        // If the directory is missing and mkdirs fails, a 492 error is thrown.
        final File dir = new File(RequestPreparer.cachePath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {

                throw new Helpers.GenerateSaveFileError(492,
                        "unable to create cache downloads directory "
                                + dir.getPath());
            }
        }
        return dir;
    }

    /**
     * Returns the directory to write to if downloading to the cache.
     */
    private static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * @return a unique filename starting with a given prefix. This filename is
     *         not opened, but it is guaranteed as unique at the time of method
     *         invocation.
     */
    private static String uniqueFilePath(String prefix)
            throws GenerateSaveFileError {
        // Tries at most 81 names, nine for each magnitude 1, 10, up to 10^8. The sequence starts
        // at 1 and grows by a random step in 1..magnitude. Since randomInt(1) is always 0, the
        // first nine tries are 1 through 9, and the steps widen tenfold each round after that.
        int sequence = 1;
        for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10) {
            for (int iteration = 0; iteration < 9; ++iteration) {
                String candidate = prefix + sequence;
                File file = new File(candidate);
                if (!file.exists()) {
                    return candidate;
                }
                sequence += Helpers.randomInt(magnitude) + 1;
            }
        }

        throw new Helpers.GenerateSaveFileError(492,
                "failed to generate an unused filename on internal download storage");
    }

    /**
     * @return a random integer using a time seed.
     */
    public static int randomInt(int count) {
        // Seeded with uptime millis, so calls within the same millisecond return the same value.
        // count must be positive or nextInt throws.
        final long seed = SystemClock.uptimeMillis();
        return new Random(seed).nextInt(count);
    }

    /**
     * Create a file as well as its parent directories
     *
     * @param file
     * @return true if the file did not exist and was created
     * @throws IOException
     */
    static boolean createFile(File file) throws IOException {
        // The result of mkdirs is ignored; if the parent still does not exist, createNewFile
        // throws IOException. createNewFile returns false when the file already exists, and
        // createSaveFile ignores that value.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        return file.createNewFile();
    }
    
    // 空白字符
    private static final String TRIMMED_BANK = " \r\n\t\u3000\u00a0\u2007\u202f";

    /**
     * A null response passes with no error. After trimming, only text that starts with '{' and
     * ends with '}' is parsed. Anything else, empty text included, raises error code -2 with the
     * trimmed text attached.
     */
    public static void checkResponse(Context context, String response) throws CacheException {
        if (response != null) {
            response = trimChars(response, true, true,
                    TRIMMED_BANK);
            if (response.startsWith("{") && response.endsWith("}")) {
                CacheError error = parseResponseError(context, response);
                if(error != null){
                    throw new CacheException(error);
                }
            } else {
                throw new CacheException(new CacheError(-2, "\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef", response));
            }
        }
    }

    /**
     * Moves begin forward and end backward over characters found in chars, so " {a}\n" becomes
     * "{a}". Empty text, or text made only of such characters, yields "" because end finishes
     * below begin.
     */
    private static String trimChars(String ss, boolean trimStart, boolean trimEnd, String chars) {
        if (ss == null) {
            return null;
        } else {
            int begin = 0;
            int end = ss.length() - 1;
            while (trimStart && begin <= end) {
                if (chars.indexOf(ss.charAt(begin)) >= 0) {
                    begin++;
                } else {
                    break;
                }
            }

            while (trimEnd && end >= begin) {
                if (chars.indexOf(ss.charAt(end)) >= 0) {
                    end--;
                } else {
                    break;
                }
            }

            return ss.substring(begin, end + 1);
        }
    }

    private static CacheError parseResponseError(Context context, String response) {
        CacheError ret;
        try {
            JSONObject json = new JSONObject(response);
            // The message comes from the first non-null of msg, result_info and err_msg. isNull is
            // true both for a missing key and for a JSON null, so an explicit null falls through
            // to the next key.
            String msg = "";
            if (!json.isNull("msg")) {
                msg = json.getString("msg");
            } else if (!json.isNull("result_info")) {
                msg = json.getString("result_info");
            } else if (!json.isNull("err_msg")) {
                msg = json.getString("err_msg");
            }

            // The code uses the same fallback order: ret, then result, then err_no. getString
            // turns a number 5 into "5".
            String code = "";
            if (!json.isNull("ret")) {
                code = json.getString("ret");
            } else if (!json.isNull("result")) {
                code = json.getString("result");
            } else if (!json.isNull("err_no")) {
                code = json.getString("err_no");
            }

            // A non-empty token field is saved to the Account even when the response reports an
            // error.
            if ( json.has("token")) {
                
                String token = json.getString("token");
                if(!TextUtils.isEmpty(token)){
                    Account.getInstance(context).setBfbToken(token);
                }
            }
            
            // No code field gives -9, and code "0" means success, so null is returned. Any other
            // code becomes the error, for example {"ret":"5","msg":"x"} gives code 5 and message
            // x. A non-numeric code makes Integer.valueOf throw, and the generic catch rethrows
            // that as a RuntimeException.
            if (TextUtils.isEmpty(code)) {
                ret = new CacheError(-9, "\u7cfb\u7edf\u9519\u8bef", response);
            } else {
                if (!TextUtils.equals(code, "0")) {
                    ret = new CacheError(Integer.valueOf(code), msg, response);
                } else {
                    ret = null;
                }
            }
        } catch (JSONException e) {
            // Text shaped like an object that is not valid JSON becomes error -2 with no body
            // attached.
            ret = new CacheError(-2, "\u6570\u636e\u89e3\u6790\u51fa\u9519", null);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return ret;
    }

}
