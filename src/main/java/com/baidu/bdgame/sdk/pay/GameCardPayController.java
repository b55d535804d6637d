/*
 * Runs payment with prepaid game cards. setMinAmount must be called before setData: rebuildCards
 * drops cards whose maximum is below minAmount and card amounts below it, and builds amountOptions
 * index-aligned with cards. On the first resume the controller refreshes when cards and exchange
 * info are present, and otherwise shows an error and navigates back. submitPayment takes the flag
 * from setSelectable. If it is set, a confirm or alert dialog computed from the card's rate is
 * shown first; if not, the pay listener is called directly.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏预付卡支付
 *
 */
public class GameCardPayController extends PayCenterBaseController {

	/**
	 * A filtered subset of allCards; the view's position arguments index this list, not allCards.
	 */
	private List<PayOption<?>> cards; // 当前可选择的卡
	private List<PayOption<?>> allCards; // 可支付的卡
	/**
	 * amountOptions.get(i) belongs to cards.get(i); an entry is empty when filtering that card
	 * threw.
	 */
	private List<List<Long>> amountOptions; // 卡的金额选择项
	private PayOrder exchangeInfo; // 充值积分关系
	private OnPayListener selectListener; // 点击监听器
	private OperationResult cardListener; // 卡数据请求监听器

	/**
	 * Returned by initHandler; it switches between the dialog flow and direct payment and selects
	 * the exchange and tip texts.
	 */
	private boolean selectable; // 是否显示对应充值金额超过最大充值金额的游戏预付卡
	/**
	 * With the default 0 every card and amount passes the filters; setMinAmount only takes effect
	 * at the next setData.
	 */
	private long minAmount; // 最小支付金额
	/**
	 * The target amount that findNearestIndex tries to match.
	 */
	private final int unitValue = 1 * 5000; // 单位

	public GameCardPayController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected OrientationViewController onCreateLandscapeViewController(
			ViewControllerManager viewControllerManager) {
		GameCardPayPart cardPayView = new GameCardPayPart(viewControllerManager, this);
		cardPayView.setLandscape(true);
		cardPayView.setListLayoutId(ResourceUtil
				.getLayoutId(context, "bdp_paycenter_layout_paymode_game_card_land"));
		cardPayView.setContentLayoutId(ResourceUtil.getLayoutId(context,
				"bdp_paycenter_paycontent_card_game"));
		return cardPayView;
	}

	@Override
	protected OrientationViewController onCreatePortraitViewController(
			ViewControllerManager viewControllerManager) {
		GameCardPayPart cardPayView = new GameCardPayPart(viewControllerManager, this);
		cardPayView.setLandscape(false);
		cardPayView.setListLayoutId(ResourceUtil
				.getLayoutId(context, "bdp_paycenter_layout_paymode_game_card"));
		cardPayView.setContentLayoutId(ResourceUtil.getLayoutId(context,
				"bdp_paycenter_paycontent_card_game"));
		return cardPayView;
	}
	
	/**
	 * 卡支付提交
	 * @param position
	 * @param index
	 * @param cardId
	 * @param cardPwd
	 */
	public void submitPayment(final int position, final int index, final String cardId,
			final String cardPwd) {
		if (initHandler()) {
			showCardPayDialog(position, index, cardId, cardPwd);
		} else {
			notifyPaymentListener(position, index, cardId, cardPwd);
		}
	}

	private void showCardPayDialog(final int position, final int index, final String cardId,
			final String cardPwd) {
		// Is 0 when the index is past the end of the card's options.
		long realAmount = getAmountAt(position, index); // 当前卡支持充值的金额
		View.OnClickListener confirmListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog before paying, so the payment callback never runs with the
				// dialog still up.
				dismissDialog();
				notifyPaymentListener(position, index, cardId, cardPwd);
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		};

		// At or above the minimum, only the excess is converted: amount 10000, minimum 6000, rate
		// 0.5 gives 2000. Below it, the whole amount is converted and an alert is shown instead.
		// The long cast truncates, so 3333 × 0.5 gives 1666.
		if (realAmount >= minAmount) {
			String gameUnit = NumberUtils.formatAmount(realAmount);
			String payUnit = NumberUtils.formatAmount(minAmount);
			String exchangeUnit = NumberUtils
					.formatAmount((long) ((realAmount - minAmount) * getRate(position)));
			String discount = formatRate(position);
			showConfirmDialog(ExtendPayDialog.CardType.GameCard, gameUnit, payUnit, exchangeUnit, discount,
					confirmListener, cancelListener);
		} else {
			String gameUnit = NumberUtils.formatAmount(realAmount);
			String payUnit = NumberUtils.formatAmount(minAmount);
			String exchangeUnit = NumberUtils.formatAmount((long) (realAmount * getRate(position)));
			String discount = formatRate(position);
			showAlertDialog(ExtendPayDialog.CardType.GameCard, gameUnit, payUnit, exchangeUnit, discount,
					confirmListener, cancelListener);
		}
	}

	/**
	 * 回调支付监听器
	 * @param position
	 * @param index
	 * @param cardNo
	 * @param cardPwd
	 */
	private void notifyPaymentListener(int position, int index, String cardNo, String cardPwd) {
		if (selectListener != null) {
			// The listener is optional; the amount comes from getAmountAt, so an out-of-range
			// index sends 0.
			selectListener.onPay(getCard(position), getAmountAt(position, index), cardNo, cardPwd);
		}
	}

	@Override
	protected void onResume(boolean isFirst, Bundle bundle) {
		super.onResume(isFirst, bundle);
		if (isFirst) {
			loadData();
		}
	}
	
	@Override
	protected void loadData() {
		// hasData needs a non-empty card list and exchange info, so setData must run before the
		// first resume.
		if (hasData()) {
			startDataRefresh(null);
		} else {
			// 数据缺失，直接退出支付
			TextStyler.showChannelErrorTip(getActivity());
			getViewControllerManager().onBackPressed();
		}
	}
	
	/**
	 * 是否可选择
	 */
	public boolean initHandler() {
		return selectable;
	}

	/**
	 * 获得游戏预付卡总数
	 * @return
	 */
	public int getCardCount() {
		// cards is null until setData runs, so calling this earlier throws.
		return cards.size();
	}

	/**
	 * 根据位置获取游戏预付卡描述
	 * @param position
	 * @return
	 */
	public String getCardName(int position) {
		return getCard(position).getDescription();
	}

	/**
	 * 获取指定游戏预付的金额
	 * @param position
	 * @return
	 */
	public String[] getAmountOptions(int position) {
		return NumberUtils.formatMoneyList(amountOptions.get(position));
	}

	/**
	 * 对应金额是否不小于最小支付金额
	 * @param position
	 * @param index
	 * @return
	 */
	public boolean isAmountEnough(int position, int index) {
		return getAmountAt(position, index) >= minAmount;
	}

	/**
	 * 获取对应位置的游戏金额
	 * @param position
	 * @param index
	 * @return
	 */
	private long getAmountAt(int position, int index) {
		List<Long> amountValues = amountOptions.get(position);
		// A null list or an index past the end yields 0; a negative index still throws.
		return amountValues != null && index < amountValues.size() ? amountValues.get(index) : 0;
	}

	/**
	 * 获取游戏预付卡提示
	 * @param position
	 * @return
	 */
	public String getCardDesc(int position) {
		return getCard(position).getHint();
	}

	/**
	 * 获取支持的渠道
	 * @param position
	 * @return
	 */
	public List<Integer> getBaseUnits(int position) {
		GameCardConfig config = getCard(position).getData();
		return config.getChannelIds();
	}

	/**
	 * 获取不支持的渠道
	 * @param position
	 * @return
	 */
	public List<Integer> getExtraUnits(int position) {
		GameCardConfig config = getCard(position).getData();
		return config.getExcludedIds();
	}

	private String formatRate(int position) {
		return getRate(position) + "";
	}

	/**
	 * 获取渠道比例
	 * @param position
	 * @return
	 */
	private double getRate(int position) {
		GameCardConfig config = getCard(position).getData();
		return config.getRate();
	}

	/**
	 * 获取当前项
	 * @param position
	 * @return
	 */
	private PayOption<GameCardConfig> getCard(int position) {
		// The cast is unchecked, so a card whose data is not a GameCardConfig fails only where
		// getData's result is assigned.
		return (PayOption<GameCardConfig>) cards.get(position);
	}

	/**
	 * 查找最接近5000的金额选项位置
	 * @param position
	 * @return
	 */
	public int findNearestIndex(int position) {
		// Scans left to right and stops at the first amount at or above 5000, keeping the
		// neighbour nearer to 5000; a tie picks the larger one. Examples: [4500, 6000] gives 0,
		// [3000, 7000] gives 1, and [1000, 2000] gives the last index. An empty list gives -1, and
		// when selectable is set a non-empty list always gives 0.
		int index = 0;
		long[] amounts = toLongArray(amountOptions.get(position));
		for (int i = 0; i < amounts.length; i++) {
			if (initHandler()) {
				return index;
			}
			if (amounts[i] == unitValue) {
				return i;
			} else if (amounts[i] > unitValue) {
				long exceed = amounts[i] - unitValue;
				if (i > 0) {
					long deduct = unitValue - amounts[i - 1];
					index = exceed > deduct ? i - 1 : i;
				} else {
					index = i;
				}
				return index;
			}
		}
		return amounts.length - 1;
	}

	/**
	 * 获得兑换文字
	 * @param position
	 * @return
	 */
	public String getExchangeText(int position) {
		// When selectable, shows the minimum pay amount; otherwise shows the exchange ratio and
		// product name from exchangeInfo.
		return initHandler() ? String.format(DisplayUtils.getStringByName(getContext(),
				"bdp_paycenter_pay_money_unit"), NumberUtils
				.formatAmount(minAmount)) : String.format(DisplayUtils.getStringByName(getContext(),
				"bdp_paycenter_exchange_ratio"), exchangeInfo.getRatio(),
				exchangeInfo.getProductName());
	}

	/**
	 * 获得提示文字
	 * @param position
	 * @return
	 */
	public String getTipText(int position) {
		return initHandler() ? DisplayUtils.getStringByName(getContext(),
				"bdp_paycenter_current_consume_pay") : String.format(

				DisplayUtils.getStringByName(getContext(),
						"bdp_paycenter_pay_select_card_amount_tips"), getCardName(position));
	}
	
	/**
	 * 设置基础支付信息
	 * @param channel
	 * @param exchangeInfo
	 */
	public void setData(PayChannel channel, PayOrder exchangeInfo) {
		// Rebuilds the card list immediately, using whatever minAmount is set at this moment.
		this.exchangeInfo = exchangeInfo;
		this.allCards = channel.getItems();
		rebuildCards();
	}
	
	/**
	 * 设置卡
	 */
	private void rebuildCards() {
		cards = new ArrayList<PayOption<?>>();
		// If the channel has no items, cards becomes empty, amountOptions keeps its previous
		// value, and the next loadData exits.
		if (allCards != null) {
			for (int i = 0; i < allCards.size(); i++) {
				// A card survives only when its maximum rechargeable amount reaches minAmount.
				if (allCards.get(i).getMaxAmount() >= minAmount) {
					cards.add(allCards.get(i));
				}
			}
			amountOptions = new ArrayList<List<Long>>();
			for (int i = 0; i < cards.size(); i++) {
				try {
					amountOptions.add(filterAmounts(i));
				} catch (Exception e) {
					amountOptions.add(new ArrayList<Long>());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 过滤金额
	 * @param position
	 * @return
	 */
	private List<Long> filterAmounts(int position) {
		List<Long> avail = new ArrayList<Long>();
		GameCardConfig config = getCard(position).getData();
		List<Long> amounts = config.getAmounts();
		for (int i = 0; i < amounts.size(); i++) {
			// Keeps amounts of at least minAmount in their original order: minimum 3000 and [1000,
			// 3000, 5000] give [3000, 5000].
			if (amounts.get(i) >= minAmount) {
				avail.add(amounts.get(i));
			}
		}
		return avail;
	}
	
	/**
	 * 是否有卡数据
	 * @return
	 */
	private boolean hasData() {
		return cards != null && !cards.isEmpty() && exchangeInfo != null;
	}
	
	/**
	 * 设置点击监听器
	 * @param selectListener
	 */
	public void setSelectListener(OnPayListener selectListener) {
		this.selectListener = selectListener;
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	/**
	 * 指定最小支付金额
	 * @param totalAmount
	 */
	public void setMinAmount(long totalAmount) {
		this.minAmount = totalAmount;
	}
	
	/**
	 * 转换为long数组
	 * @param values
	 * @return
	 */
	private long[] toLongArray(List<Long> values) {
		long[] r;
		// A null list becomes an empty array, which makes findNearestIndex return -1.
		if (values == null) {
			r = new long[0];
		} else {
			r = new long[values.size()];
			for (int i = 0; i < values.size(); i++) {
				r[i] = values.get(i);
			}
		}
		return r;
	}

	public void setCardListener(OperationResult cardListener) {
		// Only stored here and handed back through getCardListener.
		this.cardListener = cardListener;
	}
	
	public OperationResult getCardListener() {
		return cardListener;
	}
}
