/*
 * The final step of binding a phone number. The user asks for a code to be sent to the new number,
 * then submits the number with that code. Both requests pick one of three PlatformSdk calls from
 * the binding type read out of the bundle, and the earlier step's code and old number are passed
 * along where that type needs them. Each request works the same way: a false return means nothing
 * was sent and a message is shown. A successful send starts a countdown that keeps the resend
 * button disabled until it runs out.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 绑定新手机界面: the last step of BindPhoneActivity. A code is sent to the new phone and checked with it.
 * bundle_key_binding_type tells what was checked before: none (no phone is bound), 1 the bound mail
 * (bundle_key_email_code), 2 the old phone (bundle_key_old_phone_no, bundle_key_old_phone_code).
 */
public class BindNextController extends ViewController {

	private ImageView imgClose;
	private EditText phoneInput;
	private Button getVerifyCodeButton;
	private TextView sentTipText;
	private EditText verifyCodeInput;
	private Button nextButton;

	/**
	 * Stays 0 when there is no bundle or no type key, which selects the no-phone-bound calls.
	 */
	private int bindingType;
	/**
	 * Code proven in the earlier step, either the mail code (type 1) or the old phone's code (type
	 * 2). It stays null for type 0.
	 */
	private String securityCode;
	/**
	 * Only set for type 2, where submit sends it with the new number.
	 */
	private String oldPhoneNo;

	public BindNextController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(ResourceUtil
				.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone"), null);
		imgClose = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "img_close"));
		phoneInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edt_phone"));
		getVerifyCodeButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_get_verifycode"));
		sentTipText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_sent_tip"));
		verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edt_verifycode"));
		nextButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_next"));
		return view;
	}

	@Override
	protected void onInitView(Activity activity, View contentView) {
		Bundle bundle = getBundle();
		if (bundle != null) {
			bindingType = bundle.getInt("bundle_key_binding_type", 0);
			if (bindingType == 1) {
				securityCode = bundle.getString("bundle_key_email_code");
			} else if (bindingType == 2) {
				securityCode = bundle.getString("bundle_key_old_phone_code");
				oldPhoneNo = bundle.getString("bundle_key_old_phone_no");
			}
		}
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityFromController();
			}
		});
		getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVerifyCode();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		super.onInitView(activity, contentView);
	}

	/**
	 * Trimmed and read fresh on each use, so a number typed with surrounding spaces still passes
	 * the empty check and is sent without them.
	 */
	private String phone() {
		return phoneInput.getText().toString().trim();
	}

	private void requestVerifyCode() {
		if (TextUtils.isEmpty(phone())) {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_empty_phone"));
			phoneInput.requestFocus();
			return;
		}
		Callback<Void> callback = new Callback<Void>() {
			@Override
			public void onResult(int resultCode, String message, Void data) {
				// On success the tip appears and the countdown takes over the button. It stays
				// disabled until the countdown's onStop re-enables it.
				if (resultCode == 0) {
					sentTipText.setVisibility(View.VISIBLE);
					new Countdown(BindNextController.this).start();
				} else {
					// The button was disabled when the request was accepted, so a failed send has
					// to re-enable it and restore its label here.
					getVerifyCodeButton.setEnabled(true);
					getVerifyCodeButton.setText(ResourceUtil.getStringId(getContext(),
							"bdp_account_bind_phone_verifycode_get"));
					ToastUtil.showToast(getContext(), message);
				}
			}
		};
		boolean accepted;
		// Type 1 sends the number with the mail code, type 2 with the old phone's code, and any
		// other value sends the number alone.
		if (bindingType == 1) {
			accepted = PlatformSdk.uploadEvent(getContext(), phone(), securityCode, callback);
		} else if (bindingType == 2) {
			accepted = PlatformSdk.uploadSecondaryEvent(getContext(), phone(), securityCode, callback);
		} else {
			accepted = PlatformSdk.uploadLog(getContext(), phone(), callback);
		}
		// The button is locked only when the call accepted the request. Otherwise it stays usable
		// and the token-invalid message is shown.
		if (accepted) {
			getVerifyCodeButton.setEnabled(false);
			getVerifyCodeButton.setText(ResourceUtil.getStringId(getContext(),
					"bdp_account_bind_phone_verifycode_getting"));
		} else {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));
		}
	}

	private void submit() {
		// Unlike the phone number, the code is not trimmed, so an input of only spaces is not
		// treated as empty.
		String code = verifyCodeInput.getText().toString();
		if (TextUtils.isEmpty(phone())) {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_empty_phone"));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_empty_verifycode"));
			verifyCodeInput.requestFocus();
			return;
		}
		Callback<Void> callback = new Callback<Void>() {
			@Override
			public void onResult(int resultCode, String message, Void data) {
				// The loading dialog is hidden first so it closes whatever the outcome.
				loadStatusHide();
				if (resultCode == 0) {
					ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(),
							"bdp_account_bind_phone_success"));
					// Records result 0 with the server's message for the activity's callback; a
					// failure only shows the message and leaves the screen open for another try.
					setFinishActivityCallbackResult(0, message, null);
				} else {
					ToastUtil.showToast(getContext(), message);
				}
			}
		};
		boolean accepted;
		// Same choice as requestVerifyCode: type 2 also sends the old number, and type 0 sends no
		// earlier code.
		if (bindingType == 1) {
			accepted = PlatformSdk.uploadPhoneCode(getContext(), phone(), code, securityCode, callback);
		} else if (bindingType == 2) {
			accepted = PlatformSdk.uploadPayload(getContext(), phone(), code, oldPhoneNo, securityCode, callback);
		} else {
			accepted = PlatformSdk.uploadReport(getContext(), phone(), code, callback);
		}
		if (accepted) {
			// The loading dialog appears only for an accepted request, since only then will the
			// callback hide it.
			loadStatusShow(ResourceUtil.getStringId(getContext(), "bdp_dialog_loading_verify"));
		} else {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));
		}
	}

	/** Countdown for resending the code, as on the verify screens. */
	static class Countdown extends WeakTimer<BindNextController> {

		public Countdown(BindNextController v) {
			super(v);
		}

		@Override
		protected void onStart(BindNextController v) {
		}

		@Override
		protected void onTick(BindNextController v, int count) {
			// Stops when the count reaches 60 or the screen is finishing. Before that the label
			// shows the seconds left, for example count 15 gives 45.
			if (count >= 60 || v.getActivity().isFinishing()) {
				stop();
			} else {
				v.getVerifyCodeButton.setText(v.getContext().getString(ResourceUtil.getStringId(v.getContext(),
						"bdp_account_bind_phone_verifycode_reget"), Integer.valueOf(60 - count)));
			}
		}

		@Override
		protected void onStop(BindNextController v) {
			// Runs when the countdown stops and undoes what the successful send did: the label is
			// reset, the button re-enabled and the tip hidden.
			v.getVerifyCodeButton.setText(ResourceUtil.getStringId(v.getContext(),
					"bdp_account_bind_phone_verifycode_get"));
			v.getVerifyCodeButton.setEnabled(true);
			v.sentTipText.setVisibility(View.INVISIBLE);
		}
	}
}
