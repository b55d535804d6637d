/*
 * Formats and parses dates with a caller-supplied pattern under Locale.CHINA. An empty or null
 * pattern makes either method return null.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间操作工具类
 * 
 * 
 */
public class DateFormatUtils {

	public static String formatDate(Date date, String format) {
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between threads.
		return TextUtils.isEmpty(format) ? null : new SimpleDateFormat(format,
				Locale.CHINA).format(date);
	}

	public static Date parseDate(String dateString, String format) {
		if (!TextUtils.isEmpty(format)) {
			DateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
			try {
				// A ParseException is swallowed and leads to the null below.
				return dateFormat.parse(dateString);
			} catch (ParseException e) {
				// ignore
			}
		}
		return null;
	}

}
