package com.bridetra.platform.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.DkErrorCode;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.ResourceUtils;

/**
 * The dialogs the DK pages show over their activity.
 */
public class DialogManager {

	/** Where the helper app (com.bridetra.game.helper) is downloaded from. */
	static final String HELPER_URL = "http://sdk.example/unionsdk/downloadHelper";

	private static final DialogManager INSTANCE = new DialogManager();

	/** What a dialog's confirm button does. */
	public interface DialogAction {
		void onAction();
	}

	/** What a dialog's cancel button does. */
	public interface DialogCancelAction {
		void onAction();
	}

	public DialogAction confirmAction;
	public DialogCancelAction cancelAction;

	private Activity activity;
	private String owner;
	private ProgressDialog progressDialog;

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		return INSTANCE;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** The user the next dialog is shown for. */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** The activity the dialogs show over: the one set, else the open DK page. */
	private Activity page() {
		if (activity == null || activity.isFinishing()) {
			activity = DkSdkManager.getInstance().getSessionManager().getCurrentActivity();
		}
		return activity;
	}

	private boolean canShow() {
		return page() != null && !activity.isFinishing();
	}

	/**
	 * Tells the user that the DK session has expired; OK closes the page and reports state_code
	 * 1004 to the game's session listener.
	 */
	public void showSessionExpiredDialog() {
		if (!canShow()) {
			return;
		}
		final Activity page = activity;
		new AlertDialog.Builder(page)
				.setMessage(ResourceUtils.getStringId(page, "dk_session_expired"))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						page.finish();
						DKProCallbackListener.onSessionFailed(RequestBuilder.getInstance()
								.buildCallbackResult(DkErrorCode.DK_NEEDLOGIN, owner, null, null));
					}
				}).show();
	}

	/** Offers to download and install the helper app (of at least the given version). */
	public void showInstallDialog(String message, String title, String version) {
		if (!canShow()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(ResourceUtils.getStringId(activity, "dk_btn_string_download"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ApkDownloader.setHelperUrl(HttpRequester.resolve(HELPER_URL));
								ApkDownloader.startHelperDownload();
							}
						})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/** A message with an OK button that also hands the click to the listener. */
	public void showMessageDialog(String message, final View.OnClickListener listener) {
		if (!canShow()) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void showProgressDialog(String message, boolean cancelable) {
		if (!canShow()) {
			return;
		}
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(activity, null, message, true, cancelable);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public int getScreenWidth() {
		return page().getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return page().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Two choices: the confirm button runs confirmAction and the cancel button cancelAction, as
	 * set when the button is pressed.
	 */
	public Dialog showChoiceDialog(String title, String message, String confirmText, String cancelText,
			int left, int width, int top, int height) {
		AlertDialog dialog = new AlertDialog.Builder(page()).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (confirmAction != null) {
							confirmAction.onAction();
						}
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (cancelAction != null) {
							cancelAction.onAction();
						}
					}
				}).show();
		return dialog;
	}

	/** A title and message; OK runs the listener, if any. */
	public void showTipDialog(boolean cancelable, String title, String message, DialogInterface.OnClickListener listener) {
		if (!canShow()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, listener).show();
	}

	/** A failure with a retry button that runs confirmAction. */
	public void showRetryDialog(String title, String message, String retryText) {
		if (!canShow()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(retryText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (confirmAction != null) {
							confirmAction.onAction();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
