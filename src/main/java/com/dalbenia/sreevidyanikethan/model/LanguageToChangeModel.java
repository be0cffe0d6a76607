/*
 * Gson target for one selectable language: an int id and a display name bound by @SerializedName
 * and read through getters only.
 */
package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

/** One language of GetLanguagesToChange (Gson): {"LanguageID": int, "LanguageName": String}. */
public class LanguageToChangeModel {
    @SerializedName("LanguageID")
    private int languageId;
    @SerializedName("LanguageName")
    private String languageName;

    public int getLanguageId() {
        return languageId;
    }

    public String getLanguageName() {
        return languageName;
    }
}
