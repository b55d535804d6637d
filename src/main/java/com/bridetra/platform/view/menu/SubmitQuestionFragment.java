/*
 * Builds a support form where the user picks a question category from a row of buttons, types a
 * question and optionally a phone number, then sends it to a server. onCreateView inflates a
 * portrait or landscape layout, limits the phone field to digits and fills the category row
 * through addTypeItems, which preselects the first entry. The submit listener runs validateInput
 * and, if it passes, submitQuestion, which derives an account type from the current platform user
 * and posts the request with a SubmitCallback. selectedIndex and selectedTypeId are shared state:
 * addTypeItems and the category click listener write them, and the category click listener and
 * submitQuestion read them.
 */
package com.bridetra.platform.view.menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.bdgame.sdk.pay.PayUtils;
import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.statistics.StatisticsManager;
import com.bridetra.platform.ui.data.SubmitTypeItem;
import com.bridetra.platform.ui.manager.FloatWindowManager;
import com.bridetra.platform.util.ClickGuard;
import com.bridetra.platform.util.DimenUtils;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.util.PhoneValidator;
import com.bridetra.platform.ui.dialog.DialogManager.DialogAction;
import com.bridetra.platform.ui.dialog.DialogManager.DialogCancelAction;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.ToastUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SubmitQuestionFragment extends BaseFragment {
	private EditText questionInput;
	private EditText phoneInput;
	private Button submitButton;
	private LinearLayout typeContainer;
	/**
	 * Position in typeContainer of the highlighted category item; typeClickListener uses it to
	 * find the previously highlighted button and reset it.
	 */
	private int selectedIndex;
	/**
	 * Category id sent with the question; set to the first item's id in addTypeItems and replaced
	 * on each category click.
	 */
	private String selectedTypeId;
	/**
	 * Reused as scratch by addTypeItems: each button gets its own new list, so after the loop this
	 * field holds the last button's tag.
	 */
	private ArrayList<String>  selectedTypeTag;
	/**
	 * Categories given to the constructor; a null or empty list leaves the row empty and
	 * selectedTypeId unset.
	 */
	private ArrayList<SubmitTypeItem> typeItems;
	/**
	 * Moves the highlight: resets the button at selectedIndex to the normal background, then reads
	 * the clicked button's tag and marks that button pressed. Clicking the already selected button
	 * resets it and then highlights it again.
	 */
	private View.OnClickListener typeClickListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each child of typeContainer is an inflated item layout, so the button is looked up
			// inside the child rather than used directly.
			Button preButton = (Button) typeContainer
					.getChildAt(selectedIndex).findViewById(
							ResourceUtils.getViewId(context,
									"dk_btn_customer_type"));
			preButton.setBackgroundResource(ResourceUtils.getDrawableId(
					context, "dk_bg_kubi_engouth"));
			@SuppressWarnings("unchecked")
			ArrayList<String> currentTag = (ArrayList<String>) v.getTag();
			selectedTypeId = currentTag.get(1);
			// The position is stored in the tag as a string, e.g. "2" for the third item, so it is
			// parsed back to an int.
			selectedIndex = Integer.valueOf(currentTag.get(0).toString());
			int resId = ResourceUtils.getDrawableId(context, "dk_bg_other_pay_press");
			v.setBackgroundResource(resId);
		}};
	private View.OnClickListener submitClickListener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Returns early, ignoring this tap, when ClickGuard.isRapidCall reports true.
			if (ClickGuard.isRapidCall()) {
				return;
			}
			if(validateInput()){
				// Validation passed, so any error background left on either field by an earlier
				// failed attempt is replaced with the normal selector.
				questionInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_payment_edittext_selector"));
				phoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_payment_edittext_selector"));
				questionInput.setPadding(DimenUtils.dpToPx(context, 4f), DimenUtils.dpToPx(context, 4f), 0, 0);
				submitQuestion();
				// The entry code is set before the event is logged.
				StatisticsManager.getInstance().setEntryCode("7");
				StatisticsManager.getInstance().onEvent(context, "cp_submit_statistic");
			}
			
		}};
			
	public SubmitQuestionFragment(Context context,
			ArrayList<SubmitTypeItem> typeItems) {
		super(context);
		this.typeItems = typeItems;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		int fragmentlayoutId = 0;
		String fragment_submit_portrait = "dk_fragment_submit_portrait";
		String fragment_submit_landscape = "dk_fragment_submit_landscape";
		fragmentlayoutId = FloatWindowManager.getInstance().chooseLayout(context, fragment_submit_portrait, fragment_submit_landscape);
		
		View v = inflater.inflate(fragmentlayoutId, container,false);
		
		questionInput = (EditText) v.findViewById(ResourceUtils.getViewId(context, "dk_et_submit_question"));
		phoneInput = (EditText) v.findViewById(ResourceUtils.getViewId(context, "dk_et_submit_phone"));
		submitButton =(Button) v.findViewById(ResourceUtils.getViewId(context, "dk_btn_submit_question"));
		typeContainer = (LinearLayout) v.findViewById(ResourceUtils.getViewId(context, "dk_layout_question_type"));
		// Only the ten digit characters are accepted, so '+', spaces and dashes cannot be typed,
		// while the phone input type still asks for a phone keypad.
		phoneInput.setKeyListener(new NumberKeyListener(){

			@Override
			protected char[] getAcceptedChars() {
				return new char[] { '9', '8', '7', '6', '5', '4', '3', '2', '1', '0' };
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}});
		// Runs after typeContainer is found, since addTypeItems adds its children to it.
		addTypeItems();
		initView(v);
		submitButton.setOnClickListener(submitClickListener);
		
		Logger.getLogger(getClass().getName()).d("DKSubmitFragment--onCreateView");
		return v;

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Checks in order and stops at the first failure: empty question, then a non-empty phone whose
	 * length is not 11, then a non-empty phone that PhoneValidator rejects. Each failure focuses
	 * the field, gives it the error background, shows a toast and returns false. An empty phone is
	 * allowed. Example: "1380013" fails the length check; an 11-digit number goes on to
	 * PhoneValidator.
	 */
	private boolean validateInput(){
		if("".equals(questionInput.getText().toString().trim())){
			questionInput.requestFocus();
			questionInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_editview_pay_wrong"));
			ToastUtils.showLongToast(context, context.getString(ResourceUtils.getStringId(context, "dk_customer_question_text")));
			// Padding is set again after each background change because setting a background
			// resource can replace a view's padding with the drawable's own.
			questionInput.setPadding(DimenUtils.dpToPx(context, 4f), DimenUtils.dpToPx(context, 4f), 0, 0);
			return false;
		}else if (!"".equals(phoneInput.getText().toString().trim()) && 11 != phoneInput.getText().length()){
			phoneInput.requestFocus();
			// The question is valid at this point, so an error background left on it by an earlier
			// attempt is cleared.
			questionInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_payment_edittext_selector"));
			phoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_editview_pay_wrong"));
			ToastUtils.showLongToast(context, context.getString(ResourceUtils.getStringId(context, "dk_toast_error_credit_phone_length")));
			questionInput.setPadding(DimenUtils.dpToPx(context, 4f), DimenUtils.dpToPx(context, 4f), 0, 0);
			return false;
		}else if (!"".equals(phoneInput.getText().toString().trim()) && PhoneValidator.isInvalid(phoneInput.getText().toString().trim())){
			phoneInput.requestFocus();
			questionInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_payment_edittext_selector"));
			phoneInput.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_editview_pay_wrong"));
			ToastUtils.showLongToast(context, context.getString(ResourceUtils.getStringId(context, "dk_phonenum_rule_error")));
			questionInput.setPadding(DimenUtils.dpToPx(context, 4f), DimenUtils.dpToPx(context, 4f), 0, 0);
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Inflates one item per category, choosing the layout by orientation, and adds it to
	 * typeContainer at index i. Child position then matches the index stored in the button's tag,
	 * which typeClickListener relies on. Returns without adding anything for a null or empty list.
	 */
	private void addTypeItems() {
		if (typeItems == null || typeItems.size() == 0)
			return;
		for (int i = 0; i < typeItems.size(); i++) {
			View item = null;
			if (FloatWindowManager.getInstance().isLandscape()) {
				item = layoutInflater.inflate(ResourceUtils
						.getLayoutId(context, "dk_fragment_common_item_type"),
						null, false);
			} else {
				item = layoutInflater.inflate(ResourceUtils
						.getLayoutId(context, "dk_fragment_common_item_port"),
						null, false);
			}

			Button question_type = (Button) item.findViewById(ResourceUtils
					.getViewId(context, "dk_btn_customer_type"));
			// tag holds the item's position and its type id
			selectedTypeTag = new ArrayList<String>();
			selectedTypeTag.add(i+"");
			selectedTypeTag.add(typeItems.get(i).getId());
			question_type.setTag(selectedTypeTag);
			question_type.setText(typeItems.get(i).getName());
			question_type.setOnClickListener(typeClickListener);
			// In portrait each item gets wrap-content size and an 8dp right margin to space the
			// row; landscape items get no params here.
			if (!FloatWindowManager.getInstance().isLandscape()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, DimenUtils.dpToPx(context, 8f), 0);
				item.setLayoutParams(params);
			}
			typeContainer.addView(item, i);
			// The first item starts selected, so the highlight, selectedIndex 0 and the first id
			// in selectedTypeId agree before any click.
			if (i == 0) {
				selectedIndex = 0;
				selectedTypeId = typeItems.get(i).getId();
				int resId = ResourceUtils.getDrawableId(context, "dk_bg_other_pay_press");
				question_type.setBackgroundResource(resId);
			}
		}
	}
	/**
	 * Sends the selected category, the trimmed question and phone, and rType as a string through
	 * RequestBuilder. Nothing is sent when there is no current user or the user has no type.
	 * Example: a Baidu user who is a guest under auto-login sends "0"; any other Baidu user sends
	 * "3".
	 */
	private void submitQuestion(){
		// account type sent with the question: 1 Bridetra, 2 91, 3 Baidu, 0 otherwise
		int rType = 0;
		// Progress dialog stays until a callback dismisses it, or is dismissed below when no request is sent.
		DialogManager.getInstance().showProgressDialog(context.getString(ResourceUtils.getStringId(context, "dk_tip_progress_pay_info")),false);
		BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getLoginContext());
		 if(user !=null){
			 BDPlatformUser.UserType  type = user.getUserType();
			 if(type != null){
				if(type == BDPlatformUser.UserType.Baidu){
					// A guest under auto-login is reported as 0 even though the type is Baidu.
					if(PayUtils.isAutoLogin(DkSdkManager.getInstance().getLoginContext()) && user.isGuest()){
						rType = 0;
					}else{
						rType = 3;
					}
				 }else if(type == BDPlatformUser.UserType._91){
					 rType = 2;
				 }else if(type == BDPlatformUser.UserType.Bridetra){
					 rType = 1;
				 }
				String json = RequestBuilder.getInstance().buildSubmitQuestion(selectedTypeId, questionInput.getText().toString().trim(), phoneInput.getText().toString().trim(),rType + "");
				// Passes request id 61 and a new SubmitCallback that receives the outcome.
				HttpRequester.getInstance().sendRequest("http://api.example/unionsdk/askQuestion", 61, json, new SubmitCallback());
			 }else{
				 DialogManager.getInstance().dismissProgressDialog();
			 }
		 }else{
			 DialogManager.getInstance().dismissProgressDialog();
		 }
	

	}
	
	/**
	 * Receives the outcome of the submit request. onSuccess and onError first dismiss the progress
	 * dialog that submitQuestion opened; progress and transfer updates are ignored.
	 */
	class SubmitCallback implements NetworkListener{

		private SubmitCallback() {
		}

		@Override
		public void onStateChanged(RequestProgress progress, int requestId) {
			
		}

		@Override
		public void onSuccess(int requestId, BaseResponse response, int flag) {
			// Shows a two-button choice dialog, then sets the shared confirmAction and
			// cancelAction on DialogManager, replacing any actions set earlier. Confirm closes the
			// dialog and finishes the hosting activity; cancel closes it and clears the question
			// so another can be asked.
			DialogManager.getInstance().dismissProgressDialog();
			String title =  context.getString(ResourceUtils.getStringId(context, "dk_customer_submit_success"));
			String content = context.getString(ResourceUtils.getStringId(context, "dk_customer_submit_success_context"));
			String secondBtn = context.getString(ResourceUtils.getStringId(context, "dk_btn_string_back"));
			String firstBnt = context.getString(ResourceUtils.getStringId(context, "dk_customer_submit_still"));
			
			
			int screenWidth =  DialogManager.getInstance().getScreenWidth();
			int screenHeigth = DialogManager.getInstance().getScreenHeight();
			
			final Dialog dialog = DialogManager.getInstance().showChoiceDialog(title, content, secondBtn, firstBnt, 0, screenWidth, 0, screenHeigth);
			DialogManager.getInstance().confirmAction = new DialogAction() {
				
				@Override
				public void onAction() {
					dialog.dismiss();
					DkSdkManager.getInstance().getUiController().getActivity().finish();
				}
			};
			DialogManager.getInstance().cancelAction = new DialogCancelAction() {
				@Override
				public void onAction() {
					dialog.dismiss();
					// Only the question is cleared; the phone number and the selected category
					// stay for the next submission.
					questionInput.setText(null);
					questionInput.requestFocus();
					questionInput.setPadding(DimenUtils.dpToPx(context, 4f), DimenUtils.dpToPx(context, 4f), 0, 0);
				}
			};
		}

		@Override
		public void onError(int requestId,int progress, int responseCode, String message) {
			
			
			DialogManager.getInstance().dismissProgressDialog();
			
			
			String title =  context.getString(ResourceUtils.getStringId(context, "dk_customer_submit_fail"));
			String msgManualServer = context.getString(ResourceUtils.getStringId(context, "dk_alipay_orderid_request_net_error_tip"));
			switch(responseCode){
			case 504:
				String formatString = context.getString(ResourceUtils.getStringId(context, "dk_tip_payment_network_time_out"));
				String.format(formatString, "");
				DialogManager.getInstance().showTipDialog(false, title, message, null);
				break;
			case 1004:
				DialogManager.getInstance().showSessionExpiredDialog();
				break;
			case 1001:// 网络错误
				
				// With no network, a retry dialog is shown whose confirm action calls
				// submitQuestion again. That call reopens the progress dialog and rebuilds the
				// request from the current field values. With a network, the generic tip is shown
				// instead.
				if(!NetworkUtils.isNetworkAvailable()){
		    		String tipNetwork = context.getString(ResourceUtils.getStringId(context, "dk_tip_payment_network_error"));	    		
		    		String reRequestText = context.getString(ResourceUtils.getStringId(context, "dk_customer_submit_retry"));	    		
		    		DialogManager.getInstance().showRetryDialog(title, tipNetwork, reRequestText);
		    		DialogManager.getInstance().confirmAction = new DialogAction(){
		    			@Override
						public void onAction() {
		    				submitQuestion();
		    			}
		    		};
		    	}else{
		    		DialogManager.getInstance().showTipDialog(false, title, msgManualServer, null);
		    	}
								
				break;
			default:
				DialogManager.getInstance().showTipDialog(false, title, msgManualServer, null);
				break;
			}			
			
			
			
		}

		@Override
		public void onTransfer(long loaded, long total, int requestId) {
			
		}
		
	}

}
