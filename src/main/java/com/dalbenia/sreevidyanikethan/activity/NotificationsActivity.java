package com.dalbenia.sreevidyanikethan.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain stand-in: the screen only shows its title (its manifest label) and no content. Extras
 * passed to it are not read.
 */
public class NotificationsActivity extends AppCompatActivity {
}
