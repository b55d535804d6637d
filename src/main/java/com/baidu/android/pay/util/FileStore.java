/*
 * Persists a short list of HistroyUser objects in an app-private file using Java serialization,
 * and reads it back. saveUser deletes the old file, sorts the caller's list with
 * UserOrderComparator, keeps at most the first three entries and writes them as one ArrayList;
 * loadUser reads that single object back. Both use the file name in userFileName and go through
 * the private open helpers, which use the Context's internal file storage. I/O errors are
 * swallowed: loadUser then returns null, and a failed save leaves no previous file because it was
 * deleted first.
 */
package com.baidu.android.pay.util;

import android.content.Context;

import com.baidu.android.pay.model.HistroyUser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileStore {

	private static FileStore instance;
	/**
	 * 存放的用户信息的文件名。
	 */
	private final String userFileName = "account_user";

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static FileStore getInstance() {
		if (instance == null) {
			instance = new FileStore();
		}
		return instance;
	}

	/**
	 * 在文件中存储用户信息，排序后最多保存前三条。
	 * 
	 * @param users
	 *            封装的用户信息。
	 * @param context
	 */
	public void saveUser(List<HistroyUser> users, Context context) {
		// With a null list or context nothing is deleted or written.
		if (users == null || context == null) {
			return;
		}
		// 保存用户时，先删除历史用户的数据。
		clearData(context);

		// Holds the users that will be written; Collections.sort below reorders the caller's own
		// list in place, not a copy.
		ArrayList<HistroyUser> lastTwoUsers = new ArrayList<HistroyUser>();
		// 先排序
		Collections.sort(users, new UserOrderComparator());
		// The size check runs after each add, so the loop stops once three users are taken: five
		// sorted users keep indexes 0, 1 and 2, and two users keep both.
		for (int i = 0; i < users.size(); i++) {
			lastTwoUsers.add(users.get(i));
			// 最多保留排序后的前三条。
			if (lastTwoUsers.size() > 2) {
				break;
			}
		}
		// 保存用户信息。
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// An empty input list still writes an empty ArrayList, so a later loadUser returns an
			// empty list rather than null.
			fos = openOutputFile(userFileName, context);
			if (fos != null) {
				oos = new ObjectOutputStream(fos);
				oos.writeObject(lastTwoUsers);
			}
		} catch (FileNotFoundException fileNotFound) {
		} catch (IOException ioex) {
		} finally {
			// close stream。
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {

				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ioe) {

				}
			}
		}
	}

	/**
	 * 获取存放的用户名信息。
	 * 
	 * @param context
	 */
	public List<HistroyUser> loadUser(Context context) {
		// A null context gives the same null result as a missing or unreadable file.
		if (null == context) {
			return null;
		}
		ArrayList<HistroyUser> userInfoList = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			// openFileInput throws FileNotFoundException when nothing was saved or clearData has
			// run; the catch leaves userInfoList null.
			fis = openInputFile(userFileName, context);
			if (fis != null) {
				ois = new ObjectInputStream(fis);
				// The stored object is the ArrayList saveUser wrote; any failure to deserialize it
				// ends in one of the catches below and the method returns null.
				userInfoList = (ArrayList<HistroyUser>) ois.readObject();
			}
		} catch (FileNotFoundException fe) {

		} catch (StreamCorruptedException sce) {

		} catch (IOException ioe) {

		} catch (ClassNotFoundException cnf) {

		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException ioe) {

				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {

				}
			}
		}
		return userInfoList;
	}

	/**
	 * 清除本地用户信息。
	 * 
	 * @param context
	 */
	public void clearData(Context context) {
		// Needs a non-null context; deleteFile returns false when there is no file, and that
		// result is ignored.
		context.deleteFile(userFileName);
	}

	/**
	 * 获取应用中打开文件的输入流。
	 * 
	 * @param fileName
	 *            文件名。
	 * @param context
	 * @throws FileNotFoundException
	 */
	private FileInputStream openInputFile(String fileName, Context context)
			throws FileNotFoundException {
		return context.openFileInput(fileName);
	}

	/**
	 * 获取应用中打开文件的输出流。
	 * 
	 * @param fileName
	 *            文件名。
	 * @param context
	 * @throws FileNotFoundException
	 */
	private FileOutputStream openOutputFile(String fileName, Context context)
			throws FileNotFoundException {
		// MODE_PRIVATE limits the file to this app and replaces any existing content on each open.
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

}
