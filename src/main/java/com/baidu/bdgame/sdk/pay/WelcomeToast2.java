/*
 * Shows a long toast at the top centre of the screen that welcomes a signed-in, non-guest user by
 * display name. It uses a logo chosen by user type and draws the name in the bdp_orange colour.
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

import com.baidu.platformsdk.BDPlatformUser;

public class WelcomeToast2 {

    public static void showWelcomeToast(Context context, BDPlatformUser user) {

        // A null user or a guest gets no toast at all.
        if (user != null && !(user.isGuest())) {

            int logoId;
            // Bridetra and _91 users get their own logo selectors; every other type uses the
            // default logo selector.
            switch (user.getUserType()) {
                case Bridetra:
                    logoId = ResourceUtil.getDrawableId(context, "bdp_account_logo_dk_selector");
                    break;
                case _91:
                    logoId = ResourceUtil.getDrawableId(context, "bdp_account_logo_by_selector");
                    break;
                default:
                    logoId = ResourceUtil.getDrawableId(context, "bdp_account_logo_baidu_selector");
                    break;
            }

            String account = user.getDisplayName();
            String welcome = context.getString(ResourceUtil.getStringId(context, "bdp_account_login_welcome"), account);
            // The coloured span covers the first occurrence of the name in the formatted welcome
            // text. For example, name "abc" found at index 5 colours characters 5 through 7.
            int nIndex = welcome.indexOf(account);

            SpannableString span = new SpannableString(welcome);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bdp_orange"))), nIndex, nIndex + account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Toast toast = new Toast(context);
            View layout = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_toast_account_welcome"), null);

            ImageView logoView = (ImageView) layout.findViewById(ResourceUtil.getId(context, "img_logo"));
            logoView.setImageResource(logoId);
            TextView tipView = (TextView) layout.findViewById(ResourceUtil.getId(context, "txt_tip"));
            tipView.setText(span);

            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            // The vertical offset comes from the bdp_account_welcome_top dimension, truncated to
            // whole pixels by the int cast.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "bdp_account_welcome_top")));
            toast.show();
        }
    }
}
