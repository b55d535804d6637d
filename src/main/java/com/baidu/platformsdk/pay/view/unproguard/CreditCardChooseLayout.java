/*
 * Shows a vertical list of credit card rows and keeps a single-choice selection among them.
 * setCards rebuilds the rows from CreditCardInfo items, checks the first one, and wires each row's
 * click to selectCard. cardItems mirrors the rows in the order they were added, so list indexes
 * match row positions. Each row keeps its selected state in its CheckBox and its card in its tag,
 * and the getters read both back.
 */
package com.baidu.platformsdk.pay.view.unproguard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.CreditCardInfo;
import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditCardChooseLayout extends LinearLayout {
	
	/**
	 * The rows in display order; every selection lookup walks this list.
	 */
	private List<CardItemView> cardItems;

	public CreditCardChooseLayout(Context context) {
		super(context);
		init();
	}

	public CreditCardChooseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		
		cardItems = new ArrayList<CardItemView>();
	}
	
	public void setCards(List<CreditCardInfo> cards) {
		// A null or empty list is ignored, leaving any rows from an earlier call on screen.
		if (cards != null && cards.size() > 0) {
			// Both the views and cardItems are cleared, so the indexes used by selectIndex and
			// getSelectedIndex match the displayed cards.
			removeAllViews();
			cardItems.clear();
			// One params object with an 8 dp top margin is shared by every row after the first, so
			// the first row sits flush at the top.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, DeviceInfo.dip2px(getContext(), 8.0f), 0, 0);
			for (int i = 0; i < cards.size(); i++) {
				CreditCardInfo card = cards.get(i);
				CardItemView cardItem = new CardItemView(getContext());
				cardItem.bind(card);
				cardItem.setId(i);
				// 选中第一张
				if (i == 0) {
					cardItem.setSelected(true);
				}
				cardItem.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectCard((CardItemView) v);
					}
				});
				// 维护控件
				cardItems.add(cardItem);
				if (i == 0) {
					addView(cardItem);
				} else {
					addView(cardItem, layoutParams);
				}
			}
		}
	}

	private void selectCard(CardItemView selected) {
		if (cardItems == null || cardItems.size() == 0) {
			return;
		}

		// Rows are matched by identity and all others are unchecked, so each click leaves exactly
		// one checked row.
		for (CardItemView item : cardItems) {
			if (item == selected) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
	}
	
	public void selectIndex(int selectedIndex) {
		// A negative index is ignored; an index at or past the size unchecks every row, after
		// which getSelectedCard returns null and getSelectedIndex returns -1.
		if (cardItems == null || cardItems.size() == 0 || selectedIndex < 0) {
			return;
		}

		for (int index = 0; index < cardItems.size(); index++) {
			CardItemView item = cardItems.get(index);
			if (index == selectedIndex) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
	}
	
	public CreditCardInfo getSelectedCard() {
		if (cardItems == null || cardItems.size() == 0) {
			return null;
		}
		// Returns the card that bind stored in the tag of the first checked row.
		for (CardItemView item : cardItems) {
			if (item.isSelected()) {
				return (CreditCardInfo) item.getTag();
			}
		}
		return null;
	}

	/**
	 * 获取选中元素的位置，-1为未选中任何项
	 */
	public int getSelectedIndex() {

		if (cardItems == null || cardItems.size() == 0) {
			return -1;
		}
		
		for (int index = 0; index < cardItems.size(); index++) {
			CardItemView item = cardItems.get(index);
			if (item.isSelected()) {
				return index;
			}
		}
		return -1;
	}

	class CardItemView extends LinearLayout {

		TextView cardNameView;
		CheckBox checkBox;
		
		public CardItemView(Context context) {
			super(context);
			
			// Inflated without a parent, then added with MATCH_PARENT so the content fills the
			// row.
			View view = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "bdp_paycenter_view_credit_card_item"), null);
			setGravity(Gravity.CENTER_VERTICAL);
			
			cardNameView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_card_name"));
			checkBox = (CheckBox) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_cb_select"));
			// The CheckBox does not take clicks itself, so taps reach the row's listener and the
			// check changes only through setSelected.
			checkBox.setClickable(false);
			
			addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		public void bind(CreditCardInfo card) {
			// The tag carries the card so that getSelectedCard can return it later.
			setTag(card);
			cardNameView.setText(getContext().getString(ResourceUtil.getStringId(getContext(),
					"bdp_paycenter_credit_card_choose"), card.getCardNo(), card.getBankName()));
			checkBox.setChecked(false);
		}
		
		@Override
		public void setSelected(boolean selected) {
			// The CheckBox holds the selection and View's own selected flag is left untouched,
			// which is why isSelected reads the CheckBox as well.
			checkBox.setChecked(selected);
		}
		
		@Override
		public boolean isSelected() {
			return checkBox.isChecked();
		}
	}
}
