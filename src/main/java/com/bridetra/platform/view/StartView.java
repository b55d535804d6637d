/*
 * Builds a full-screen splash layout with a tiled background, a logo in the upper half and a slot
 * for a LoadingBar in the lower half. On construction, an AsyncTask reads the cached LogoInfo off
 * the main thread. It loads the logo image only when today falls within the logo's date range, and
 * shows either that image or a bundled default logo. showLoading and hideLoading add or remove the
 * bar through SplashHandler messages and start or stop its animation. Detaching cancels the load
 * and recycles the bitmaps held here.
 */
package com.bridetra.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.util.DimenUtils;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;

@SuppressLint("NewApi")
public class StartView extends LinearLayout {
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private LinearLayout contentLayout;
	private LinearLayout loadingContainer;
	private LoadingBar loadingBar;
	private LayoutParams weightParams;
	private SplashHandler handler;
	private AsyncTask<Void, Void, Bitmap> loadTask;
	private Context context;

	private ImageView logoImage;
	private Bitmap adBitmap;
	private Bitmap splashBitmap;
	private Bitmap spareBitmap;
	/**
	 * Logo size caps in dp, converted to pixels in buildLayout before any image is shown.
	 */
	private final int designWidth = 310;
	private final int designHeight = 150;
	private int maxWidth;
	private int maxHeight;

	public StartView(Context context) {
		super(context);
		init(context);
	}

	public StartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	private void init(Context context) {
		this.context = context;
		buildLayout();
		splashBitmap = BitmapFactory.decodeResource(getResources(),
				ResourceUtils.getDrawableId(this.context, "dk_splash_bg"));
		// Tiling in both directions lets a small background image fill any screen size.
		BitmapDrawable dr = new BitmapDrawable(splashBitmap);

		dr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		dr.setDither(true);
		setBackgroundDrawable(dr);
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Once the task is cancelled, onPostExecute is not called for it, so no logo is set after
		// the bitmaps below are recycled.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (adBitmap != null) {
			adBitmap.recycle();
		}

		if (splashBitmap != null) {
			splashBitmap.recycle();
		}

		if (spareBitmap != null) {
			spareBitmap.recycle();
		}

		super.onDetachedFromWindow();

	}

	private void buildLayout() {
		setOrientation(VERTICAL);

		// The same weight params give the top and bottom halves equal height, and later split the
		// bottom half equally between the content area and the loading slot.
		weightParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		weightParams.weight = 1;

		topLayout = createContainer();
		bottomLayout = createContainer();
		contentLayout = createContainer();
		loadingContainer = createContainer();

		addView(topLayout, weightParams);
		addView(bottomLayout, weightParams);
		// Bottom gravity places the logo at the lower edge of the top half, just above the middle
		// of the view.
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		bottomLayout.addView(contentLayout, weightParams);
		bottomLayout.addView(loadingContainer, weightParams);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		loadingContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		// The bar is created once and attached only by showLoading, so its thread state survives
		// being removed and re-added.
		loadingBar = new LoadingBar(getContext());

		logoImage = new ImageView(getContext());
		maxWidth = DimenUtils.dpToPx(getContext(), designWidth);
		maxHeight = DimenUtils.dpToPx(getContext(), designHeight);

		LayoutParams wrapParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		topLayout.addView(logoImage, wrapParams);

	}

	private void loadImage() {
		handler = new SplashHandler();
		// doInBackground does the file reads off the UI thread, and onPostExecute runs showBitmap
		// on the UI thread.
		loadTask = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = decodeBitmap(params);
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				showBitmap(result);
			}

			protected Bitmap decodeBitmap(Void... params) {
				Bitmap bitmap = null;
				LogoInfo logoInfo;
				logoInfo = (LogoInfo) SdkUtils.loadObject(SdkUtils.cacheDir,
						SdkUtils.logoInfoFileName);
				if (logoInfo != null) {
					String startDate = logoInfo.getStartDate();
					String endDate = logoInfo.getEndDate();
					String imagePath = logoInfo.getImagePath();
					// Outside the date range, or with missing or unreadable dates, no bitmap is
					// loaded and the default logo is used.
					if (isInDateRange(startDate, endDate)) {
						if (imagePath != null) {
							// As in the downloader, only the file name after the last slash is
							// used to find the cached image.
							int index = imagePath.lastIndexOf("/");
							if (index != -1) {
								imagePath = imagePath.substring(index + 1);
							}
						}

						bitmap = SdkUtils.loadBitmap(SdkUtils.cacheDir,
								imagePath, null);
					}

				}
				if (bitmap == null) {
					return null;
				}
				return bitmap;
			}

			protected void showBitmap(Bitmap bitmap) {
				adBitmap = null;

				if (bitmap != null) {
					adBitmap = bitmap;
					// Bounds and FIT_END scaling apply only to images larger than the caps;
					// smaller ones keep their natural size.
					if (adBitmap.getWidth() > maxWidth
							|| adBitmap.getHeight() > maxHeight) {
						logoImage.setAdjustViewBounds(true);
						logoImage.setMaxHeight(maxHeight);
						logoImage.setMaxWidth(maxWidth);
						logoImage.setScaleType(ImageView.ScaleType.FIT_END);
					}
					logoImage.setImageBitmap(adBitmap);
				} else {
					logoImage.setAdjustViewBounds(true);
					logoImage.setMaxHeight(maxHeight);
					logoImage.setMaxWidth(maxWidth);
					logoImage.setScaleType(ImageView.ScaleType.FIT_END);
					logoImage.setImageResource(ResourceUtils.getDrawableId(context, "dk_splash_logo"));
				}
			}
		};
		loadTask.execute();

	}

	private LinearLayout createContainer() {
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(VERTICAL);
		return container;
	}

	public void showLoading() {
		// The bar is added only when the slot is empty and the bar has not been stopped; start3 is
		// still called every time and does nothing for a stopped bar.
		if (loadingContainer.getChildCount() <= 0
				&& !loadingBar.isStopped()) {
			handler.obtainMessage(SplashHandler.MSG_ADD).sendToTarget();
		}
		loadingBar.start3();
	}

	public void hideLoading() {
		if (loadingContainer.getChildCount() >= 0) {
			// Removal is posted as a message, so the view change happens when SplashHandler
			// processes it, after stop has already been requested.
			handler.obtainMessage(SplashHandler.MSG_REMOVE).sendToTarget();
		}
		loadingBar.stop();
	}

	public void reset() {

	}

	/**
	 * Handles add and remove requests on the Looper of the thread that ran loadImage during
	 * construction.
	 */
	class SplashHandler extends Handler {

		public static final int MSG_ADD = 0;
		public static final int MSG_REMOVE = 1;

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_ADD:
				addLoadingBar();
				break;

			case MSG_REMOVE:
				loadingContainer.removeView(loadingBar);
				break;
			}
		}

		private void addLoadingBar() {

			LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// The bar sits 30 dp below the top of the loading slot.
			wrapParams.topMargin = DimenUtils.dpToPx(getContext(), 30);

			loadingContainer.addView(loadingBar, wrapParams);
		}
	}

	/**
	 * Dates may be given as yyyyMMdd or with dashes. After the dashes are removed, both bounds and
	 * today compare as eight-digit integers, which sort in calendar order, and both ends are
	 * inclusive.
	 */
	public boolean isInDateRange(String start, String end) {
		String curDataStr = DateFormat.format("yyyyMMdd",
				System.currentTimeMillis()).toString();
		String startDate = start;
		String endDate = end;
		// A null or non-numeric bound returns false, so the caller falls back to the default logo.
		if (start == null || end == null) {
			return false;
		}
		if (start.contains("-")) {
			startDate = start.replace("-", "");
		}
		if (end.contains("-")) {
			endDate = end.replace("-", "");
		}

		int startDateInt;
		int endDateInt;
		try {
			startDateInt = Integer.parseInt(startDate);
			endDateInt = Integer.parseInt(endDate);
		} catch (NumberFormatException e) {
			return false;
		}
		int curDataInt = Integer.parseInt(curDataStr);

		if (curDataInt >= startDateInt && curDataInt <= endDateInt) {
			return true;
		} else {
			return false;
		}
	}

}
