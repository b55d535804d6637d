/*
 * Stand-in for the AliPay quick-pay plug-in (billing service, outside code, not in the project):
 * a pay screen for the order serial in the extra "order" with a Pay button; Back cancels. It
 * answers unpaid ("fail") unless a test's own call to setPaid(true) lets it pay. The result goes
 * back as the extra "result": success, fail or cancel.
 */
package com.alipay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AliPayActivity extends Activity {

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        order.setText("AliPay " + getIntent().getStringExtra("order"));
        layout.addView(order);
        Button pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", paid ? "success" : "fail"));
                finish();
            }
        });
        layout.addView(pay);
        setContentView(layout);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "cancel"));
    }
}
