/*
 * Stand-in pay screen shared by the pay plug-in stand-ins (AliPay's AliPayActivity, UnionPay's uppay.PayActivity;
 * billing services, outside code): NOT a real plug-in. It shows the plug-in's name and the order from the intent's
 * extra with a Pay button; Back cancels. Pay answers unpaid ("fail") unless the plug-in's own paid flag, which only
 * a test's call sets, says paid ("success"). The answer goes back in the plug-in's result extra.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PlugInPayActivity extends Activity {

    private final String name;
    private final String orderExtra;
    private final String resultExtra;
    private final int cancelCode;

    protected PlugInPayActivity(String name, String orderExtra, String resultExtra, int cancelCode) {
        this.name = name;
        this.orderExtra = orderExtra;
        this.resultExtra = resultExtra;
        this.cancelCode = cancelCode;
    }

    /** The plug-in's paid flag. */
    protected abstract boolean paid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        order.setText(name + " " + getIntent().getStringExtra(orderExtra));
        layout.addView(order);
        Button pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(resultExtra, paid() ? "success" : "fail"));
            finish();
        });
        layout.addView(pay);
        setContentView(layout);
        setResult(cancelCode, new Intent().putExtra(resultExtra, "cancel"));
    }
}
