/*
 * Downloads an APK over HTTP into a download_cache folder on external storage, reports progress
 * through a Handler, and then opens the system package installer on the saved file. There are two
 * download paths. downloadApk starts a new thread for any URL and destination. The helper path
 * reuses one static thread that fetches helperUrl into the fixed file from getApkPath. Both paths
 * store the server's Content-Length under the "helpersize" preference. isDownloadedApkValid later
 * compares that value with the file length before it reads the archive's package name and version.
 * compareVersions supports both isPackageUpToDate and that archive check.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.DkSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkDownloader {

    /**
     * Source URL read by the helper download thread when it runs, so setHelperUrl has to be called
     * before startHelperDownload.
     */
    public static String helperUrl;

    public static void setHelperUrl(String url) {
        helperUrl = url;
    }

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Gives the fixed helper target under the external storage root while storage is mounted, and
	 * an empty string otherwise. The helper thread opens this path for writing without checking
	 * it, and passes it to the installer.
	 */
	public static String getApkPath() {
		if (isSdCardMounted()) {
			return Environment.getExternalStorageDirectory().getPath()
					+ "/download_cache/action.apk";
		}

		return "";
	}

	/**
	 * Parses the archive before handing it to the installer. If parsing yields no PackageInfo or
	 * no applicationInfo, or any step throws, it shows the failure toast and deletes the file, so
	 * a broken cached download is not reused. FLAG_ACTIVITY_NEW_TASK lets the context be something
	 * other than an Activity.
	 */
	public static void installApk(Context context, String destApk) {
        File apkFile = new File(destApk);

        PackageInfo info = null;
        try {
        	PackageManager pm = context.getPackageManager();
            info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (info == null) {
            	// 下载的缓存文件失败，删除
            	ToastUtils.showShortToast(context, context.getResources().getString(ResourceUtils.getStringId(context, "dk_assistant_failed")));
            	apkFile.delete();
            	return;
            }
            else if (null == info.applicationInfo) {
            	// 下载的缓存文件失败，删除
            	ToastUtils.showShortToast(context, context.getResources().getString(ResourceUtils.getStringId(context, "dk_assistant_failed")));
            	apkFile.delete();
                return;

            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);

        } catch (Exception ex) {
        	ToastUtils.showShortToast(context, context.getResources().getString(ResourceUtils.getStringId(context, "dk_assistant_failed")));
        	apkFile.delete();

            return;
        }
	}

	/**
	 * True only when the package is installed and its versionName compares at or above version. A
	 * NameNotFoundException leaves info null, which yields false.
	 */
	public static boolean isPackageUpToDate(Context context, String packageName, String version) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        if(info!=null){
            if (compareVersions(info.versionName, version) >= 0) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }

    }
	
    /**
     * Compares dot-separated versions numerically, segment by segment, and treats missing segments
     * as 0. For "1.10" against "1.9", segment 0 gives 1 = 1 and segment 1 gives 10 > 9, so the
     * result is 1. For "2.0" against "2", the padded segment 0 = 0, so the result is 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? leadingNumber(pa[i]) : 0;
            long vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads only the digits at the start of a segment. "12beta" gives 1 and then 12, stopping at
     * 'b'. "rc1" and "" both give 0.
     */
    private static long leadingNumber(String s) {
        long n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /**
     * Each call runs on its own new background thread. The thread creates download_cache, sends a
     * GET for url, and on a 200 response streams the body into destApk in 8 KB chunks. It then
     * launches the installer without parsing the archive. Failures after the request is built are
     * swallowed with no callback.
     */
    public static void downloadApk(final Context context, final String url, final Handler handler, final String destApk) {
        new Thread(new Runnable() {
			
			@Override
			public void run() {

                // A failure while creating the directory or building the request (for example an
                // unparseable url) is printed, and the thread ends before any network call.
                HttpGet getRequest;
                try {
                    File file = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/download_cache");

                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    getRequest = new HttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    HttpResponse headResponse = new DefaultHttpClient().execute(getRequest);
                    // Stored before the status check, so isDownloadedApkValid can later compare
                    // the file length against it. HttpEntity reports a negative length when the
                    // size is unknown.
                    long size = headResponse.getEntity().getContentLength();
                    PreferenceUtils.getInstance(context).putLong("helpersize", size);

                    if (headResponse.getStatusLine().getStatusCode() == 200) {

                        InputStream is = headResponse.getEntity().getContent();
                        try {
                        FileOutputStream fos = new FileOutputStream(destApk);
                        try {
                        long data = 0;
                        int present = 0;
                        byte[] buffer = new byte[1024 * 8];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            data += len;
                            // Multiplies before dividing to keep integer precision. With size
                            // 200000 and data 50000, the result is 5000000 / 200000 = 25. An
                            // unknown or zero size reports 0 instead of dividing by it.
                            present = size > 0 ? (int) ((data * 100) / size) : 0;

                            // Sends one what=1 message per chunk, and its "present" int carries
                            // the percentage so far.
                            Message msg = new Message();
                            msg.what = 1;

                            Bundle bundle = new Bundle();
                            bundle.putInt("present", present);
                            msg.setData(bundle);

                            handler.sendMessage(msg);

                        }

                        } finally {
                            fos.close();
                        }
                        } finally {
                            is.close();
                        }

                        // Reached only after the whole body was copied without an exception.
                        installPackageFile(destApk, context);
                    }
                } catch (Exception e) {
                }
            }
		}).start();
    }



	/**
	 * Starts the shared helper thread. If that thread is already running, Thread.start throws
	 * IllegalThreadStateException, which is caught here, so a repeat call during a download does
	 * nothing.
	 */
	public static void startHelperDownload() {
		try {
			getHelperDownloadThread().start();
		} catch (Exception e) {
		}
	}

    /**
     * The single helper download thread. It is replaced only when it is null or has terminated,
     * and installPackageFile resets it to null.
     */
    private static Thread downloadThread;
    public static Thread getHelperDownloadThread() {
		// Builds a new thread only if none exists or the last one finished. Otherwise the caller
		// gets the same instance, which may still be running.
		if (downloadThread == null || downloadThread.getState() == Thread.State.TERMINATED) {
			downloadThread = new Thread(new Runnable() {
				@Override
				public void run() {
                    try {
                        File file = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/download_cache");

                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        HttpGet getRequest = new HttpGet(helperUrl);

                        HttpResponse headResponse = new DefaultHttpClient().execute(getRequest);
                        long size = headResponse.getEntity().getContentLength();
                        // Both the preference write and the install below use the context held by
                        // the DkSdkManager singleton.
                        Context context =  DkSdkManager.getInstance().getContext();
                        PreferenceUtils.getInstance(context).putLong("helpersize", size);
                        if (headResponse.getStatusLine().getStatusCode() == 200) {
                            InputStream is = headResponse.getEntity().getContent();
                            try {
                            // Unlike downloadApk, this path writes to the fixed getApkPath() file
                            // and sends no progress messages.
                            FileOutputStream fos = new FileOutputStream(getApkPath());
                            try {
                            byte[] buffer = new byte[1024 * 8];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            } finally {
                                fos.close();
                            }
                            } finally {
                                is.close();
                            }
                            installPackageFile(getApkPath(), DkSdkManager.getInstance().getContext());
                        }
                    } catch (Exception e) {
                    }
                }
			});
		}
		return downloadThread;
	}
	
	/**
	 * Opens the installer for the given file without validating it. It then clears downloadThread,
	 * so the next getHelperDownloadThread call builds a fresh thread even while this one is still
	 * finishing.
	 */
	private static void installPackageFile(final String package_file_path,
			Context context) {
		File paszkage_file = new File(package_file_path);

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(paszkage_file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		downloadThread = null;
	}
	
	/**
	 * Valid only when the file exists and its length equals the stored "helpersize", and the
	 * archive parses with the expected helper package name and a versionName at or above limitVer.
	 * For example, a stored size of 1048576 against a 524288-byte file returns false before any
	 * parsing.
	 */
	public static boolean isDownloadedApkValid(String path, Context context, String limitVer) {
		boolean isValid = false;
		File apkFile = new File(path);
		if (!apkFile.exists() || 
				PreferenceUtils.getInstance(context).getLong("helpersize") != apkFile.length()) {
			return false;
		}
		
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 1);
		if (info != null) {
			String packageName = info.applicationInfo.packageName;
			String version = info.versionName;
			
            // Putting the constant first means a null packageName compares as false.
            if ("com.bridetra.game.helper".equals(packageName)
                    && compareVersions(version, limitVer) >= 0) {
            	isValid = true;
            }
		}
		
		return isValid;
	}
	
	/**
	 * A null or empty url shows a failure toast. Any other url is handed to whichever app handles
	 * ACTION_VIEW for it.
	 */
	public static void openDownloadUrl(Context context, String url) {
		if (url == null || "".equals(url)) {
			ToastUtils.showShortToast(context, "下载失败，请稍后重试！");
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
}
