/*
 * The login screen with two tabs: a ViewPager holds the Baidu and DK login views, under a
 * PagerSlidingTabStrip. Both page views are built in onInitView and kept for the screen's life,
 * and the adapter only attaches them to the pager. On the first resume after creation, the
 * bundle's index key picks the starting tab, defaulting to DK.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.widget.unproguard.PagerSlidingTabStrip;

/**
 * The login screen of platform type 1: two tabs, Baidu (AccountLoginView2) and DK (AccountLoginView3), in the
 * tab layout AccountLoginController uses. "bundle_key_index" picks the start tab, else the DK one.
 */
public class PhoneBindController extends ViewController {

    /**
     * Tab indexes match the order of the pages array built in onInitView.
     */
    public static final int TAB_BAIDU = 0;
    public static final int TAB_DK = 1;

    private PagerSlidingTabStrip tabStrip;
    private ImageView closeButton;
    private ViewPager viewPager;

    private View[] pages;

    public PhoneBindController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_91"), null);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceUtil.getId(activity, "psts_title"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "img_close"));
        viewPager = (ViewPager) view.findViewById(ResourceUtil.getId(activity, "vp_view"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        // The index order here fixes the tab order: 0 Baidu, 1 DK.
        pages = new View[] {new AccountLoginView2(this, false).getView(), new AccountLoginView3(this).getView()};
        final String[] titles = {ResourceUtil.getString(activity, "bdp_account_login_title_baidu"),
                ResourceUtil.getString(activity, "bdp_account_login_title_dk")};
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Left empty so the two page views are never detached or rebuilt; instantiateItem
            // below handles a page that is still attached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages[position];
                // A view that already has a parent cannot be added again (addView throws), so a
                // page still in the pager is removed before it is re-added.
                if (page.getParent() != null) {
                    viewPager.removeView(page);
                }
                container.addView(page);
                return page;
            }
        });
        // Linked after the adapter is set, so the strip can read the page count and titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColor(Color.rgb(36, 114, 210));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
    }

    @Override
    protected void onResume(boolean followCreate, Bundle bundle) {
        super.onResume(followCreate, bundle);
        // Only the resume that follows creation sets the tab; later resumes keep whatever tab the
        // user moved to.
        if (followCreate) {
            // Falls back to TAB_DK when there is no bundle or no index key; an index of 0 opens
            // the Baidu tab.
            viewPager.setCurrentItem(bundle != null && bundle.containsKey(AccountLoginController.INDEX_KEY)
                    ? bundle.getInt(AccountLoginController.INDEX_KEY) : TAB_DK);
        }
    }
}
