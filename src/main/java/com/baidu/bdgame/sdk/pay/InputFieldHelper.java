/*
 * Adds email-domain completion to an AutoCompleteTextView. A TextWatcher joins the local part of
 * the input to each of six fixed domain suffixes and shows that list once the text contains '@'.
 * bind attaches the watcher and stores it as the view's tag, and unbind reads that tag back to
 * detach it, so the tag must not be replaced in between.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public class InputFieldHelper{
	static final String[] emailSuffixes = {"@qq.com", "@163.com", "@126.com", 
    		"@sina.com", "@sohu.com", "@gmail.com"};

	public static void bindEmailAutoComplete(EditText etEmailInput) {
		if (etEmailInput!=null&&etEmailInput instanceof AutoCompleteTextView) {
			AutoCompleteTextView actvEmailInput = (AutoCompleteTextView)etEmailInput;
			actvEmailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	     	final EmailTextWatcher watcher = new EmailTextWatcher(actvEmailInput);
	     	actvEmailInput.addTextChangedListener(watcher);
	     	actvEmailInput.setTag(watcher);
	     	// Seeds the adapter from the current text so existing input gets suggestions at once;
	     	// empty text leaves no adapter set.
	     	watcher.updateSuggestions(actvEmailInput.getText().toString());
		}
    }
	public static void unbindEmailAutoComplete(EditText etEmailInput){
		if(etEmailInput!=null&&etEmailInput instanceof AutoCompleteTextView){
			AutoCompleteTextView actvEmailInput = (AutoCompleteTextView)etEmailInput;
	     	EmailTextWatcher watcher = (EmailTextWatcher)actvEmailInput.getTag();
	     	if(watcher!=null){
	     		actvEmailInput.removeTextChangedListener(watcher);
	     	}
	     	actvEmailInput.dismissDropDown();
	     	actvEmailInput.setAdapter(null);
	     	actvEmailInput.dismissDropDown();
		}
	}
	static class EmailTextWatcher implements TextWatcher{
		private AutoCompleteTextView autoCompleteView;
		private String[] suggestions = null;
		
		public EmailTextWatcher(AutoCompleteTextView autoCompleteView) {
			this.autoCompleteView = autoCompleteView;
			this.autoCompleteView.setDropDownHeight(this.autoCompleteView.getContext().getResources()
					.getDimensionPixelSize(ResourceUtil.getDimenId(this.autoCompleteView.getContext(), "bdp_account_autocomplete_drop_height")));
			suggestions = new String[emailSuffixes.length];
		}
		
		public void updateSuggestions(String text){
			if(text==null||(text!=null&&text.length()==0)){
				return;
			}
			int at = text.indexOf('@');
			if(at>0){
				text = text.substring(0, at);
			}
			// The suggestions array is reused on every call, and a new adapter is built around it
			// each time.
			for(int i=0; i<suggestions.length; i++){
				suggestions[i] = text + emailSuffixes[i];
			}
			autoCompleteView.setAdapter(new ArrayAdapter<String>(autoCompleteView.getContext(),
	    	        ResourceUtil.getLayoutId(autoCompleteView.getContext(),"bdp_adapter_account_email_item"), suggestions));
		
		}
		
		/**
		 * Records whether the text held '@' just before the current edit; beforeTextChanged sets
		 * it.
		 */
		boolean composing = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean newSuffix = s.toString().indexOf("@") != -1;
			
			// This is the edit that first introduces '@' (BC -> BC@): rebuild the list and pop it
			// up, then close it again if the view has no focus.
			if((!composing&&newSuffix)){
				// BC -> BCD@ 
				updateSuggestions(s.toString());
				autoCompleteView.showDropDown();
				if(!autoCompleteView.isFocused()){
					autoCompleteView.dismissDropDown();
				}
			}
			else if(newSuffix){
				String str = s.toString();
				int at = str.indexOf('@');
				
				if(str!=null&&str.length()==0){
					autoCompleteView.setAdapter((ArrayAdapter<String>)null);
					autoCompleteView.dismissDropDown();
				}
				else if(at>=0){
					updateSuggestions(s.toString());
				}
			}
			else{
				// 输入中不含@时关闭下拉列表
				autoCompleteView.dismissDropDown();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			composing = s.toString().indexOf("@") != -1;
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
}
