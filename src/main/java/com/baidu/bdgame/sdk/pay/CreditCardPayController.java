/*
 * Controller for paying by credit card, holding the bound card list, the amount, the fee and the
 * selected card position. A CreditCardPayPart is built for each orientation and given this
 * controller. The first resume loads data. Later resumes either report an empty list to the
 * CreditCardListener, or refresh the bind dialog and ask the part to refresh. The bind dialog
 * takes the card list and CardProvider when it is created, which is why removing a card drops it
 * for rebuilding. Card selection and "add card" are forwarded to the CreditCardSelectListener, and
 * the page is closed afterwards.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.List;

/**
 * 信用卡支付界面
 *
 */
public class CreditCardPayController extends PayCenterBaseController {

	private long amount; // 金额，总金额
	private long fee; // 服务费
	private List<CreditCardInfo> cardList; // 已绑定卡列表

	/**
	 * Read back through initHandler; nothing in this class changes it except setCurrentPosition.
	 */
	private int currentPosition = 0; // 选中的位置

	private CreditCardSelectListener cardSelectListener; // 卡选择监听器
	private CreditCardListener listener; // 卡改变监听器
	private CardProvider cardProvider; // 卡提供者
	private CreditSupportDialog loadingDialog2; // 加载提示
	private CreditManageDialog bindDialog; // 新银行卡界面

	/**
	 * Both codes are passed to onPartOperation; REQUEST_REFRESH is used after the card list
	 * changes.
	 */
	public static final int REQUEST_SELECT_CARD = 889;
	public static final int REQUEST_REFRESH = 888;

	public CreditCardPayController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected OrientationViewController onCreateLandscapeViewController(
			ViewControllerManager viewControllerManager) {
		CreditCardPayPart landscapeController = new CreditCardPayPart(viewControllerManager,
				this);
		// Landscape starts with index 1 selected, while portrait starts with index 0.
		landscapeController.setSelectedIndex(1);
		landscapeController.setLandscape(true);
		landscapeController.setListLayoutId(ResourceUtil
				.getLayoutId(context, "bdp_paycenter_layout_paymode_credit_land"));
		return landscapeController;
	}

	@Override
	protected OrientationViewController onCreatePortraitViewController(
			ViewControllerManager viewControllerManager) {
		CreditCardPayPart otherPayController = new CreditCardPayPart(viewControllerManager,
				this);
		otherPayController.setSelectedIndex(0);
		otherPayController.setLandscape(false);
		otherPayController.setListLayoutId(ResourceUtil
				.getLayoutId(context, "bdp_paycenter_layout_paymode_credit"));
		return otherPayController;
	}

	@Override
	protected void onResume(boolean isFirst, Bundle bundle) {
		super.onResume(isFirst, bundle);
		if (isFirst) {
			loadData();
		} else {
			// On a later resume, a null or empty list goes to the listener. Otherwise any open
			// bind dialog gets the current list before the part refreshes.
			if (cardList == null || cardList.size() == 0) {
				if (listener != null) {
					listener.onCardsEmpty(); // 卡列表为空
				}
			} else {
				if (bindDialog != null) {
					bindDialog.refreshCards(getCardList()); // 刷新卡列表
				}
				onPartOperation(REQUEST_REFRESH);
			}
		}
	}
	
	@Override
	protected void loadData() {
		startDataRefresh(null);
	}
	
	/**设置显示选中的位置
	 * @param currentPosition
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * 获取选中的位置
	 */
	public int initHandler() {
		return currentPosition;
	}
	
	/**
	 * 解绑失败
	 */
	public void onRemoveBindFailed() {
		TextStyler.showTip(getContext(), "bdp_paycenter_tips_credit_removebind_fail");
		if (bindDialog != null) {
			// A failed unbind reopens the existing management dialog, or builds one if none exists
			// yet.
			bindDialog.show(); // 再次显示解绑界面
		} else {
			showBindDialog();
		}
	}
	
	/**
	 * 解绑成功后的处理
	 */
	public void onCardRemoved() {
		if (cardList == null || cardList.size() == 0) {
			if (listener != null) {
				listener.onCardsRemoved(); // 卡列表为空
			}
		} else {
			// Dropping the dialog makes the next showBindDialog build one that holds the current
			// card list and provider.
			bindDialog = null; // 下次显示时重新创建
			onPartOperation(REQUEST_REFRESH);
		}
	}
	
	/**
	 * 设置卡列表
	 * @param cardList
	 */
	public void setCardList(List<CreditCardInfo> cardList) {
		this.cardList = cardList;
	}
	
	public List<CreditCardInfo> getCardList() {
		return cardList;
	}
	
	/**
	 * 获得充值总金额
	 * @return
	 */
	public String getAmountText() {
		return NumberUtils.formatAmount(amount);
	}
	
	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * 设置手续费
	 * @param fee
	 */
	public void setFee(long fee) {
		// The fee is stored as returned by NumberUtils.clampAmount, not as given.
		this.fee = NumberUtils.clampAmount(fee);
	}
	
	public long getFee() {
		return fee;
	}
	
	/**
	 * 卡项选中回调
	 * @param card
	 */
	public void onCardSelected(CreditCardInfo card) {
		// Does nothing without a select listener. With one, it reports the card and then leaves
		// the page.
		if (cardSelectListener != null) {
			cardSelectListener.onSelect(card);
			onBackPressed();
		}
	}
	
	/**
	 * 添加新卡
	 */
	public void onAddCardClicked() {
		if (cardSelectListener != null) {
			cardSelectListener.onCancel();
			onBackPressed();
		}
	}
	
	/**
	 * 设置卡选择事件监听
	 * @param cardSelectListener
	 */
	public void setCardSelectListener(CreditCardSelectListener cardSelectListener) {
		this.cardSelectListener = cardSelectListener;
	}
	
	/**
	 * 提供信用卡解绑支付
	 * @param cardProvider
	 */
	public void setCardProvider(CardProvider cardProvider) {
		this.cardProvider = cardProvider;
	}
	
	public CardProvider getCardProvider() {
		return cardProvider;
	}
	
	/**
	 * 设置信用卡监听器
	 * @param listener
	 */
	public void setListener(CreditCardListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示正在加载的弹窗
	 * @param messageId
	 */
	public void showLoadingDialog(int messageId) {
		if (loadingDialog2 == null) {
			// messageId is used only when the dialog is first created; later calls show the same
			// dialog.
			loadingDialog2 = new CreditSupportDialog(getActivity(), messageId);
		}
		loadingDialog2.show(); // 显示绑定银行卡加载中
	}
	
	/**
	 * 显示绑定卡的弹窗
	 */
	public void showBindDialog() {
		if (bindDialog == null) {
			bindDialog = new CreditManageDialog(getActivity()); // 绑定界面
			// The list and provider are read only at creation. Later setCardList or
			// setCardProvider calls reach an existing dialog only through refreshCards.
			bindDialog.setCards(getCardList()); // 设置卡列表
			bindDialog.setRemoveListener(getCardProvider()); // 设置解绑支付
		}
		bindDialog.show();
	}

	@Override
	protected void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();
		// Each dialog gets its window layout applied again only while it is showing.
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.applyWindowLayout();
		}
		if (bindDialog != null && bindDialog.isShowing()) {
			bindDialog.applyWindowLayout();
		}
	}

	/**
	 * 远程刷新回调接口
	 */
	public interface CreditCardListener {
		
		/**
		 * 卡列表为空
		 */
		void onCardsEmpty();

		/**
		 * 卡解绑完成均已删除
		 */
		void onCardsRemoved();
	}
}
