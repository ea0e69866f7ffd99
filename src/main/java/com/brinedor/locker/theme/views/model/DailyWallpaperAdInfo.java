/*
 * Serializable holder for one daily-wallpaper ad: an int id plus URL, name, package-name and
 * click-URL strings, each set and read through plain accessors with no checks. Fields stay at 0 or
 * null until a setter runs.
 */
package com.brinedor.locker.theme.views.model;

import java.io.Serializable;

public class DailyWallpaperAdInfo implements Serializable {
	/**
	 * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -3760689486951300967L;
	private int adId;
    private String adUrl;
    private String adName;
    private String adPackName;
    private String adClickUrl;
    
    public void setAdClickUrl(String adClickUrl)
	{
		this.adClickUrl = adClickUrl;
	}

    public String getAdClickUrl()
	{
		return adClickUrl;
	}

	public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdPackName(String adPackName) {
        this.adPackName = adPackName;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdPackName() {
        return adPackName;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
