/*
 * Changes the account password. It checks that both fields are filled, sends the old and new
 * password through PlatformSdk.uploadMetrics, and shows a loading dialog while the callback is
 * pending. The callback hides the dialog and shows either a success message with activity result
 * 0, or the server's message.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 修改密码界面 (ModifyPasswordActivity): the old and the new password go to the account server
 * (ChangePasswordRequest through PlatformSdk.uploadMetrics); its answer is shown as a tip.
 */
public class ModifyPasswordController extends ViewController {

	private ImageView imgClose;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private Button okButton;

	public ModifyPasswordController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(ResourceUtil
				.getLayoutId(getContext(), "bdp_view_controller_account_modify_password"), null);
		imgClose = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "img_close"));
		oldPasswordInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edt_old_password"));
		newPasswordInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edt_new_password"));
		okButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_ok"));
		return view;
	}

	@Override
	protected void onInitView(Activity activity, View contentView) {
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityFromController();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The super call comes after both click listeners are in place.
		super.onInitView(activity, contentView);
	}

	private void submit() {
		// Passwords are taken exactly as typed, with no trimming, so surrounding spaces are part
		// of the password.
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_empty_password"));
			(TextUtils.isEmpty(oldPassword) ? oldPasswordInput : newPasswordInput).requestFocus();
			return;
		}
		boolean accepted = PlatformSdk.uploadMetrics(getContext(), oldPassword, newPassword, new Callback<Void>() {
			@Override
			public void onResult(int resultCode, String message, Void data) {
				// The loading dialog is hidden before either outcome is shown.
				loadStatusHide();
				if (resultCode == 0) {
					ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(),
							"bdp_account_pwd_modify_success"));
					// Only success records result 0 with the server's message. A failure leaves
					// the screen open so the user can correct the input.
					setFinishActivityCallbackResult(0, message, null);
				} else {
					ToastUtil.showToast(getContext(), message);
				}
			}
		});
		// A false return means no request was sent and no callback will hide a dialog, so the
		// loading dialog is shown only when the request was accepted.
		if (accepted) {
			loadStatusShow(ResourceUtil.getStringId(getContext(), "bdp_dialog_loading"));
		} else {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));
		}
	}
}
