/*
 * Reads an optional bdp_debug.xml from the external storage root and, when it exists, replaces the
 * passport, pay and task server addresses in ApiConstants with the text of the matching tags.
 * Parsing is a single pull-parser pass over the file. Any exception is printed and stops the pass,
 * so values assigned before the failure stay in place.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DebugConfigLoader {

	public static void loadDebugConfig(Context context) {

		if (ExternalStorage.isAvailable()) {
			StringBuilder sbPath = new StringBuilder(ExternalStorage.getRootPath())
					.append(File.separator).append("bdp_debug.xml");
			File debugFile = new File(sbPath.toString());

			if (debugFile.exists()) {
				InputStream in = null;
				try {
					in = new FileInputStream(debugFile);
					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(in, "UTF-8");
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							// Tag names match case-insensitively, and nextText reads the element's
							// text, so a repeated tag overwrites the value set by an earlier one.
							if (xmlParser.getName()
									.equalsIgnoreCase("PASSPORT")) {
								ApiConstants.passportServer = xmlParser.nextText();
								Logger.logDebug(DebugConfigLoader.class
										.getSimpleName(), "PASSPORT:"
										+ ApiConstants.passportServer);
							} else if (xmlParser.getName().equalsIgnoreCase(
									"PAY")) {
								ApiConstants.payServer = xmlParser.nextText();
								Logger.logDebug(DebugConfigLoader.class
										.getSimpleName(), "PAY:" + ApiConstants.payServer);
							} else if (xmlParser.getName().equalsIgnoreCase(
									"TASK")) {
								ApiConstants.taskServer = xmlParser.nextText();
								Logger.logDebug(DebugConfigLoader.class
										.getSimpleName(), "TASK:"
										+ ApiConstants.taskServer);
							}
							// This runs for every start tag, including the root and unrecognised
							// tags, so any file with at least one element turns debug mode on.
							ApiConstants.debugEnabled = true;
							break;
						}
						eventType = xmlParser.next();
					}
					in.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This covers the exception paths, where the close inside the try block was
					// skipped.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
