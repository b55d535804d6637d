/*
 * Carries the configuration handed to DkPlatform.init: game category, app id and key, screen
 * orientation and a version name. It only stores values, and nothing here checks them.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

public class DkPlatformSettings implements DkNoProguard {

    public static int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static int SCREEN_ORIENTATION_LANDSCAPE = 1;
    private GameCategory mGameCategory;
    private String mAppid;
    private String mAppkey;
    /**
     * Defaults to portrait (0); setOrient accepts any int, not only the two constants above.
     */
    private int mOrient = SCREEN_ORIENTATION_PORTRAIT;

    public DkPlatformSettings() {
    }

    private String mVersionName;

    /**
     * Leaves orientation at portrait and the version name null; the no-argument constructor also
     * leaves category, id and key null.
     */
    public DkPlatformSettings(GameCategory c, String appid, String appkey){
        this.mGameCategory = c;
        this.mAppid = appid;
        this.mAppkey = appkey;
    }

    public GameCategory getGameCategory() {
        return this.mGameCategory;
    }

    public void setGameCategory(GameCategory mGameCategory) {
        this.mGameCategory = mGameCategory;
    }

    public String getAppid() {
        return this.mAppid;
    }

    public void setAppid(String mAppid) {
        this.mAppid = mAppid;
    }

    public String getAppkey() {
        return this.mAppkey;
    }

    public void setAppkey(String mAppkey) {
        this.mAppkey = mAppkey;
    }

    public int getOrient() {
		return this.mOrient;
	}

    public void setOrient(int mOrient) {
		this.mOrient = mOrient;
	}

    public String getmVersionName() {
        return this.mVersionName;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public enum GameCategory implements DkNoProguard{
        ONLINE_Game(0),WEAKLINE_Game(1);

        /**
         * Explicit code independent of declaration order, so getValue stays 0 for ONLINE_Game and
         * 1 for WEAKLINE_Game even if the constants are reordered.
         */
        private final int value;

        GameCategory(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }
}
