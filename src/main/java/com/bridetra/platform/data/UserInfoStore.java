/*
 * Keeps the one DK login of the running process in memory and, on each non-null set, writes it to
 * the saved login file as AES-encrypted JSON. clear only forgets the in-memory copy, so the file
 * from the last login stays for SdkUtils.loadLoginUserInfo to read at the next start.
 */
package com.bridetra.platform.data;

import android.content.Context;

import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.util.AesCipher;
import com.bridetra.platform.util.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Holds the DK login of this run and writes it to the saved login file (userInfo2.txt) that
 * SdkUtils.loadLoginUserInfo reads at the next start.
 */
public class UserInfoStore {

	private static UserInfoStore instance;

	private SynLoginUserInfo loginUserInfo;

	private UserInfoStore() {
	}

	/**
	 * Synchronized lazy creation; the context is not used.
	 */
	public static synchronized UserInfoStore getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoStore();
		}
		return instance;
	}

	public SynLoginUserInfo getLoginUserInfo() {
		return loginUserInfo;
	}

	public void setLoginUserInfo(SynLoginUserInfo info) {
		this.loginUserInfo = info;
		// Null clears the in-memory login only; the file keeps the previous login.
		if (info == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// With org.json, a null value removes the key, so a null uid, token or username is
			// left out of the file.
			json.put("uid", info.getDkuid());
			json.put("token", info.getDktoken());
			json.put("username", info.getUsername());
			json.put("bduserid", info.getBduid() == null ? "" : info.getBduid());
			// A missing type is saved as 0, the visitor ordinal.
			json.put("logintype", info.getLogintype() == null ? 0 : info.getLogintype().ordinal());
			json.put("postbaidu91uid", info.getUid_91() == null ? "" : info.getUid_91());
			json.put("postbaidu91token", info.getToken_91() == null ? "" : info.getToken_91());
			json.put("baidu91ramseckey", info.getRamseckey_91() == null ? "" : info.getRamseckey_91());
			// The SD-card folder SdkUtils reads the saved login from.
			File dir = new File(SdkUtils.cacheDir).getParentFile();
			dir.mkdirs();
			// Overwrites any earlier saved login.
			FileOutputStream out = new FileOutputStream(new File(dir, "userInfo2.txt"));
			out.write(new AesCipher().encrypt(json.toString()).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved file is not touched.
	 */
	public void clear() {
		loginUserInfo = null;
	}
}
