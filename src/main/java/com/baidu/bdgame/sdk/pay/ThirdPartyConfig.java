/*
 * Holds three strings, type, url and callback, and can be passed in a Parcel. Because CREATOR
 * reads the fields back directly in the order writeToParcel writes them, the two must change
 * together if a field is added.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdPartyConfig implements Parcelable {
	private String type;
	private String url;
    private String callback;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallback() {
		return callback;
	}
    
    public void setCallback(String callback) {
		this.callback = callback;
	}
    
    @Override
    public String toString() {
        return "ThirdPartyConfig {type:" + type + ", url:" + url
                + ", callback:" + callback + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match createFromParcel: type, url, then callback. A null string survives the
        // trip as null.
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(callback);
    }

    /**
     * Fills the private fields directly instead of through the setters; the read order mirrors
     * writeToParcel.
     */
    public static final Parcelable.Creator<ThirdPartyConfig> CREATOR = new Parcelable.Creator<ThirdPartyConfig>() {

        @Override
        public ThirdPartyConfig createFromParcel(Parcel source) {
            ThirdPartyConfig config = new ThirdPartyConfig();
            config.type = source.readString();
            config.url = source.readString();
            config.callback = source.readString();
            return config;
        }

        @Override
        public ThirdPartyConfig[] newArray(int size) {
            return new ThirdPartyConfig[size];
        }

    };

}
