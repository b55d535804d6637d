/*
 * Lists the user's bound cards, each with a remove button, and runs a two-step removal. A remove
 * tap marks that card as pendingCard, greys its button and swaps the close button for a confirm
 * row. Cancel restores browse mode; ensure dismisses the dialog and then hands pendingCard to
 * removeListener. The card list must be set with setCards before the first show, because the
 * content is built inside createContentView during onCreate; refreshCards rebuilds it later. A
 * null or empty list shows a separate panel with its own close button.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合卡管理页
 */
public class CreditManageDialog extends BaseDialog {

    private ImageView paycenter_dialog_iv_close;

    private LinearLayout bdp_paycenter_layout_bind_card_parent;//综合卡列表容器父布局
    private LinearLayout bdp_paycenter_layout_card_parent;//综合卡列表容器

    private Button paycenter_btn_dialog_close;

    private LinearLayout bdp_paycenter_layout_ensure_parent;
    private TextView paycenter_tv_dialog_remove_tips;

    private Button paycenter_btn_dialog_cancel;
    private Button paycenter_btn_dialog_ensure;

    private LinearLayout bdp_paycenter_layout_unbind_parent;
    private Button paycenter_btn_dialog_close1;

    /**
     * Kept by reference as given; a null or empty list selects the empty panel.
     */
    private List<CreditCardInfo> cards;
    /**
     * One holder per rendered card, in list order, so all remove buttons can be recoloured
     * together.
     */
    private List<CardItemHolder> cardItems;

    private CardProvider removeListener;
    /**
     * The card waiting for confirmation. A row's remove button sets it and cancel clears it.
     */
    private CreditCardInfo pendingCard;

    public CreditManageDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_credit_manage"), null);
        bindViews(contentView);
        return contentView;
    }


    private void bindViews(View contentView) {
        paycenter_dialog_iv_close = (ImageView) contentView
                .findViewById(ResourceUtil.getViewId(context,
                        "bdp_paycenter_dialog_iv_close"));

        bdp_paycenter_layout_bind_card_parent = (LinearLayout) contentView
                .findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_layout_bind_card_parent"));

        bdp_paycenter_layout_card_parent = (LinearLayout) contentView
                .findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_layout_card_parent"));

        paycenter_btn_dialog_close = (Button) contentView
                .findViewById(ResourceUtil.getViewId(context,
                        "bdp_paycenter_btn_dialog_close"));

        bdp_paycenter_layout_ensure_parent = (LinearLayout) contentView
                .findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_layout_ensure_parent"));

        paycenter_tv_dialog_remove_tips = (TextView) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_tv_dialog_remove_tips"));

        paycenter_btn_dialog_cancel = (Button) contentView
                .findViewById(ResourceUtil.getViewId(context,
                        "bdp_paycenter_btn_dialog_cancel"));

        paycenter_btn_dialog_ensure = (Button) contentView.findViewById(ResourceUtil
                .getViewId(context, "bdp_paycenter_btn_dialog_ensure"));

        bdp_paycenter_layout_unbind_parent = (LinearLayout) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_layout_unbind_parent"));

        paycenter_btn_dialog_close1 = (Button) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_btn_dialog_close1"));
        
        // Runs while the content is being created, so the first show already displays the right
        // panel.
        initContent();
        paycenter_dialog_iv_close.setOnClickListener(this);
    }


    private void initContent() {
        if (cards == null || cards.size() == 0) {
            bdp_paycenter_layout_bind_card_parent.setVisibility(View.GONE);
            bdp_paycenter_layout_unbind_parent.setVisibility(View.VISIBLE);
            showEmptyState();
        } else {
            bdp_paycenter_layout_bind_card_parent.setVisibility(View.VISIBLE);
            bdp_paycenter_layout_unbind_parent.setVisibility(View.GONE);
            showCardList();
        }
    }

    private void showCardList() {
        // The listeners are set each time the list is shown; setting the same listener again just
        // replaces it.
        paycenter_btn_dialog_close.setOnClickListener(this);
        paycenter_btn_dialog_cancel.setOnClickListener(this);
        paycenter_btn_dialog_ensure.setOnClickListener(this);

        paycenter_btn_dialog_close.setVisibility(View.VISIBLE);
        // Hiding the confirm row puts a freshly built list into browse mode.
        bdp_paycenter_layout_ensure_parent.setVisibility(View.GONE);

        populateCardList();
    }

    private void showEmptyState() {
        paycenter_btn_dialog_close1.setOnClickListener(this);
    }

    private void populateCardList() {
        // A new holder list is made for each build; refreshCards clears the old one first.
        cardItems = new ArrayList<CardItemHolder>();
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        margin.setMargins(0, 0, 0, DeviceInfo.dpToPx(context, 4.0f));

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < cards.size(); i++) {
            CreditCardInfo info = cards.get(i);
            View itemView = inflater.inflate(ResourceUtil.getLayoutId(context
                    , "bdp_paycenter_view_credit_manage_item"), null);
            itemView.setId(i);
            TextView tv_bank_name = (TextView) itemView.findViewById(ResourceUtil.getViewId(context
                    , "bdp_paycenter_tv_bank_name"));
            TextView tv_card_no = (TextView) itemView.findViewById(ResourceUtil.getViewId(context
                    , "bdp_paycenter_tv_card_num"));
            Button remove = (Button) itemView.findViewById(ResourceUtil.getViewId(context
                    , "bdp_paycenter_credit_remove_bind"));
            tv_bank_name.setText(info.getCardNo());
            tv_card_no.setText(String.format(DisplayUtils.getStringByName(context,
                    "bdp_paycenter_credit_cardno"), info.getBankName()));
            // Each listener captures its own card, so the removal target follows the row rather
            // than an index.
            remove.setOnClickListener(new RemoveBindClickListener(info));
            CardItemHolder holder = new CardItemHolder();
            holder.itemView = itemView;
            holder.removeButton = remove;
            cardItems.add(holder);
            bdp_paycenter_layout_card_parent.addView(itemView, margin);
            // A 4dp spacer goes between items but not after the last one: three cards give three
            // items and two spacers, five children in all.
            if (i != cards.size() - 1) {
                bdp_paycenter_layout_card_parent.addView(new TextView(context),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(context, 4.0f)));
            }
        }
    }

    public void setCards(List<CreditCardInfo> cards) {
        this.cards = cards;
    }

    /**
     * Clears the container and the holders before rebuilding. Without that, populateCardList would
     * append the new rows after the old ones.
     */
    public void refreshCards(List<CreditCardInfo> cards2) {
        setCards(cards2);
        if (bdp_paycenter_layout_card_parent != null) {
            bdp_paycenter_layout_card_parent.removeAllViews();
        }
        if (cardItems != null) {
            cardItems.clear();
        }
        initContent();
    }

    @Override
    public void onClick(final View v) {
        // The source view stays unclickable for 1000ms and is re-enabled through mainHandler, so
        // quick repeat taps are ignored. Remove buttons use their own listener and skip this.
        v.setClickable(false);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1000);
        if (v == paycenter_btn_dialog_close
                || v == paycenter_btn_dialog_close1
                || v == paycenter_dialog_iv_close) {
            dismiss();
        } else if (v == paycenter_btn_dialog_cancel) {
            paycenter_btn_dialog_close.setVisibility(View.VISIBLE);
            bdp_paycenter_layout_ensure_parent.setVisibility(View.GONE);
            resetCardHighlight();
        } else if (v == paycenter_btn_dialog_ensure) {
            // Does nothing unless both a listener and a pending card exist; the dialog is
            // dismissed before the callback runs.
            if (removeListener != null && pendingCard != null) {
                dismiss();
                removeListener.removeCard(pendingCard);
            }
        }
    }

    /**
     * Only the tapped remove button turns grey and disabled. Every other button is set back to
     * orange and enabled, so a second selection moves the mark.
     */
    private void highlightSelected(View view) {
        if (cardItems != null) {
            for (int i = 0; i < cardItems.size(); i++) {
                Button remove = cardItems.get(i).removeButton;
                if (remove == view) {
                    remove.setTextColor(DisplayUtils.getColorByName(context, "bdp_dark_gray"));
                    remove.setEnabled(false);
                } else {
                    remove.setTextColor(DisplayUtils.getColorByName(context, "bdp_color_orangeyellow"));
                    remove.setEnabled(true);
                }
            }
        }
    }

    /**
     * Also drops pendingCard, so ensure after cancel does nothing until a card is chosen again.
     */
    private void resetCardHighlight() {
        pendingCard = null;
        if (cardItems != null) {
            for (int i = 0; i < cardItems.size(); i++) {
                Button remove = cardItems.get(i).removeButton;
                remove.setTextColor(DisplayUtils.getColorByName(context, "bdp_color_orangeyellow"));
                remove.setEnabled(true);
            }
        }
    }

    public void setRemoveListener(CardProvider removeListener) {
        this.removeListener = removeListener;
    }

    //取消绑定监听器
    class RemoveBindClickListener implements View.OnClickListener {
        private CreditCardInfo card;

        public RemoveBindClickListener(CreditCardInfo card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            // Choosing another card replaces pendingCard, and the confirm tip is formatted with
            // that card's getBankName value.
            highlightSelected(v);
            pendingCard = card;
            paycenter_btn_dialog_close.setVisibility(View.GONE);
            bdp_paycenter_layout_ensure_parent.setVisibility(View.VISIBLE);
            paycenter_tv_dialog_remove_tips.setText(String.format(DisplayUtils.getStringByName(context,
                    "bdp_paycenter_credit_removebind_ensure"), card.getBankName()));
        }
    }

    /**
     * Pairs a row with its remove button so that highlightSelected can match the clicked view by
     * identity.
     */
    class CardItemHolder {
        View itemView;
        Button removeButton;

        private CardItemHolder() {
        }
    }

}
