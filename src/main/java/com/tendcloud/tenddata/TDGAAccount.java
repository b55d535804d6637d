package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.game.DeviceIdProvider;
import com.tendcloud.tenddata.game.HandlerProvider;

/**
 * The game's player account. Sessions and events carry the current one; setAccount switches to another, which
 * ends the running session and starts one for the new account at once, so the events that follow carry it.
 */
public class TDGAAccount {
	private static final String PREFS_NAME = "TDGA_account";
	private static final String KEY_ACCOUNT_ID = "accountId";
	private static final String KEY_ACCOUNT_TYPE = "accountType";

	public static TDGAAccount currentAccount;

	public enum AccountType {
		ANONYMOUS, REGISTERED;

		public int index() {
			return ordinal();
		}
	}

	public enum Gender {
		UNKNOWN, MALE, FEMALE;

		public int index() {
			return ordinal();
		}
	}

	private final String accountId;
	private AccountType accountType = AccountType.ANONYMOUS;
	private Gender gender = Gender.UNKNOWN;
	private String accountName;
	private String gameServer;
	private int level;
	private int age;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static synchronized TDGAAccount setAccount(String accountId) {
		if (currentAccount != null && accountId.equals(currentAccount.accountId)) {
			return currentAccount;
		}
		TDGAAccount account = new TDGAAccount(accountId);
		account.save();
		if (TalkingDataGA.isInitialized()) {
			Handler handler = HandlerProvider.getHandler();
			handler.dispatchMessage(Message.obtain(handler, HandlerProvider.MSG_ACCOUNT, account));
		} else {
			currentAccount = account;
		}
		return account;
	}

	/** The account saved by the last setAccount, else an anonymous one named by the device id. */
	public static TDGAAccount loadAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String accountId = prefs.getString(KEY_ACCOUNT_ID, null);
		if (accountId == null) {
			return new TDGAAccount(DeviceIdProvider.getDeviceId(context));
		}
		TDGAAccount account = new TDGAAccount(accountId);
		account.accountType = AccountType.values()[prefs.getInt(KEY_ACCOUNT_TYPE, 0)];
		return account;
	}

	private void save() {
		Context context = TalkingDataGA.getAppContext();
		if (context != null) {
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString(KEY_ACCOUNT_ID, accountId)
					.putInt(KEY_ACCOUNT_TYPE, accountType.index()).commit();
		}
	}

	public TDGAAccount setAccountType(AccountType accountType) {
		this.accountType = accountType;
		save();
		return this;
	}

	public String getAccountId() {
		return accountId;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public Gender getGender() {
		return gender;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getGameServer() {
		return gameServer;
	}

	public int getLevel() {
		return level;
	}

	public int getAge() {
		return age;
	}
}
