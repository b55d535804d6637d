/*
 * Lists prize cards with a title, a validity range and a state that decides between a go button
 * and a state icon. Pressing the go button checks the current platform user in order. A user whose
 * type is not BDPlatformUser.UserType.Baidu and who is not a guest is logged out. A Baidu-type
 * user without a BDUSS value goes to exitOnSafeNotice. An out-of-date helper package leads to a
 * download toast or an install dialog. Otherwise the card is sent through
 * IDKUserService.invokeWithCode. The remote service comes from the constructor, or from loginView
 * when it is null, and is then kept in the field.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.userservice.aidl.IDKUserService;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.model.PrizeCard;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;
import com.bridetra.platform.util.ToastUtils;
import com.bridetra.platform.view.user.AccountManagerView;

import java.util.ArrayList;

/** 礼品卡适配器 */

public class PrizeCardAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<PrizeCard> prizes = null;
	/**
	 * May be null at construction; the click handler fills it from loginView and keeps it for
	 * later presses.
	 */
	IDKUserService remoteService;
	/**
	 * Used to flag a user change before exitOnSafeNotice and as a fallback source of the remote
	 * service.
	 */
	private AccountManagerView loginView;
	private String userId;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param p
	 *            礼品卡数据列表
	 * @param remoteService
	 *            远程服务接口，进行跳转会用到
	 * @param userId
	 *            用户ID
	 * @param loginView
	 *            登录自定义view
	 */
	public PrizeCardAdapter(Context context, ArrayList<PrizeCard> p,
			IDKUserService remoteService, String userId,
			AccountManagerView loginView) {
		this.context = context;
		this.userId = userId;
		this.prizes = p;
		this.remoteService = remoteService;
		this.loginView = loginView;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return prizes.size();
	}

	@Override
	public Object getItem(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrizeHolder holder = null;
		// A row is inflated only when none is recycled; otherwise its holder comes from the tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(ResourceUtils
							.getLayoutId(context, "dk_tool_lv_prizecard_port"),
							null);
			holder = new PrizeHolder();
			holder.title = (TextView) convertView.findViewById(ResourceUtils
					.getViewId(context, "tv_list_prizecard_title"));
			holder.valueTime = (TextView) convertView.findViewById(ResourceUtils
					.getViewId(context, "tv_valuetime"));
			holder.useState = (TextView) convertView.findViewById(ResourceUtils
					.getViewId(context, "tv_use_state"));
			holder.goButton = (Button) convertView.findViewById(ResourceUtils
					.getViewId(context, "btn_goprize"));
			holder.useIcon = (ImageView) convertView.findViewById(ResourceUtils
					.getViewId(context, "iv_use_state"));
			convertView.setTag(holder);
		} else {
			holder = (PrizeHolder) convertView.getTag();
		}
		holder.title.setText(prizes.get(position).getTitle());
		// Start and end are joined with "至", so start "S" and end "E" give "S至E".
		holder.valueTime.setText(new StringBuilder(String.valueOf(prizes
				.get(position).getStartTime())).append("至").append(prizes.get(position).getEndTime())
				.toString());
		// State "0" shows the icon with the dk_prizecard_used drawable, and "1" shows only the go
		// button. Every other state shows the dk_prizecard_invaild icon. The useState text stays
		// INVISIBLE in all three branches.
		if (prizes.get(position).getState().equals("0")) {
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.useIcon.setImageResource(ResourceUtils.getDrawableId(
					context, "dk_prizecard_used"));
			holder.useIcon.setVisibility(View.VISIBLE);
			holder.useState.setVisibility(View.INVISIBLE);
		} else if (prizes.get(position).getState().equals("1")) {
			holder.goButton.setVisibility(View.VISIBLE);
			holder.useIcon.setVisibility(View.INVISIBLE);
			holder.useState.setVisibility(View.INVISIBLE);
		} else {
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.useIcon.setImageResource(ResourceUtils.getDrawableId(
					context, "dk_prizecard_invaild"));
			holder.useIcon.setVisibility(View.VISIBLE);
			holder.useState.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind so a recycled row acts on the card now at this
		// position.
		holder.goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current user is read with the DkSdkManager context, not the adapter's
				// context.
				PlatformSdk2 platformSdk = PlatformSdk2.getInstance();
				BDPlatformUser accessAccount = platformSdk
						.getCurrentUser(DkSdkManager.getInstance().getContext());
				// With no current user, the press does nothing.
				if (accessAccount != null) {
					// The branches are tried in order and the first match wins, so the draw
					// request is sent only after the user checks pass and the helper package is up
					// to date.
					if (accessAccount.getUserType() != BDPlatformUser.UserType.Baidu
							&& !accessAccount.isGuest()) {
						SdkUtils.logout();
					} else if (accessAccount.getUserType() == BDPlatformUser.UserType.Baidu
							&& (accessAccount.getBaiduBDUSS() == null || accessAccount
									.getBaiduBDUSS().equals(""))) {
						if (loginView != null) {
							// changingUser is set before exitOnSafeNotice runs, and only when
							// loginView exists.
							loginView.changingUser = true;
						}
						// 尚未登录
						SdkUtils.exitOnSafeNotice(context);
					} else if (!ApkDownloader.isPackageUpToDate(context,
							"com.bridetra.game.helper", AccountManagerView.helperVersion)) {
						// While the helper download thread is alive, a toast is shown in place of
						// the install dialog.
						if (ApkDownloader.getHelperDownloadThread().isAlive()) {
							ToastUtils
									.showShortToast(
											context,
											context.getString(ResourceUtils
													.getStringId(context,
															"dk_toast_down_text")));
						} else {
							// The dialog owner is set to the session's user name before the
							// install dialog is shown.
							DialogManager.getInstance().setOwner(
									DkSdkManager.getInstance().getSessionManager()
											.getUserName());
							DialogManager.getInstance()
									.showInstallDialog(
											context.getString(ResourceUtils
													.getStringId(
															context,
															"dk_dialog_install_content_msg")),
											AccountManagerView.notifyTitle,
											AccountManagerView.helperVersion);
						}

					} else {
						// The request JSON carries the card id, key and title of the pressed row.
						RequestBuilder build = RequestBuilder.getInstance();
						String jsonString = build.buildDrawParams(2, prizes.get(position).getCardId(),
								prizes.get(position).getCardKey(), prizes.get(position).getTitle(),
								0);
						try {
							if (remoteService == null) {
								// The service from loginView is stored in the field, so later
								// presses skip this lookup.
								remoteService = loginView.getService();
							}
							if (remoteService != null) {
								// The returned code is only logged; the row and the list are not
								// changed from it.
								int code = remoteService.invokeWithCode(1, jsonString);
								Logger.getLogger(getClass().getName()).d("code:" + code);
							}
						} catch (RemoteException e) {
							// A RemoteException is printed and the press ends with the row
							// unchanged.
							e.printStackTrace();
						}

					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's views for reuse through the tag.
	 */
	class PrizeHolder {
		TextView title;
		TextView valueTime;
		TextView useState;
		Button goButton;
		ImageView useIcon;

		private PrizeHolder() {}
	}
}
