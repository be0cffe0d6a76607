package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

/**
 * One menu of the menu list and favourites replies (Gson): {"MenuName", "MenuTitle", "IconURL",
 * "RedirectURL", "WebViewURL"}, all Strings.
 */
public class MenuModelClass {
    @SerializedName("MenuName")
    private String menuName;
    @SerializedName("MenuTitle")
    private String menuTitle;
    @SerializedName("IconURL")
    private String iconURL;
    @SerializedName("RedirectURL")
    private String redirectURL;
    @SerializedName("WebViewURL")
    private String webViewURL;

    public String getMenuName() {
        return menuName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getWebViewURL() {
        return webViewURL;
    }
}
