/*
 * Shows a draggable floating icon in an overlay window added straight to the WindowManager, which
 * snaps to the left or right screen edge and, when tapped, opens a popup panel whose menu rows
 * come from the static hintList. initWindow sets the window parameters and calls createFloatView,
 * which picks icon and panel art from the user type code and the message count. touchListener
 * moves the window, snaps it on release and treats a short press as a click; iconClickListener
 * then shows the popup, and bindMenuItems wires each listed row to its listener. Row listeners
 * open web pages or container activities through DkPlatform, or for guest users start a
 * guest-account bind through checkForUpdate, whose callback shows and rebuilds the window. Most
 * actions end by closing the popup and calling scheduleHide, while a touch-down cancels the
 * pending hide task.
 */
package com.bridetra.platform.view.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.PayUtils;
import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.tiebasdk.TiebaSDK;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.statistics.StatisticsManager;
import com.bridetra.platform.service.BackgroundService;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.model.SuspensionMenuEntry;
import com.bridetra.platform.ui.manager.FloatWindowManager;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses icon, handler, hideTask, hideDelay, iconResId and popupShowing inherited from
 * FloatWindowBase.
 */
public class SuspensionWindow extends FloatWindowBase {
    /**
     * The single shared instance, created by getInstance; destroy does not clear it.
     */
    private static SuspensionWindow instance = null;
    private Context context = null;
    /**
     * Press point in the touched view's own coordinates; subtracting downX from the raw x while
     * dragging keeps the finger over the same spot of the icon.
     */
    private int downX;
    private int downY;
    /**
     * Screen position of the last move that was applied; move deltas are measured from here, so
     * jitter under 5 px is not lost but adds up until it crosses the threshold.
     */
    private float lastRawX = 0.0F;
    private float lastRawY = 0.0F;
    /**
     * Edge the window is docked to; it chooses panel and the left or right button background.
     */
    private boolean leftSide = true;
    /**
     * Set by touchListener: true after a move over 5 px or a release outside the tap tolerance. It
     * gates iconClickListener.
     */
    private boolean dragged = false;
    private Display display = null;
    /**
     * Content view handed to the popup; it starts as its own left-layout copy and is replaced by
     * leftPanel or rightPanel on each snapping release.
     */
    private View panel = null;
    private View leftPanel = null;
    private View rightPanel = null;
    /**
     * Root view added to the WindowManager; it holds icon at index 0 and is the view that
     * layoutParams moves.
     */
    private ViewGroup container = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private boolean visible = true;
    /**
     * 0 for a UserType.Baidu guest under auto-login, otherwise 1, 2 or 3 as set by updateUserType;
     * it is 0 until the first successful mapping.
     */
    private int userType;
    private View tvAccount;
    private View tvMessage;
    private View tvPrefecture;
    private View tvForum;
    private View tvRecommend;
    private View tvCustomer;
    private View ivAccount;
    private View ivMessage;
    private View ivPrefecture;
    private View ivForum;
    private View ivRecommend;
    private View ivCustomer;
    private View tvGifts;
    private View tvSafeUpdate;
    private View ivGifts;
    private View ivSafeUpdate;
    private View ivBar;
    private View tvBar;
    /**
     * Bar name taken from the 贴吧 entry's value; barClickListener opens the bar only when it is
     * non-blank.
     */
    private String tiebaName;
    private LinearLayout layoutAccount;
    private LinearLayout layoutMessage;
    private LinearLayout layoutPrefecture;
    private LinearLayout layoutForum;
    private LinearLayout layoutRecommend;
    private LinearLayout layoutCustomer;
    private LinearLayout layoutSafeUpdate;
    private LinearLayout layoutGifts;
    private LinearLayout layoutBar;
    /**
     * Addresses keyed prefecture_url, forum_url and recommend_url; createFloatView recreates the
     * map empty and bindMenuItems fills it, so a row's listener finds its url only after the popup
     * has been bound.
     */
    private HashMap<String, String> urlMap;
    /**
     * Menu entries shared across instances; each entry's name picks a row, and its value carries a
     * url, a count or a bar name. Null means no menu rows and, for non-guest users, no window from
     * createFloatView.
     */
    public static ArrayList<SuspensionMenuEntry> hintList;
    private PopupMenu popupMenu;
    /**
     * Badge on the message row, looked up again by each bindMenuItems.
     */
    private TextView messageHint;
    /**
     * Value parsed from the 消息 entry; 0 picks the plain art, any other value the hint art.
     */
    private int messageCount;
    /**
     * Badge text for counts of 10 or more.
     */
    private String maxHintText = "9+";
    /**
     * Unrounded press position, compared with the release position to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Compared with DkSdkManager's app id in forumClickListener to pick the package name sent to
     * the forum page.
     */
    private String ownAppId = "YOUR_APP_ID";
    /**
     * Applies show and hide requests on the looper of the thread that created the instance: what 1
     * makes container VISIBLE (0) and what 2 makes it GONE (8). Other codes are ignored, as is a
     * null container.
     */
    private Handler uiHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (SuspensionWindow.this.container != null) {
                        SuspensionWindow.this.container.setVisibility(0);
                        return;
                    }
                    return;
                case 2:
                    if (SuspensionWindow.this.container != null) {
                        SuspensionWindow.this.container.setVisibility(8);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Drives dragging, edge snapping and tap detection for the container. Actions 0, 1 and 2 are
     * MotionEvent DOWN, UP and MOVE, and for them the return value is the dragged flag, so a drag
     * consumes the gesture. Other actions return what view.onTouchEvent reported.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent ev) {
            boolean isDragged = true;
            // The view processes the event first; its result is returned only for actions outside
            // the three handled ones.
            boolean handled = view.onTouchEvent(ev);
            switch (ev.getAction()) {
                case 0:
                    SuspensionWindow.this.dragged = false;
                    SuspensionWindow.this.downX = (int) ev.getX();
                    SuspensionWindow.this.downY = (int) ev.getY();
                    SuspensionWindow.this.lastRawX = (int) ev.getRawX();
                    SuspensionWindow.this.lastRawY = (int) ev.getRawY();
                    SuspensionWindow.this.downRawX = ev.getRawX();
                    SuspensionWindow.this.downRawY = ev.getRawY();
                    // Cancels any pending hide so the icon stays while the finger is down; the
                    // release re-arms it through scheduleHide.
                    SuspensionWindow.this.handler.removeCallbacks(SuspensionWindow.this.hideTask);
                    // Refreshes the art on press: the visitor hint for guests (code 0), plain art
                    // with no messages, hint art otherwise.
                    if (SuspensionWindow.this.icon != null) {
                        if (SuspensionWindow.this.userType == 0) {
                            SuspensionWindow.this.icon.setImageResource(ResourceUtils.getDrawableId(SuspensionWindow.this.context, "dk_suspension_window_visitor_hint"));
                            break;
                        } else if (SuspensionWindow.this.messageCount == 0) {
                            SuspensionWindow.this.icon.setImageResource(ResourceUtils.getDrawableId(SuspensionWindow.this.context, "dk_suspension_window_normal"));
                            break;
                        } else {
                            SuspensionWindow.this.icon.setImageResource(ResourceUtils.getDrawableId(SuspensionWindow.this.context, "dk_suspension_window_normal_hint"));
                            break;
                        }
                    }
                    break;
                case 1:
                    // On release the window is snapped to an edge and the press is classified as a
                    // tap or a drag.
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();
                    int[] loc = new int[2];
                    if (SuspensionWindow.this.container != null) {
                        SuspensionWindow.this.container.getLocationOnScreen(loc);
                        int locX = loc[0];
                        // A release at least half a screen width from the last applied point picks
                        // the side from the container's on-screen x instead. With width 1080,
                        // lastRawX 100 and a release at 700, 600 ≥ 540 takes this path. The left
                        // case puts x at 0, and the path returns false without the tap check, the
                        // background update or scheduleHide.
                        if (Math.abs(x - SuspensionWindow.this.lastRawX) >= SuspensionWindow.this.display.getWidth() / 2) {
                            if (locX < SuspensionWindow.this.display.getWidth() / 2) {
                                SuspensionWindow.this.layoutParams.x = 0;
                                SuspensionWindow.this.leftSide = true;
                                SuspensionWindow.this.panel = SuspensionWindow.this.leftPanel;
                            } else {
                                SuspensionWindow.this.leftSide = false;
                                SuspensionWindow.this.panel = SuspensionWindow.this.rightPanel;
                            }
                            SuspensionWindow.this.windowManager.updateViewLayout(view, SuspensionWindow.this.layoutParams);
                            return false;
                        }
                        // Normal snap by release x against half the width: at width 1080, a
                        // release at 400 docks left with x 0, and one at 700 docks right with x
                        // 1080.
                        if (x < SuspensionWindow.this.display.getWidth() / 2) {
                            SuspensionWindow.this.layoutParams.x = 0;
                            SuspensionWindow.this.leftSide = true;
                            SuspensionWindow.this.panel = SuspensionWindow.this.leftPanel;
                        } else {
                            SuspensionWindow.this.layoutParams.x = SuspensionWindow.this.display.getWidth();
                            SuspensionWindow.this.leftSide = false;
                            SuspensionWindow.this.panel = SuspensionWindow.this.rightPanel;
                        }
                        // Tap tolerance is an eighth of the icon size. A 64 px icon gives 8 px, so
                        // a release 5 px right and 3 px down of the press counts as a click, while
                        // 9 px in either axis counts as a drag.
                        int sensivityX = SuspensionWindow.this.icon.getWidth() / 8;
                        int sensivityY = SuspensionWindow.this.icon.getHeight() / 8;
                        if (Math.abs(x - SuspensionWindow.this.downRawX) >= sensivityX || Math.abs(y - SuspensionWindow.this.downRawY) >= sensivityY) {
                            SuspensionWindow.this.dragged = true;
                        } else {
                            SuspensionWindow.this.dragged = false;
                            // The click is raised here rather than by the view, passing container;
                            // dragged is already false, so iconClickListener goes ahead.
                            SuspensionWindow.this.iconClickListener.onClick(SuspensionWindow.this.container);
                        }
                        SuspensionWindow.this.windowManager.updateViewLayout(view, SuspensionWindow.this.layoutParams);
                        // Recomputed after the snap so the background matches the new side.
                        SuspensionWindow.this.iconResId = SuspensionWindow.this.getButtonBackground();
                        SuspensionWindow.this.scheduleHide();
                        break;
                    }
                    // Reached only when container is null; the event is reported as consumed.
                    return isDragged;
                case 2:
                    int curRawX = (int) ev.getRawX();
                    int curRawY = (int) ev.getRawY();
                    // Moves of 5 px or less in both axes are ignored and clear dragged, so a
                    // nearly still finger can still end as a tap.
                    if (Math.abs(curRawX - SuspensionWindow.this.lastRawX) > 5.0f || Math.abs(curRawY - SuspensionWindow.this.lastRawY) > 5.0f) {
                        // x follows the finger minus the press offset, while y adds the change
                        // since the last applied point. With downX 20 and raw x 300, x becomes
                        // 280; with y 100, lastRawY 500 and raw y 530, y becomes 130.
                        SuspensionWindow.this.layoutParams.x = curRawX - SuspensionWindow.this.downX;
                        int i = (int) (SuspensionWindow.this.layoutParams.y + (curRawY - SuspensionWindow.this.lastRawY));
                        SuspensionWindow.this.layoutParams.y = i;
                        if (SuspensionWindow.this.windowManager != null) {
                            SuspensionWindow.this.windowManager.updateViewLayout(view, SuspensionWindow.this.layoutParams);
                            Logger.getLogger("DKSuspensionWindow").d("getRawX--" + curRawX + "getRawY--" + curRawY);
                            Logger.getLogger("DKSuspensionWindow").d("params.x--" + SuspensionWindow.this.layoutParams.x + "params.y--" + SuspensionWindow.this.layoutParams.y);
                        }
                        SuspensionWindow.this.lastRawX = curRawX;
                        SuspensionWindow.this.lastRawY = curRawY;
                        SuspensionWindow.this.dragged = true;
                        break;
                    } else {
                        SuspensionWindow.this.dragged = false;
                        break;
                    }
                default:
                    return handled;
            }
            isDragged = SuspensionWindow.this.dragged;
            return isDragged;
        }
    };
    /**
     * Returns false so a long press is not consumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            return false;
        }
    };
    /**
     * Ignored after a drag. It builds a new popup only when none is showing and binds the rows on
     * every accepted click, so the rows reflect the current hintList and panel.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (!SuspensionWindow.this.dragged) {
                if (SuspensionWindow.this.popupMenu == null || !SuspensionWindow.this.popupMenu.isShowing()) {
                    // Shared flag, cleared again by each path below that dismisses the popup.
                    SuspensionWindow.popupShowing = true;
                    // The content is whichever panel the last release selected, so the popup uses
                    // the docked side's layout.
                    SuspensionWindow.this.popupMenu = new PopupMenu(SuspensionWindow.this.context, SuspensionWindow.this.panel);
                    SuspensionWindow.this.popupMenu.setHeight(-2);
                    SuspensionWindow.this.popupMenu.setWidth(-2);
                    SuspensionWindow.this.popupMenu.setBackgroundDrawable(new BitmapDrawable());
                    SuspensionWindow.this.popupMenu.setFocusable(true);
                    SuspensionWindow.this.popupMenu.setOutsideTouchable(true);
                    // Any touch inside the popup restarts the hide timer.
                    SuspensionWindow.this.popupMenu.setTouchInterceptor(SuspensionWindow.this.popupTouchListener);
                    // Gravity 3 is Gravity.LEFT, at offset 0,0 relative to the touched view's
                    // window.
                    SuspensionWindow.this.popupMenu.showAtLocation(view, 3, 0, 0);
                    // Tapping the panel itself closes the popup.
                    SuspensionWindow.this.panel.setOnClickListener(SuspensionWindow.this.popupCloseListener);
                    SuspensionWindow.this.scheduleHide();
                    StatisticsManager.getInstance().setEntryCode("1");
                    StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_window_statistic");
                }
                // Runs even when a popup was already showing, binding its rows again.
                SuspensionWindow.this.bindMenuItems();
            }
        }
    };
    /**
     * Only action 0 (DOWN) re-arms the hide; the listener returns false in each case, so the
     * popup's own touch handling continues.
     */
    private View.OnTouchListener popupTouchListener = new View.OnTouchListener() {
        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == 0) {
                SuspensionWindow.this.scheduleHide();
                return false;
            }
            return false;
        }
    };
    /**
     * Closes any open popup and brings the icon back if it was GONE (8); the icon is restored even
     * when no popup was open.
     */
    private View.OnClickListener popupCloseListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (SuspensionWindow.this.popupMenu != null) {
                SuspensionWindow.this.popupMenu.dismiss();
                SuspensionWindow.this.popupMenu = null;
                SuspensionWindow.popupShowing = false;
                SuspensionWindow.this.scheduleHide();
            }
            if (SuspensionWindow.this.icon.getVisibility() == 8) {
                SuspensionWindow.this.icon.setVisibility(0);
            }
        }
    };
    private View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            SuspensionWindow.this.openAccountCenter();
            StatisticsManager.getInstance().setEntryCode("3");
            StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_account_statistic");
        }
    };
    /**
     * Guests (code 0) get the guest-account bind through checkForUpdate instead of the message
     * center, with the update_type preference cleared first.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            StatisticsManager.getInstance().setEntryCode("4");
            StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_message_statistic");
            if (SuspensionWindow.this.userType == 0) {
                PreferenceUtils.getInstance(DkSdkManager.getInstance().getContext()).putBoolean("update_type", false);
                SuspensionWindow.this.checkForUpdate();
                return;
            }
            SuspensionWindow.this.openMessageCenter();
        }
    };
    private View.OnClickListener prefectureClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Uses the url that bindMenuItems stored; the title is the same text as the menu
            // entry's name.
            SuspensionWindow.this.openWebPage("专区", SuspensionWindow.this.urlMap.get("prefecture_url"));
            StatisticsManager.getInstance().setEntryCode("2");
            StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_prefec_statistic");
        }
    };
    private View.OnClickListener forumClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            String packageName;
            StatisticsManager.getInstance().setEntryCode("5");
            StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_forum_statistic");
            // Without a current user there is nothing to open.
            BDPlatformUser currentUser = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
            if (currentUser == null) {
                return;
            }
            // The package name sent to the forum page depends on whether the running app id
            // matches ownAppId.
            if (SuspensionWindow.this.ownAppId.equals(DkSdkManager.getInstance().getAppId())) {
                packageName = "com.example.partnergame";
            } else {
                packageName = SdkUtils.getPackageName(SuspensionWindow.this.context);
            }
            String buid = currentUser.getBaiduOAuthUid();
            String baiduOAuthToken = currentUser.getBaiduOAuthAccessToken();
            String forumUrl = SuspensionWindow.this.urlMap.get("forum_url");
            // Drops the last character of the stored url, so a value ending in a slash loses it
            // before the query is appended. An empty value makes substring throw
            // StringIndexOutOfBoundsException.
            String forumUrl2 = forumUrl.substring(0, forumUrl.length() - 1);
            // The query carries logintype 2, the user's OAuth uid and access token, and the
            // package name.
            SuspensionWindow.this.openWebPage("论坛", String.valueOf(forumUrl2) + "?logintype=" + 2 + "&userid=" + buid + "&usertoken=" + baiduOAuthToken + "&packagename=" + packageName);
        }
    };
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            SuspensionWindow.this.openWebPage("推荐", SuspensionWindow.this.urlMap.get("recommend_url"));
        }
    };
    private View.OnClickListener customerClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            SuspensionWindow.this.openCustomerService();
            StatisticsManager.getInstance().setEntryCode("6");
            StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_customer_statistic");
        }
    };
    /**
     * Acts only for guests (code 0); for others the click does nothing, and bindMenuItems hides
     * this row for them.
     */
    private View.OnClickListener safeUpdateClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (SuspensionWindow.this.userType == 0) {
                PreferenceUtils.getInstance(DkSdkManager.getInstance().getContext()).putBoolean("update_type", false);
                SuspensionWindow.this.checkForUpdate();
                StatisticsManager.getInstance().setEntryCode("10");
                StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_update_safe_statistic");
            }
        }
    };
    /**
     * Guests go through checkForUpdate and others open gifts; the statistic is recorded either
     * way.
     */
    private View.OnClickListener giftsClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (SuspensionWindow.this.userType == 0) {
                PreferenceUtils.getInstance(DkSdkManager.getInstance().getContext()).putBoolean("update_type", false);
                SuspensionWindow.this.checkForUpdate();
            } else {
                SuspensionWindow.this.openGifts();
            }
            StatisticsManager.getInstance().setEntryCode("9");
            StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_gifts_statistic");
        }
    };
    /**
     * There are three cases by account. A non-Baidu, non-guest account is logged out; a
     * UserType.Baidu account with a null or empty BDUSS gets exitOnSafeNotice; any other account
     * opens the bar when tiebaName is non-blank. A null user skips all three, and the popup is
     * closed and the hide re-armed in every case.
     */
    private View.OnClickListener barClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            BDPlatformUser currentUser = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
            if (currentUser != null) {
                if (currentUser.getUserType() != BDPlatformUser.UserType.Baidu && !currentUser.isGuest()) {
                    DkSdkManager.getInstance().setLoggedIn(false);
                    SdkUtils.logout();
                } else if (currentUser.getUserType() == BDPlatformUser.UserType.Baidu && (currentUser.getBaiduBDUSS() == null || currentUser.getBaiduBDUSS().equals(""))) {
                    SdkUtils.exitOnSafeNotice(SuspensionWindow.this.context);
                } else if (SuspensionWindow.this.tiebaName != null && SuspensionWindow.this.tiebaName.trim().length() > 0) {
                    StatisticsManager.getInstance().setEntryCode("11");
                    StatisticsManager.getInstance().onEvent(SuspensionWindow.this.context, "cp_tieba_statistic");
                    // Refreshes userType so the check below sees the current account.
                    SuspensionWindow.this.updateUserType();
                    TiebaSDK.openBar(SuspensionWindow.this.context, SuspensionWindow.this.tiebaName);
                    // Only a full UserType.Baidu account (code 3) has its credentials passed to
                    // TiebaSDK.syncLogin.
                    if (3 == SuspensionWindow.this.userType) {
                        BDPlatformUser currentUser2 = PlatformSdk2.getInstance().getCurrentUser(SuspensionWindow.this.context);
                        if (currentUser2 != null) {
                            TiebaSDK.syncLogin(currentUser2.getBaiduAccountName(), currentUser2.getBaiduBDUSS(), currentUser2.getBaiduOAuthAccessToken(), currentUser2.getBaiduOAuthUid(), SuspensionWindow.this.context);
                        }
                    }
                }
            }
            if (SuspensionWindow.this.popupMenu != null) {
                SuspensionWindow.this.popupMenu.dismiss();
                SuspensionWindow.this.popupMenu = null;
                SuspensionWindow.popupShowing = false;
            }
            SuspensionWindow.this.scheduleHide();
        }
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private SuspensionWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates the instance on the first call with that context; later calls ignore their argument
     * and return the same object.
     */
    public static SuspensionWindow getInstance(Context context) {
        if (instance == null) {
            instance = new SuspensionWindow(context);
        }
        return instance;
    }

    /**
     * Replaces each 消息 entry with a new one whose value is count as text, appended at the end of
     * the list, then redraws through refreshMessageHint. With count 12 the value becomes 12, and
     * the badge later shows 9+. Does nothing when hintList is null.
     */
    public void setMessageCount(int count) {
        if (hintList != null) {
            for (int i = 0; i < hintList.size(); i++) {
                if ("消息".equals(hintList.get(i).getName())) {
                    SuspensionMenuEntry entry = new SuspensionMenuEntry();
                    entry.setName("消息");
                    entry.setValue(new StringBuilder(String.valueOf(count)).toString());
                    hintList.remove(i);
                    hintList.add(entry);
                }
            }
            refreshMessageHint();
            return;
        }
    }

    /**
     * Sets windowManager, display and layoutParams, which createFloatView needs in order to add
     * views, and then builds the view itself.
     */
    public void initWindow() {
        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.display = this.windowManager.getDefaultDisplay();
        this.layoutParams = new WindowManager.LayoutParams();
        // Gravity 3 is Gravity.LEFT, format -3 is PixelFormat.TRANSLUCENT and -2 is WRAP_CONTENT.
        // Flags 168 are FLAG_NOT_FOCUSABLE, FLAG_NOT_TOUCH_MODAL and FLAG_KEEP_SCREEN_ON
        // (8+32+128), and type 2007 is TYPE_PRIORITY_PHONE.
        this.layoutParams.gravity = 3;
        this.layoutParams.format = -3;
        this.layoutParams.height = -2;
        this.layoutParams.width = -2;
        this.layoutParams.flags = 168;
        this.layoutParams.type = 2007;
        createFloatView();
    }

    /**
     * Maps the SDK account to a code: 3 for Baidu, 2 for _91, 1 for Bridetra, and 0 for a Baidu guest
     * when PayUtils.isAutoLogin(...) holds. A null user or null type leaves the previous value unchanged.
     */
    private void updateUserType() {
        BDPlatformUser currentUser = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
        if (currentUser != null) {
            BDPlatformUser.UserType type = currentUser.getUserType();
            if (type != null) {
                if (type == BDPlatformUser.UserType.Baidu) {
                    this.userType = 3;
                    if (PayUtils.isAutoLogin(DkSdkManager.getInstance().getContext()) && currentUser.isGuest()) {
                        this.userType = 0;
                    }
                } else if (type == BDPlatformUser.UserType._91) {
                    this.userType = 2;
                } else if (type == BDPlatformUser.UserType.Bridetra) {
                    this.userType = 1;
                }
            }
        }
    }

    /**
     * Re-reads the type and the last 消息 value in hintList, redraws the icon and both panel
     * backgrounds to match, and closes any popup so the next click rebinds rows with the new
     * count. It needs createFloatView to have run, since icon and both panels are used. A value
     * that is not an integer makes Integer.valueOf throw NumberFormatException. With hintList null
     * only the type is refreshed.
     */
    public void refreshMessageHint() {
        updateUserType();
        if (hintList != null) {
            this.messageCount = 0;
            for (int i = 0; i < hintList.size(); i++) {
                if ("消息".equals(hintList.get(i).getName())) {
                    this.messageCount = Integer.valueOf(hintList.get(i).getValue()).intValue();
                }
            }
            if (this.messageCount == 0) {
                this.icon.setImageResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_normal"));
                this.leftPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_left"));
                this.rightPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_right"));
            } else {
                this.icon.setImageResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_normal_hint"));
                this.leftPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_left_hint"));
                this.rightPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_right_hint"));
            }
            if (this.popupMenu != null) {
                this.popupMenu.dismiss();
                this.popupMenu = null;
                popupShowing = false;
            }
            scheduleHide();
        }
    }

    /**
     * Builds new views and adds a new container to the WindowManager on every call, in place of
     * the one added before.
     * refreshLoginState calls it again after a successful login refresh.
     */
    public void createFloatView() {
        // The type is read first because it picks the art below and decides the early return.
        updateUserType();
        // Takes the previous container off screen before a new one is built; the new one is added
        // only at the end.
        if (this.container != null && this.container.getParent() != null) {
            this.windowManager.removeView(this.container);
        }
        this.container = new LinearLayout(this.context);
        // A new handler, url map and views are made on each call, so rows and urls must be bound
        // again by the next click.
        this.handler = new Handler();
        this.urlMap = new HashMap<>();
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.icon = new ImageView(this.context);
        // panel and leftPanel are separate inflations of the same layout; only leftPanel and
        // rightPanel get backgrounds here.
        this.panel = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "dk_suspension_window_left_view"), (ViewGroup) null);
        this.leftPanel = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "dk_suspension_window_left_view"), (ViewGroup) null);
        this.rightPanel = this.inflater.inflate(ResourceUtils.getLayoutId(this.context, "dk_suspension_window_right_view"), (ViewGroup) null);
        // Non-guests need hintList, where the last 消息 value picks plain or hint art. With hintList
        // null the method returns here, so the new container gets no listeners and is never added.
        if (this.userType != 0) {
            if (hintList != null) {
                this.messageCount = 0;
                for (int i = 0; i < hintList.size(); i++) {
                    if ("消息".equals(hintList.get(i).getName())) {
                        this.messageCount = Integer.valueOf(hintList.get(i).getValue()).intValue();
                    }
                }
                if (this.messageCount == 0) {
                    this.icon.setImageResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_normal"));
                    this.leftPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_left"));
                    this.rightPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_right"));
                } else {
                    this.icon.setImageResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_normal_hint"));
                    this.leftPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_left_hint"));
                    this.rightPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_right_hint"));
                }
            } else {
                return;
            }
        } else {
            // Guests get visitor art and a zero count whatever hintList holds.
            this.messageCount = 0;
            this.icon.setImageResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_visitor_hint"));
            this.leftPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_left_visitor"));
            this.rightPanel.setBackgroundResource(ResourceUtils.getDrawableId(this.context, "dk_suspension_window_bg_right_visitor"));
        }
        this.container.setOnTouchListener(this.touchListener);
        this.container.setOnLongClickListener(this.longClickListener);
        // Computed before the add so the background matches leftSide and the count just read.
        this.iconResId = getButtonBackground();
        this.container.addView(this.icon, 0);
        this.windowManager.addView(this.container, this.layoutParams);
    }

    /**
     * Looks up every row view in the current panel. For each hintList entry with a known name it
     * shows the row and attaches one listener to the row's text, image and layout views. Rows
     * whose name is absent keep the visibility their layout gives them, and unknown names are
     * skipped. A repeated name rebinds the same row, and the last url wins.
     */
    private void bindMenuItems() {
        if (hintList != null) {
            this.tvAccount = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_account"));
            this.ivAccount = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_account"));
            this.tvMessage = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_message"));
            this.ivMessage = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_message"));
            this.tvPrefecture = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_prefecture"));
            this.ivPrefecture = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_prefecture"));
            this.tvForum = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_forum"));
            this.ivForum = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_forum"));
            this.tvRecommend = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_recommend"));
            this.ivRecommend = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_recommend"));
            this.tvCustomer = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_customer"));
            this.ivCustomer = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_customer"));
            this.messageHint = (TextView) this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_hint_sus_message"));
            this.tvGifts = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_gifts"));
            this.ivGifts = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_gifts"));
            this.tvSafeUpdate = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_safeupdate"));
            this.ivSafeUpdate = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_safeupdate"));
            this.ivBar = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_iv_sus_bar"));
            this.tvBar = this.panel.findViewById(ResourceUtils.getViewId(this.context, "dk_tv_sus_bar"));
            this.layoutMessage = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_message"));
            this.layoutAccount = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_account"));
            this.layoutPrefecture = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_prefecture"));
            this.layoutForum = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_forum"));
            this.layoutRecommend = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_recommend"));
            this.layoutCustomer = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_customer"));
            this.layoutSafeUpdate = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_safeupdate"));
            this.layoutGifts = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_gifts"));
            this.layoutBar = (LinearLayout) this.panel.findViewById(ResourceUtils.getViewId(this.context, "layout_suspension_bar"));
            for (int i = 0; i < hintList.size(); i++) {
                String key = hintList.get(i).getName();
                String value = hintList.get(i).getValue();
                if ("个人中心".equals(key)) {
                    // The account row is hidden for guests (code 0), but its listeners are still
                    // attached.
                    if (this.userType == 0) {
                        this.layoutAccount.setVisibility(8);
                    } else {
                        this.layoutAccount.setVisibility(0);
                    }
                    this.tvAccount.setOnClickListener(this.accountClickListener);
                    this.ivAccount.setOnClickListener(this.accountClickListener);
                    this.layoutAccount.setOnClickListener(this.accountClickListener);
                } else if ("消息".equals(key)) {
                    // A count of 0 hides the badge, 1 to 9 shows the digit and 10 or more shows
                    // 9+, so 3 shows 3 and 15 shows 9+. A negative count leaves the badge as it
                    // was.
                    if (this.messageCount == 0) {
                        this.messageHint.setVisibility(8);
                    } else if (this.messageCount > 0 && this.messageCount < 10) {
                        this.messageHint.setText(new StringBuilder(String.valueOf(this.messageCount)).toString());
                        this.messageHint.setVisibility(0);
                    } else if (this.messageCount >= 10) {
                        this.messageHint.setText(this.maxHintText);
                        this.messageHint.setVisibility(0);
                    }
                    this.layoutMessage.setVisibility(0);
                    this.tvMessage.setOnClickListener(this.messageClickListener);
                    this.ivMessage.setOnClickListener(this.messageClickListener);
                    this.layoutMessage.setOnClickListener(this.messageClickListener);
                } else if ("专区".equals(key)) {
                    this.urlMap.put("prefecture_url", value);
                    this.layoutPrefecture.setVisibility(0);
                    this.tvPrefecture.setOnClickListener(this.prefectureClickListener);
                    this.ivPrefecture.setOnClickListener(this.prefectureClickListener);
                    this.layoutPrefecture.setOnClickListener(this.prefectureClickListener);
                } else if ("论坛".equals(key)) {
                    this.urlMap.put("forum_url", value);
                    this.layoutForum.setVisibility(0);
                    this.tvForum.setOnClickListener(this.forumClickListener);
                    this.ivForum.setOnClickListener(this.forumClickListener);
                    this.layoutForum.setOnClickListener(this.forumClickListener);
                } else if ("推荐".equals(key)) {
                    this.urlMap.put("recommend_url", value);
                    this.layoutRecommend.setVisibility(0);
                    this.tvRecommend.setOnClickListener(this.recommendClickListener);
                    this.ivRecommend.setOnClickListener(this.recommendClickListener);
                    this.layoutRecommend.setOnClickListener(this.recommendClickListener);
                } else if ("客服".equals(key)) {
                    this.layoutCustomer.setVisibility(0);
                    this.tvCustomer.setOnClickListener(this.customerClickListener);
                    this.ivCustomer.setOnClickListener(this.customerClickListener);
                    this.layoutCustomer.setOnClickListener(this.customerClickListener);
                } else if ("安全升级".equals(key)) {
                    // The reverse of the account row: shown only for guests.
                    if (this.userType == 0) {
                        this.layoutSafeUpdate.setVisibility(0);
                    } else {
                        this.layoutSafeUpdate.setVisibility(8);
                    }
                    this.tvSafeUpdate.setOnClickListener(this.safeUpdateClickListener);
                    this.ivSafeUpdate.setOnClickListener(this.safeUpdateClickListener);
                    this.layoutSafeUpdate.setOnClickListener(this.safeUpdateClickListener);
                } else if ("礼包".equals(key)) {
                    this.layoutGifts.setVisibility(0);
                    this.tvGifts.setOnClickListener(this.giftsClickListener);
                    this.ivGifts.setOnClickListener(this.giftsClickListener);
                    this.layoutGifts.setOnClickListener(this.giftsClickListener);
                } else if ("贴吧".equals(key)) {
                    // The value for this entry is the bar name, not a url.
                    this.tiebaName = value;
                    this.layoutBar.setVisibility(0);
                    this.tvBar.setOnClickListener(this.barClickListener);
                    this.ivBar.setOnClickListener(this.barClickListener);
                    this.layoutBar.setOnClickListener(this.barClickListener);
                }
            }
        }
    }

    /**
     * Opens the account center through DkSdkManager, then closes the popup and re-arms the hide.
     */
    private void openAccountCenter() {
        DkSdkManager.getInstance().showAccountCenter();
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
            popupShowing = false;
        }
        scheduleHide();
    }

    /**
     * Starts DKContainerActivity with the title and the whole url under function code 3001, then
     * closes the popup and re-arms the hide. For example, a/b?x=1 is logged as url--a/b but passed
     * whole.
     */
    private void openWebPage(String title, String serverUrl) {
        String loggedUrl = serverUrl;
        if (loggedUrl != null && loggedUrl.indexOf('?') >= 0) {
            // The query may carry an access token, so it is left out of the log.
            loggedUrl = loggedUrl.substring(0, loggedUrl.indexOf('?'));
        }
        Logger.getLogger(getClass().getName()).d("url--" + loggedUrl);
        Intent intentObject = new Intent();
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets the start succeed from a non-activity
        // context.
        intentObject.setFlags(268435456);
        intentObject.setClass(this.context, DKContainerActivity.class);
        intentObject.putExtra("tips", title);
        intentObject.putExtra("url", serverUrl);
        intentObject.putExtra("function_code", 3001);
        DkPlatform.invokeActivity(this.context, intentObject, null);
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
            popupShowing = false;
        }
        scheduleHide();
    }

    /**
     * Same pattern as openWebPage, with function code 4001 and no title or url extras.
     */
    private void openCustomerService() {
        Intent intentCustomerService = new Intent();
        intentCustomerService.setFlags(268435456);
        intentCustomerService.setClass(this.context, DKContainerActivity.class);
        intentCustomerService.putExtra("function_code", 4001);
        DkPlatform.invokeActivity(this.context, intentCustomerService, null);
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
            popupShowing = false;
        }
        scheduleHide();
    }

    /**
     * Same pattern as openCustomerService, with function code 7001.
     */
    private void openMessageCenter() {
        Intent intentMessageCenter = new Intent();
        intentMessageCenter.setFlags(268435456);
        intentMessageCenter.setClass(this.context, DKContainerActivity.class);
        intentMessageCenter.putExtra("function_code", 7001);
        DkPlatform.invokeActivity(this.context, intentMessageCenter, null);
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
            popupShowing = false;
        }
        scheduleHide();
    }

    /**
     * Starts the asynchronous guest bind, then at once closes the popup and hides the window
     * through both FloatWindowManager and hideWindow; the bind callback decides whether the window
     * comes back.
     */
    public void checkForUpdate() {
        refreshLoginState();
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
            popupShowing = false;
        }
        scheduleHide();
        FloatWindowManager.getInstance().setVisible(false);
        getInstance(DkSdkManager.getInstance().getContext()).hideWindow();
    }

    /**
     * On any result the window is shown again if the background service reports the float window
     * enabled. Only errorCode 0 rebuilds the view, which re-reads the account type so the art
     * follows it after the bind. Both steps go through getInstance, which returns this same
     * singleton.
     */
    private void refreshLoginState() {
        PlatformSdk2.getInstance().bindGuestAccount(DkSdkManager.getInstance().getContext(), new Callback<Void>() {
            @Override
            public void onResult(int errorCode, String msg, Void data) {
                if (BackgroundService.getInstance().isFloatWindowEnabled(DkSdkManager.getInstance().getContext())) {
                    FloatWindowManager.getInstance().setVisible(true);
                    SuspensionWindow.getInstance(DkSdkManager.getInstance().getContext()).showWindow();
                }
                if (errorCode == 0) {
                    SuspensionWindow.getInstance(DkSdkManager.getInstance().getContext()).createFloatView();
                }
            }
        });
    }

    /**
     * Same pattern as openCustomerService, with function code 6001.
     */
    private void openGifts() {
        Intent intentGifts = new Intent();
        intentGifts.setFlags(268435456);
        intentGifts.setClass(this.context, DKContainerActivity.class);
        intentGifts.putExtra("function_code", 6001);
        DkPlatform.invokeActivity(this.context, intentGifts, null);
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
            popupShowing = false;
        }
        scheduleHide();
    }

    /**
     * A null container, INVISIBLE and GONE all count as not showing; the answer is also stored in
     * visible.
     */
    public boolean isShowing() {
        if (this.container != null && this.container.getVisibility() == 0) {
            this.visible = true;
        } else {
            this.visible = false;
        }
        return this.visible;
    }

    /**
     * Posts to uiHandler instead of changing visibility directly, so the change runs on
     * uiHandler's looper whatever thread calls.
     */
    public void showWindow() {
        if (!isShowing()) {
            this.uiHandler.sendEmptyMessage(1);
        }
    }

    public void hideWindow() {
        if (isShowing()) {
            this.uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Removes the window and drops icon, container and windowManager, but keeps the singleton. A
     * second call throws NullPointerException, and initWindow must run again before the window can
     * be added, since windowManager is null.
     */
    public void destroy() {
        this.icon.setImageResource(0);
        this.icon = null;
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }
        this.container.removeAllViews();
        this.windowManager.removeView(this.container);
        this.container = null;
        this.windowManager = null;
    }

    /**
     * Each call queues another delayed run of hideTask without removing earlier ones; cancelHide
     * or a touch-down removes every pending run from handler.
     */
    private void scheduleHide() {
        this.handler.postDelayed(this.hideTask, this.hideDelay);
    }

    public void cancelHide() {
        this.handler.removeCallbacks(this.hideTask);
    }

    /**
     * Guests or a non-zero count get the hint selectors and others the plain ones, each in the
     * leftSide variant. Code 3 with count 0, docked right, gives dk_suspension_btn_right_selector.
     */
    private int getButtonBackground() {
        if (this.userType == 0 || this.messageCount != 0) {
            if (this.leftSide) {
                return ResourceUtils.getDrawableId(this.context, "dk_suspension_btn_hint_left_selector");
            }
            return ResourceUtils.getDrawableId(this.context, "dk_suspension_btn_hint_right_selector");
        } else if (this.leftSide) {
            return ResourceUtils.getDrawableId(this.context, "dk_suspension_btn_left_selector");
        } else {
            return ResourceUtils.getDrawableId(this.context, "dk_suspension_btn_right_selector");
        }
    }
}
