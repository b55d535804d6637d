/*
 * Hosts a two-tab login screen. onCreateView inflates the layout and finds the tab strip, close
 * button and pager by resource name. onInitView relies on those fields: it builds the two login
 * pages and binds them to the pager through LoginPagerAdapter. On the first resume after creation,
 * onResume picks the starting tab. The adapter hands out the same two page views every time, so
 * the pages live as long as the controller.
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

public class AccountLoginController extends ViewController {

    /**
     * Bundle key for an explicit starting tab index. When present on the first resume, it
     * overrides the platform-type default.
     */
    public static final String INDEX_KEY = "bundle_key_index";

    /**
     * Tab positions, which must match LoginPagerAdapter's title order: index 0 holds the TAB_BAIDU
     * title and index 1 the TAB_91 title.
     */
    public static final int TAB_BAIDU = 0;
    public static final int TAB_91 = 1;

    private PagerSlidingTabStrip tabStrip;
    private ImageView closeButton;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private AccountLoginView login91Page;
    private AccountLoginView2 baiduLoginPage;

    public AccountLoginController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_login_91"), null);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceUtil.getId(activity, "psts_title"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "img_close"));
        viewPager = (ViewPager) view.findViewById(ResourceUtil.getId(activity, "vp_view"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        baiduLoginPage = new AccountLoginView2(this, false);
        login91Page = new AccountLoginView(this, true);
        // The pages are built before the adapter is set because the pager may call
        // instantiateItem, which reads both page fields, as soon as it has an adapter.
        pagerAdapter = new LoginPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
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
        // Only the resume that follows creation picks a tab, so a later resume keeps whatever tab
        // is showing. With no bundle index, platform type 0 opens TAB_BAIDU and any other type
        // opens TAB_91.
        if (followCreate) {
            if (bundle != null && bundle.containsKey(INDEX_KEY)) {
                viewPager.setCurrentItem(bundle.getInt(INDEX_KEY));
            } else if (PlatformSdk.getPlatformType(getContext()) == 0) {
                viewPager.setCurrentItem(TAB_BAIDU);
            } else {
                viewPager.setCurrentItem(TAB_91);
            }
        }
    }

    class LoginPagerAdapter extends PagerAdapter {

        private String[] titles = new String[2];

        public LoginPagerAdapter() {
            titles[0] = getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_account_login_title_baidu"));
            titles[1] = getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_account_login_title_91"));
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (position == TAB_BAIDU) {
                page = baiduLoginPage.getView();
            } else {
                page = login91Page.getView();
            }
            // Each page view is reused and a view can have only one parent, so a page still
            // attached from an earlier instantiation is removed before it is added again.
            if (page.getParent() != null) {
                viewPager.removeView(page);
            }
            container.addView(page);
            return page;
        }

    }
}
