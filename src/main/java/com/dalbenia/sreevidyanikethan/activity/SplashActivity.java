package com.dalbenia.sreevidyanikethan.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: opens the login screen with the "From" value LoginActivity compares with, then
 * finishes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("From", "FromSplash");
        startActivity(intent);
        finish();
    }
}
