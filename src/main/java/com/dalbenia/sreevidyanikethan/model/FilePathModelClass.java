package com.dalbenia.sreevidyanikethan.model;

import android.view.View;

/**
 * One attachment of an announcement or event (filled by hand). The detail screens pause and
 * release an inline player through getPlayerView() when a row has one; it stays null while no
 * row plays media inline.
 */
public class FilePathModelClass {
    private String fileName;
    private String filePath;
    private String displayFileName;
    private PlayerView playerView;
    private View downloadImage;
    private View image;
    private View videoView;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }

    public void setDisplayFileName(String displayFileName) {
        this.displayFileName = displayFileName;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public View getDownloadImage() {
        return downloadImage;
    }

    public View getImage() {
        return image;
    }

    public View getVideoView() {
        return videoView;
    }

    /** A row's inline media view, as the detail screens use it. */
    public interface PlayerView {
        Player getPlayer();
    }

    /** The player of a PlayerView. */
    public interface Player {
        void setPlayWhenReady(boolean playWhenReady);

        void release();
    }
}
