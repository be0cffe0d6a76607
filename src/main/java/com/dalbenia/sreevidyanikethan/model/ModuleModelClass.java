/*
 * Gson fills the three fields through the class's implicit no-arg constructor, so menus keeps its
 * empty-list start when the reply lacks "Menus".
 */
package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One module of GetMenuList (Gson): {"Module": String, "Menus": [menu...],
 * "IsVisitorManagementEnabled": int}.
 */
public class ModuleModelClass {
    @SerializedName("Module")
    private String module;
    @SerializedName("Menus")
    private ArrayList<MenuModelClass> menus = new ArrayList<>();
    @SerializedName("IsVisitorManagementEnabled")
    private int isVisitorManagementEnabled;

    public String getModule() {
        return module;
    }

    public ArrayList<MenuModelClass> getMenus() {
        return menus;
    }

    public int getIsVisitorManagementEnabled() {
        return isVisitorManagementEnabled;
    }
}
