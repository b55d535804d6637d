/*
 * Verifies the user by a code sent to the already bound phone before moving to the next step of
 * phone binding. Tapping the code button calls PlatformSdk.queryAccount. On success, the bound
 * phone is shown and a Countdown relabels the button until it stops. Typing a code toggles the
 * clear icon and enables Next. Next submits the code through PlatformSdk.uploadExtra, and
 * onVerifyChecked forwards the bound phone and code to BindNextController in the bundle. The
 * fields boundPhone and verifyCode carry state between the request, submit and result steps.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 验证身份验证码界面
 *
 */
public class BindPhoneVerifyController extends ViewController {

	private ImageView imgClose; // 关闭按钮
	private TextView txtDesc; // 描述部分文字
	private LinearLayout bindedPhoneLayout; // 绑定手机容器
	private TextView bindedPhoneText;
	private TextView sentTipText;
	private Button getVerifyCodeButton; // 请求验证码按钮
	private EditText verifyCodeInput; // 验证码输入框
	private ImageView verifyCodeClearImage; // 清空按钮
	private Button nextButton; // 下一步
	
	/**
	 * Set only from a successful queryAccount result. It stays null if no code was requested or
	 * the result carried no info, and is then passed on as null.
	 */
	private String boundPhone;
	/**
	 * Holds the code as it was at submit time, so later edits to the input do not change what
	 * onVerifyChecked forwards.
	 */
	private String verifyCode;
	
	public BindPhoneVerifyController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		// The view ids are looked up by name through ResourceUtil, so the layout must define every
		// one of them or the fields stay null.
		View view = LayoutInflater.from(activity).inflate(ResourceUtil
				.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone_check_phone"), null);
		imgClose = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "img_close"));
		txtDesc = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_des"));
		bindedPhoneLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(getContext(), "lin_binded_phone"));
		bindedPhoneText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_binded_phone"));
		getVerifyCodeButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_get_verifycode"));
		sentTipText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "txt_sent_tip"));
		verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edt_verifycode"));
		verifyCodeClearImage = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "img_verifycode_del"));
		nextButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btn_next"));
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

		getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVerifyCode();
			}
		});
		verifyCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// The clear icon shows only while the input has focus and is non-empty. The focus
				// listener below keeps the same rule when focus moves.
				if (verifyCodeInput.isFocused() && editable.length() > 0) {
					verifyCodeClearImage.setVisibility(View.VISIBLE);
				} else {
					verifyCodeClearImage.setVisibility(View.INVISIBLE);
				}
				// Keeps Next enabled exactly when the input is non-empty.
				updateNextButton();
			}
		});

		verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && verifyCodeInput.getText().length() > 0) {
					verifyCodeClearImage.setVisibility(View.VISIBLE);
				} else {
					verifyCodeClearImage.setVisibility(View.INVISIBLE);
				}
			}
		});

		verifyCodeClearImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyCodeInput.setText("");
			}
		});
		

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyCode = verifyCodeInput.getText().toString();
				// This repeats the button's enable rule, so an empty submit only shows a toast and
				// refocuses the input.
				if (TextUtils.isEmpty(verifyCode)) {
					ToastUtil
							.showToast(getContext(),
									ResourceUtil
											.getStringId(
													getContext(),
													"bdp_error_empty_verifycode"));
					verifyCodeInput.requestFocus();
					return;
				}
				
				// 提交验证码校验
				boolean isPerforming = PlatformSdk.uploadExtra(
						getContext(), verifyCode, new Callback<Void>() {

							@Override
							public void onResult(int resultCode, String reason, Void extraData) {
								onVerifyChecked(resultCode, reason);
							}
						});
				// The loading state is shown only when uploadExtra reports it started.
				// onVerifyChecked hides it again when the result arrives.
				if (isPerforming) {
					loadStatusShow(ResourceUtil.getStringId(getContext(), "bdp_dialog_loading_verify"));
				}
			}
		});
		// Called once at setup so Next starts disabled while the input is empty.
		updateNextButton();
		super.onInitView(activity, contentView);
	}
	
	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		boolean accepted = PlatformSdk.queryAccount(getContext(), new Callback<SecurityInfo>() {

			@Override
			public void onResult(int resultCode, String message, SecurityInfo results) {
				// Result code 0 means success. Any other code restores the button so the user can
				// ask again, and shows the returned message.
				if (resultCode == 0) {
					sentTipText.setVisibility(View.VISIBLE);
					// The countdown starts only after the server confirms; until then the button
					// stays disabled with the "getting" text.
					new Countdown(BindPhoneVerifyController.this).start();
					if (results != null) {
						boundPhone = results.getInfo();
						bindedPhoneText.setText(boundPhone);
						bindedPhoneLayout.setVisibility(View.VISIBLE);
						txtDesc.setVisibility(View.GONE);
					}
				} else {
					getVerifyCodeButton.setEnabled(true);
					getVerifyCodeButton.setText(ResourceUtil.getStringId(
							getContext(),
							"bdp_account_bind_phone_check_phone_verifycode_get"));
					ToastUtil.showToast(getContext(), message);
				}
			}
		});

		// When the request is not accepted, the button is left enabled and no callback is
		// expected, so only the token error toast is shown.
		if (accepted) {
			getVerifyCodeButton.setEnabled(false);
			getVerifyCodeButton.setText(ResourceUtil.getStringId(getContext(),
					"bdp_account_bind_phone_check_phone_verifycode_getting"));
		} else {
			ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));
		}
	}
	
	private void updateNextButton() {
		String verifyCode = verifyCodeInput.getText().toString();
		// This local shadows the verifyCode field, so updating the button never changes the
		// submitted code.
		boolean verifyCodeEnabled = TextUtils.isEmpty(verifyCode) ? false : true;
		if (verifyCodeEnabled) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
	
	/**
	 * 验证验证码结果处理
	 * @param resultCode
	 * @param reason
	 */
	private void onVerifyChecked(int resultCode, String reason) {
		loadStatusHide();
		if (resultCode != 0) {
			ToastUtil.showToast(getContext(),reason);
		} else {
			// Reuses the incoming bundle when present, so its existing extras travel on to
			// BindNextController along with the binding type 2, the old phone and the code.
			Bundle bundle = getBundle();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putInt("bundle_key_binding_type",
					2);
			bundle.putString("bundle_key_old_phone_no",
					boundPhone);
			bundle.putString("bundle_key_old_phone_code",
					verifyCode);
			// 下一步绑定手机
			showNextFromController(new BindNextController(
					getViewControllerManager()), bundle);
		}
	}
	
	/**
	 * Static, so it keeps no implicit reference to the outer controller; each callback receives
	 * the controller as v from WeakTimer.
	 */
	static class Countdown extends WeakTimer<BindPhoneVerifyController> {

		public Countdown(BindPhoneVerifyController v) {
			super(v);
		}

		@Override
		protected void onStart(BindPhoneVerifyController v) {
		}
		
		@Override
		protected void onTick(BindPhoneVerifyController v, int count) {
			// Stops once count reaches 60 or the activity is finishing. Otherwise the label shows
			// the seconds left: count 15 gives 45.
			if (count >= 60 || v.getActivity().isFinishing()) {
				// 倒计时结束
				stop();
			} else {
				v.getVerifyCodeButton.setText(v.getContext().getString(ResourceUtil.getStringId(v.getContext(),
						"bdp_account_bind_phone_check_phone_verifycode_reget"), Integer.valueOf(60 - count)));
			}
		}
		
		@Override
		protected void onStop(BindPhoneVerifyController v) {
			// Restores the original label, re-enables the button and hides the "sent" tip.
			v.getVerifyCodeButton.setText(ResourceUtil.getStringId(v.getContext(),
					"bdp_account_bind_phone_check_phone_verifycode_get"));
			v.getVerifyCodeButton.setEnabled(true);
			v.sentTipText.setVisibility(View.INVISIBLE);
		}
	}

}
