/*
 * Holds one card row's name and number views for BondCardAdapter reuse.
 */
package com.baidu.android.pay.ui;

import android.widget.TextView;

public class CardViewHolder {

    TextView nameView;
    TextView numberView;

}
