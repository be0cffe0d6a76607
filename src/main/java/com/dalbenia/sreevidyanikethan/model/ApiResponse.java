package com.dalbenia.sreevidyanikethan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Envelope of the REST replies read through Retrofit + Gson: {"Status": int, "Result": [T...]}. */
public class ApiResponse<T> {
    @SerializedName("Status")
    private int status;
    @SerializedName("Result")
    private List<T> result;

    public int getStatus() {
        return status;
    }

    public List<T> getResult() {
        return result;
    }
}
