package com.baidu.android.pay.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.EbpayHttpClient;
import com.baidu.android.pay.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;

/**
 * <p>
 * 基本的下载任务（包括大文件和API接口服务）
 * </p>
 *
 */
public class Downloader {
    private final Context context;

    public Downloader(Context context) {
        this.context = context;

    }

    /**
     * 执行下载任务
     *
     * @param task
     *            下载任务
     * @param url
     *            请求地址
     * @return 下载结果
     */
    protected DownloadResult download(CacheRequest task, String url) {
        // task.headers goes in as the body entity; GET requests do not use it here.
        return downloadTo(task, url, task.headers, null);
    }

    private DownloadResult downloadTo(CacheRequest task, String url,
            Object entity, File dstFile) {
        DownloadResult result = new DownloadResult(url, task.resType);
        // Starts at 491 so every exit before the copy finishes leaves a non-200 status and
        // finishDownload deletes the partial file. Only a complete copy sets 200.
        int mFinalStatus = 491;

        EbpayHttpClient httpclient = null;
        try {
            httpclient = EbpayHttpClient.newInstance(
                    "Apache-HttpClient/Android", context, url);

            HttpResponse response;
            if (task.method == ResMethod.get) {
                HttpGet httpget = new HttpGet(url);
                // 请求带上header
                if (task.encode != 1) {
                    httpget.addHeader("X_BAIDU_IE", "utf-8");
                }
                // 请求携带token
                if (task.authLevel == 2) {
                    StringBuffer buff = new StringBuffer();
                    appendToken(buff);
                    if (!TextUtils.isEmpty(Account.getInstance(context)
                            .getBfbToken())) {
                        buff.append(";token="
                                + Account.getInstance(context).getBfbToken());
                    }

                    httpget.addHeader("Cookie", buff.toString());
                }

                // Only non-cacheable requests ask for gzip; cacheable API bodies are always read
                // as gzip in openResponseStream.
                if (!task.cacheable) {
                    EbpayHttpClient
                            .modifyRequestToAcceptGzipResponse(httpget);
                }

                response = httpclient.execute(httpget);
            } else {
                HttpPost httppost = new HttpPost(url);

                String encode = "UTF-8";
                // Form and string bodies use GBK when encode is 1, otherwise UTF-8.
                if (task.encode == 1) {
                    encode = "gbk";
                } else {
                    httppost.addHeader("X_BAIDU_IE", "utf-8");
                }

                if (entity != null) {
                    // A List body is sent as form fields and a String as a raw body; any other
                    // type sends no body.
                    if (entity instanceof List) {
                        HttpEntity httpEntity = new UrlEncodedFormEntity(
                                (List<? extends NameValuePair>) entity, encode);
                        httppost.setEntity(httpEntity);
                    } else if (entity instanceof String) {
                        httppost.setEntity(new StringEntity((String) entity,
                                encode));
                    }
                }

                // 请求携带token
                if (task.authLevel == 2) {
                    StringBuffer buff = new StringBuffer();
                    appendToken(buff);
                    if (!TextUtils.isEmpty(Account.getInstance(context)
                            .getBfbToken())) {
                        buff.append(";token="
                                + Account.getInstance(context).getBfbToken());
                    }

                    httppost.addHeader("Cookie", buff.toString());
                }

                if (!task.cacheable) {
                    EbpayHttpClient
                            .modifyRequestToAcceptGzipResponse(httppost);
                }

                response = httpclient.execute(httppost);
            }

            // 保存服务端放在header里的token信息
            Header[] headers = response.getAllHeaders();
            // A "token" header takes priority; Set-Cookie is searched only when no token is stored
            // after this loop.
            for (int i = 0; i < headers.length; i++) {
                Header h = headers[i];
                if ("token".equals(h.getName()) && !TextUtils.isEmpty(h.getValue())) {
                    Account.getInstance(context).setBfbToken(h.getValue());
                    break;
                }
            }
            if (TextUtils.isEmpty(Account.getInstance(context).getBfbToken())) {
                Header[] cookies = response.getHeaders("Set-Cookie");
                for (int i = 0; i < cookies.length; i++) {
                    String cookie = cookies[i].getValue();
                    // Uses the text before the first ';', e.g. "token=abc; Path=/" gives "abc". A
                    // cookie with no ';' or no value throws and is skipped by the empty catch.
                    try {
                        // 截取token值的分号之前
                        String pair = cookie.substring(0, cookie.indexOf(";"));
                        String[] parts = pair.split("=");
                        if (parts.length > 0 && "token".equals(parts[0])
                                && !TextUtils.isEmpty(parts[1])) {
                            Account.getInstance(context).setBfbToken(parts[1]);
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            InputStream entityStream = openResponseStream(task, response);

            final byte data[] = new byte[2048];

            // With no target file, the body goes to a new unique file in the app cache directory.
            if (dstFile == null) {
                // 默认下载文件存储到缓存目录
                result.file = Helpers.createSaveFile(context, task.resType, url,
                        1);
            } else {
                result.file = dstFile;
            }
            copyStream(result, data, entityStream);
            mFinalStatus = 200;

        } catch (StopRequest e) {
            LogUtil.errord("Aborting request for download " + url + ": "
                    + e.getMessage());
            mFinalStatus = e.mFinalStatus;
        } catch (ConnectTimeoutException e) {
            Log.e("NetDebug", " ConnectTimeoutException ~~~~~~!");
            result.notModified = true;
        } catch (Throwable e) {
            LogUtil.errord("Exception for uri " + url + ": " + e);
        } finally {
            // Runs on every path: closes the client, then closes the output and deletes the file
            // unless the copy finished.
            if (httpclient != null)
                httpclient.close();

            finishDownload(result, mFinalStatus);
        }

        return result;
    }

    private void appendToken(StringBuffer buff) {
        Account account = Account.getInstance(context);
        // Token type 0 is sent as BDUSS and type 1 as access_token; any other type appends
        // nothing.
        if (account.getTokenType() == 0) {
            buff.append("BDUSS=" + account.getTokenValue());
        } else if (account.getTokenType() == 1) {
            buff.append("access_token=" + account.getTokenValue());
        }
        LogUtil.d("commonsdk", "setToken()");
    }

    private InputStream openResponseStream(CacheRequest task,
            HttpResponse response) throws StopRequest {
        InputStream entityStream = null;

        try {
            // 可缓存的API响应按gzip流读取
            if (task.resType == ResType.api && task.cacheable) {
                entityStream = getContentStream(response.getEntity());
            } else {
                entityStream = EbpayHttpClient.getUngzippedContent(response
                        .getEntity());
            }
        } catch (IOException e) {
            cleanup();
            throw new StopRequest(491,
                    "while getting entity: " + e.toString(), e);
        }
        return entityStream;
    }

    public InputStream getContentStream(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        // A null content stream is returned unwrapped as null.
        if (content != null)
            content = new GZIPInputStream(content);

        return content;
    }

    /**
     * Carries the status to record when a download is stopped early.
     */
    class StopRequest extends Throwable {
        public int mFinalStatus;

        public StopRequest(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }

        public StopRequest(int finalStatus,
                String message,
                Throwable throwable) {
            super(message, throwable);
            mFinalStatus = finalStatus;
        }
    }

    private void copyStream(DownloadResult result, byte[] data,
            InputStream entityStream) throws StopRequest, IOException {

        result.outputStream = new FileOutputStream(result.file);
        while (true) {
            int bytesRead = readChunk(data, entityStream);
            // read returns -1 only at end of stream; the 2048-byte buffer is reused for every
            // chunk.
            if (bytesRead == -1) { // success, end of stream already reached
                return;
            }

            writeChunk(result, data, bytesRead);
        }
    }

    private int readChunk(byte[] data, InputStream entityStream)
            throws StopRequest {
        try {
            return entityStream.read(data);
        } catch (IOException ex) {
            cleanup();
            throw new StopRequest(491,
                    "while reading response: " + ex.toString(), ex);
        }
    }

    private void writeChunk(DownloadResult result, byte[] data, int bytesRead)
            throws IOException {
        result.outputStream.write(data, 0, bytesRead);
    }

    /**
     * Closes the output and deletes the downloaded file unless the status is
     * 200.
     */
    private void finishDownload(DownloadResult result, int status) {
        closeOutput(result);
        // A failed download leaves no file behind, and result.file becomes null.
        if (result.file != null && status != 200) {
            result.file.delete();
            result.file = null;
        }
    }

    private void closeOutput(DownloadResult result) {
        try {
            if (result.outputStream != null) {
                result.outputStream.close();
                result.outputStream = null;
            }
        } catch (IOException ex) {
            // Ignore
        }
    }

    private void cleanup() {
    }
}
