/*
 * Shows a long toast near the top of the screen greeting the logged-in account. The logo is chosen
 * by login type, and the display name is coloured orange inside the welcome text. Nothing is shown
 * when the account or its login info is null.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class WelcomeToast {

    public static void showWelcomeToast(Context context, UserAccount account) {
        if (account != null && account.getLoginInfo() != null) {
            int logoId = 0;
            // Types 1 and 2 each pick their own logo; any other value falls through to the default
            // logo.
            switch (account.getLoginInfo().getType()) {
                case 1:
                    logoId = ResourceUtil.getDrawableId(context, "bdp_account_logo_dk_selector");
                    break;
                case 2:
                    logoId = ResourceUtil.getDrawableId(context, "bdp_account_logo_by_selector");
                    break;
                default:
                    logoId = ResourceUtil.getDrawableId(context, "bdp_account_logo_baidu_selector");
                    break;
            }

            String displayName = account.getDisplayName();
            // The display name is passed as a format argument into the localized welcome string.
            String welcome = context.getString(ResourceUtil.getStringId(context, "bdp_account_login_welcome"), displayName);
            // Finds the first occurrence of the name in the formatted text to colour it. For
            // example, a 5-character name starting at index 8 gets a span from 8 to 13.
            int start = welcome.indexOf(displayName);
            Spannable span = new SpannableString(welcome);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bdp_orange"))), start, start
                    + displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Toast toast = new Toast(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_toast_account_welcome"), null);
            ImageView logoImg = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_logo"));
            logoImg.setImageResource(logoId);
            TextView tipTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "txt_tip"));
            tipTextView.setText(span);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            // The vertical offset comes from a dimension resource, cut down from float to whole
            // pixels.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "bdp_account_welcome_top")));
            toast.show();
        }
    }

}
