/*
 * Fetches splash-logo and advertising data from the SDK server, caches each response object in the
 * SDK cache directory, and downloads the image it references next to it. loadAll fires both
 * requests, and HttpRequester completes them through the listeners. Each successful response is
 * saved under the file name that StartView and AdPageView later read, then a DownloadThread
 * fetches its image in the background. Error and progress callbacks do nothing, so this code
 * leaves any earlier cache untouched on failure.
 */
package com.bridetra.platform.view;

import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.util.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public final class DialogHelper {

	public static void loadAll() {
		fetchScreenshot();
		fetchAdvertising();

		prepare();
	}

	public static void fetchScreenshot() {
		String requestURL = RequestBuilder.getInstance()
				.buildScreenshotParams();
		// The response is cast to LogoInfo, so the requester must return that type for this
		// request ID or the cast throws.
		HttpRequester.getInstance().sendRequest("http://api.game-sdk.example/sdk/getPictureScreen",
				43, requestURL, new NetworkListener() {

					@Override
					public void onStateChanged(NetworkListener.RequestProgress progress, int requestID) {
					}

					@Override
					public void onSuccess(int responseResult, BaseResponse responseInfo,
							int requestID) {
						LogoInfo logoInfo = (LogoInfo) responseInfo;
						if (logoInfo != null) {
							// The metadata is saved before the image download starts, so a reader
							// may briefly find a LogoInfo whose image file is not yet on disk.
							SdkUtils.saveObject(SdkUtils.cacheDir,
									SdkUtils.logoInfoFileName, logoInfo);
							if (logoInfo != null
									&& logoInfo.getImagePath() != null) {
								new DownloadThread(logoInfo.getImagePath())
										.start();
							}

						}
					}

					@Override
					public void onError(int requestResult, int nBdVersion,
							int commandID, String responseMsg) {
					}

					@Override
					public void onTransfer(long total, long RemainSize,
							int requestID) {
					}
				});

	}

	public static void fetchAdvertising() {
		String requestURL = RequestBuilder.getInstance()
				.buildAdvertisingParams();
		HttpRequester.getInstance().sendRequest("http://api.game-sdk.example/sdk/getPictureAdvertising",
				44, requestURL, new NetworkListener() {

					@Override
					public void onStateChanged(NetworkListener.RequestProgress progress, int requestID) {
					}

					@Override
					public void onSuccess(int responseResult, BaseResponse responseInfo,
							int requestID) {

						AdInfo adInfo = (AdInfo) responseInfo;
						if (adInfo != null) {
							SdkUtils.saveObject(SdkUtils.cacheDir,
									SdkUtils.adInfoFileName, adInfo);
							if (adInfo.getImageUrl() != null) {
								new DownloadThread(adInfo.getImageUrl()).start();
							}
						}
					}

					@Override
					public void onError(int requestResult, int nBdVersion,
							int commandID, String responseMsg) {
					}

					@Override
					public void onTransfer(long total, long RemainSize,
							int requestID) {
					}
				});

	}

	public static void prepare() {

	}

	/**
	 * Runs one download off the calling thread; a null URL makes the thread end without doing
	 * anything.
	 */
	public static class DownloadThread extends Thread {

		String url = null;

		public DownloadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			if (url != null) {
				downloadFile(url);
			}
		}
	}

	private static void downloadFile(String url) {
		if (url != null) {
			if (url.startsWith("http://")) {
				String storedName = null;
				boolean needDownload = false;

				if (url != null) {
					// The cache file name is the text after the last slash: a URL ending in
					// /pics/logo.png is stored as logo.png, the same rule the readers use to find
					// it.
					int index = url.lastIndexOf("/");
					if (index != -1) {
						storedName = url.substring(index + 1);
					} else {
						storedName = url;
					}

					if (storedName != null) {
						File f = new File(SdkUtils.cacheDir, storedName);
						if (!f.exists()) {
							needDownload = true;
						}
					}
				}

				if (needDownload && url != null) {
					InputStream is = null;

					try {
						InputSource inputSource = new InputSource(new URL(url)
								.openStream());
						is = inputSource.getByteStream();
						int readNum;
						byte[] buf = new byte[1024];
						// The whole body is buffered in memory in 1024-byte reads and written only
						// when non-empty, so an empty response creates no cache file.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while ((readNum = is.read(buf, 0, buf.length)) > 0) {
							baos.write(buf, 0, readNum);
						}
						byte[] bitmapBytes = baos.toByteArray();
						if (bitmapBytes != null && bitmapBytes.length > 0) {
							SdkUtils.saveBytes(SdkUtils.cacheDir, storedName,
									bitmapBytes);
						}
					} catch (Exception e) {
						// A network or write failure is only printed; the file stays missing, so
						// the next call tries the download again.
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
	}

}
