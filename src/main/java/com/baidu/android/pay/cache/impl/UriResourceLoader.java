/*
 * Turns a cached file URI into what the caller needs for the request's resource type. For image it
 * decodes a Drawable in RGB_565, and for api it reads the content as a String. Any other type, or
 * a missing context, type or URI, returns the URI itself. Both loaders open the URI through the
 * ContentResolver, log failures, return null on error and close their streams in finally.
 */
package com.baidu.android.pay.cache.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.ResType;
import com.baidu.android.pay.cache.UriResolver;
import com.baidu.android.pay.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UriResourceLoader implements UriResolver {

    private static final String tag = UriResourceLoader.class.getSimpleName();

    private Drawable loadDrawable(Context context, Uri cacheFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha, which halves the memory of the default
        // four-byte ARGB_8888 format.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Drawable d = null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(cacheFile);
            d = new BitmapDrawable(BitmapFactory.decodeStream(in, null, opts));
        } catch (FileNotFoundException e) {
            LogUtil.e(tag, "file not found error when create Drawable from URI=" + cacheFile, e);
        } catch (Exception e) {
            LogUtil.e(tag, "Do retry, after unknow error when create Drawable from URI=" + cacheFile, e);
            try {
                // After an error other than FileNotFoundException, decoding is retried once from
                // the same stream before null is returned.
                d = new BitmapDrawable(BitmapFactory.decodeStream(in, null, opts));
            } catch (Exception e1) {
                LogUtil.e(tag, "Failed. Unknow error when create Drawable from URI=" + cacheFile, e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {
                }
            }
        }
        return d;
    }

    /**
     * Lines are concatenated without separators, so "a", newline, "b" becomes "ab".
     * InputStreamReader uses the platform default charset. Returns null on any failure.
     */
    private String loadString(Context context, Uri cacheFile) {
        String content = null;
        InputStream in = null;
        BufferedReader br = null;
        try {
            String line = null;
            StringBuffer sb = new StringBuffer();
            in = context.getContentResolver().openInputStream(cacheFile);
            br = new BufferedReader(new InputStreamReader(in));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
        } catch (FileNotFoundException e) {
            Log.e(tag, "file not found error when get api data from URI=" + cacheFile, e);
        } catch (Exception e) {
            Log.e(tag, "Translate to JSONObject failed.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
        return content;
    }

    @Override
    public Object resolve(Context context, CacheRequest param, Uri cacheFile) {
        // The URI is the default result, so types without a loader pass through unchanged.
        Object obj = cacheFile;
        ResType resType = null;
        if (param != null) {
            resType = param.resType;
        }
        if (context != null && resType != null && cacheFile != null) {
            switch (resType) {
                case image:
                    obj = loadDrawable(context, cacheFile);
                    break;

                case api:
                    obj = loadString(context, cacheFile);
                    break;

                default:
                    break;
            }
        }
        return obj;
    }

}
