package com.dalbenia.sreevidyanikethan.model;

import android.view.View;

/** One SMS message row of MessagesAdapter; the adapter keeps the row's view on it. */
public class MessagesModelClass {
    private String description;
    private String duration;
    private View view;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        this.view = view;
    }
}
