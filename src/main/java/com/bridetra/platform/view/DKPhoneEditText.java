/*
 * A phone-number field built from XML attributes; input is capped at eleven characters and a
 * numeric keyboard is requested.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class DKPhoneEditText extends EditText {
	
    public DKPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }
	
	private void configure(){
		setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
		setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
	}
}
