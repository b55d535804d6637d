/*
 * The list shows the bound cards from PayDataManager through BondCardAdapter; a tap on an item or
 * on the next button reaches selectCard or onActionClick through listener classes, and both
 * replace this screen with BindFirstActivity. initData precomputes, in filteredIndexes, the
 * positions of cards whose card_type is 2.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * Choose a bound card to complete and pay with (bind source 2), or bind a new one (source 0).
 * Transfers and balance charges list only debit cards when the server filters cards.
 */
public class SelectBindCardActivity extends BasePayActivity {

    BondCard[] bondCards;
    /**
     * True for a transfer or a balance charge; the indexes below are computed either way.
     */
    boolean filterCards;
    int filteredCount;
    /**
     * Sized to all cards, but only the first filteredCount entries are meaningful: for card types
     * [1, 2, 2] it holds [1, 2, 0] with filteredCount 2.
     */
    int[] filteredIndexes;
    /**
     * -1 means no card chosen yet.
     */
    int selectedPosition = -1;
    BondCardAdapter adapter;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (mPayinfo == null) {
            return false;
        }
        bondCards = PayDataManager.getInstance().getBondCards();
        filterCards = isZhuanZhang() || isBalanceCharge();
        filteredIndexes = new int[bondCards.length];
        for (int i = 0; i < bondCards.length; i++) {
            if (bondCards[i].card_type == 2) {
                filteredIndexes[filteredCount++] = i;
            }
        }
        return true;
    }

    @Override
    protected void initView(String layoutName) {
        super.initView("ebpay_layout_select_bind_card");
        setTitleText("ebpay_title_complete_info");
        adapter = new BondCardAdapter(this, this);
        ListView list = (ListView) findViewById(ResourceUtil.getId(this, "bond_card_list"));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SelectBindCardItemClickListener(this));
        findViewById(ResourceUtil.getId(this, "next_btn")).setOnClickListener(new SelectBindCardClickListener(this));
    }

    /** Completes the chosen card, then pays with it. */
    void selectCard(int position) {
        BondCard card = adapter.getBondCard(position);
        // A position the adapter has no card for does nothing.
        if (card == null) {
            return;
        }
        // The incoming extras are passed on with the bind fields added; a fresh Bundle is used
        // when the intent had none.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        extras.putInt("bind_base_from", 2);
        extras.putSerializable("has_binded_card", card);
        startActivityWithExtras(extras, BindFirstActivity.class);
        // Finishing here means back from the bind screen does not return to this list.
        finish();
    }

    /** "Use a new card". */
    void onActionClick() {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        extras.putInt("bind_base_from", 0);
        startActivityWithExtras(extras, BindFirstActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through confimExitClient instead of the default finish.
        confimExitClient();
    }
}
