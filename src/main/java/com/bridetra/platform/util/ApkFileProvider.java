package com.bridetra.platform.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the downloaded helper APK to the package installer by a content Uri: since API 24 a
 * file:// Uri may not leave the app.
 */
public class ApkFileProvider extends ContentProvider {

	/** The content Uri of a file in the download cache, readable by the app it is granted to. */
	public static Uri uriFor(Context context, File file) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".dkapk")
				.path(file.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File apk = new File(new File(ApkDownloader.getApkPath()).getParentFile(), uri.getLastPathSegment());
		return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
