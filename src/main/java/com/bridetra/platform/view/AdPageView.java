/*
 * Shows a cached advertisement image and description from the "dk_ad_layout" resource, and opens
 * the ad's click URL in a browser activity when the image is tapped. Construction inflates the
 * layout and wires the close and image listeners. It then hands loadAd to a Handler, so the cache
 * read runs as a separate message on the constructing thread's Looper after the constructor
 * returns. The AdInfo that loadAd reads is the one the click listener consults later. Subclasses
 * supply onClosed, which close calls after releasing the bitmap field.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;

import java.util.Iterator;
import java.util.List;

public abstract class AdPageView extends LinearLayout {

	private ImageView closeButton;
	private TextView descriptionText;
	private ImageView adImage;
	private Bitmap adBitmap;
	private Context context;
	private AdInfo adInfo;

	public AdPageView(Context context) {
		super(context);
		initView(context);
	}

	public AdPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(getContext()).inflate(
				ResourceUtils.getLayoutId(context, "dk_ad_layout"), this, true);
		closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context,
				"btn_close"));
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		descriptionText = (TextView) findViewById(ResourceUtils.getViewId(
				context, "tv_des"));
		adImage = (ImageView) findViewById(ResourceUtils.getViewId(context,
				"iv_ad"));
		adImage.setOnClickListener(new OnClickListener() {
			
			// These are fields of the listener, so the browser chosen on one tap stays set for
			// later taps, even if a later query finds nothing.
			String packageName=null;
			String className=null;

			@Override
			public void onClick(View v) {
				if (adInfo != null) {
					if (adInfo.getClickUrl() != null) {
						// A fixed web address is resolved only to learn which activities can view
						// web pages; the ad's own URL is not used for this lookup.
						Intent eventIntent = new Intent(
								"android.intent.action.VIEW", Uri
										.parse("http://api.sdk-vendor.example"));
						ResolveInfo foundResolveInfo=null;
						foundResolveInfo = 
								context.getPackageManager().resolveActivity(eventIntent, 0);
						List<ResolveInfo> eventResolveInfo = null;
						// The full list is queried only when some default handler exists;
						// otherwise nothing is chosen, and a first tap launches no activity.
						if(foundResolveInfo!=null&&null!=foundResolveInfo.activityInfo){
							eventResolveInfo = context.getPackageManager().queryIntentActivities(
									eventIntent, PackageManager.MATCH_DEFAULT_ONLY);
						}	
						if (eventResolveInfo != null) {
							Iterator<ResolveInfo> it = eventResolveInfo
									.iterator();
							// Each match overwrites the stored package and class, so the loop ends
							// holding the first system app if there is one, or else the last match
							// in the list.
							while (it.hasNext()) {
								foundResolveInfo = it.next();
								packageName = foundResolveInfo.activityInfo.packageName;
								className = foundResolveInfo.activityInfo.name;
								
								boolean isSystemApp = (1 == (foundResolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM));
								//找到系统自带的浏览器即停止查找
								if (isSystemApp) 
								{
									break;
								}
							}
						}
						Uri content_uri=Uri.parse(adInfo.getClickUrl());
						String scheme = content_uri.getScheme();
						boolean isWebUrl = "http".equalsIgnoreCase(scheme)
								|| "https".equalsIgnoreCase(scheme);
						// The intent names an explicit component, so the chosen browser opens
						// directly; click URLs with schemes other than http or https are never
						// launched.
						if((packageName!=null)&&(className!=null)&&isWebUrl){
							Intent intent=new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(content_uri);
							intent.setClassName(packageName, className);
							context.startActivity(intent);
						}						
					}
				}
			}
		});

		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadAd();
					}
				});
			}
		}.start();

	}

	private void loadAd() {
		adInfo = (AdInfo) SdkUtils.loadObject(SdkUtils.cacheDir,
				SdkUtils.adInfoFileName);
		if (adInfo != null) {
			String imagePath = adInfo.getImageUrl();
			Bitmap bitmap = null;
			if (imagePath != null) {
				// Only the last path segment names the cached file, matching how
				// DialogHelper.downloadFile stores it: an image URL ending in /img/ad.png is
				// looked up as ad.png in the cache directory.
				int index = imagePath.lastIndexOf("/");
				if (index != -1) {
					imagePath = imagePath.substring(index + 1);
				}
				bitmap = SdkUtils.loadBitmap(SdkUtils.cacheDir, imagePath, null);
			}
			if (bitmap != null) {
				adImage.setImageBitmap(bitmap);
			}

			if (adInfo.getDescription() != null) {
				descriptionText.setText(adInfo.getDescription());
			}
		} else {
			// With no cached ad, a placeholder AdInfo is kept so that adInfo is non-null
			// afterwards, and the bundled default drawable is shown as the image background.
			adInfo = new AdInfo();
			adInfo.setImageUrl("http://m.baidu.com");

			adImage.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_default_ad"));

		}
	}

	public void recycleBitmap() {
		if (adBitmap != null) {
			adBitmap.recycle();
			adBitmap = null;
		}
	}

	/**
	 * Releases the bitmap field and then lets the subclass react; the close button's listener
	 * calls this as well.
	 */
	public void close() {
		recycleBitmap();
		onClosed();
	}

	public abstract void onClosed();
}
