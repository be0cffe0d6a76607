package com.dalbenia.sreevidyanikethan.network;

import android.net.Uri;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.LoginActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the REST calls. Its base URL is the host root of R.string.service_url
 * ("scheme://host:port/"), read through LoginActivity.getContext(), the application context that
 * the login screen keeps (every session starts there).
 */
public class ApiClient {
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            Uri serviceUrl = Uri.parse(LoginActivity.getContext().getString(R.string.service_url));
            retrofit = new Retrofit.Builder()
                    .baseUrl(serviceUrl.getScheme() + "://" + serviceUrl.getEncodedAuthority() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
