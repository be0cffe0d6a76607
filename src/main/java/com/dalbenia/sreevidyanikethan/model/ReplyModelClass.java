/*
 * Holds one message's text fields and the row views it was last bound to, with no logic: only
 * fields and their plain getters and setters. Nothing is set at construction, so Strings start
 * null, the ints 0 and downloaded false until a caller fills them.
 */
package com.dalbenia.sreevidyanikethan.model;

import android.widget.ImageView;
import android.widget.ProgressBar;

/** One inbox message of ReplyMessageAdapter (filled by hand from GetInBoxMessages), with the row views
 * that the adapter's download task updates. */
public class ReplyModelClass {
    private String from;
    /**
     * Kept as text, not a boolean, so callers compare it as a String.
     */
    private String isReply;
    private String message;
    private String messageFrom;
    /**
     * An int, while replyOrForwardedMessageID is a String, so matching the two needs a conversion.
     */
    private int messageID;
    private String replyOrForwardedMessageID;
    private String subject;
    private String to;
    private String createdDate;
    private int fromId;
    private String replyMessage;
    private int staffUserId;
    /**
     * Both are stored as given; nothing here checks that filePath exists or that it matches
     * fileName.
     */
    private String fileName;
    private String filePath;
    /**
     * These three are references to live views that whoever set them last decides; binding this
     * object to another row must set all three again, or updates still reach the old views.
     */
    private ProgressBar pBar;
    private ImageView downloadImage;
    private ImageView image;
    /**
     * Has a setter but no getter in this class, so its value can't be read back through it.
     */
    private boolean downloaded;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public String getReplyOrForwardedMessageID() {
        return replyOrForwardedMessageID;
    }

    public void setReplyOrForwardedMessageID(String replyOrForwardedMessageID) {
        this.replyOrForwardedMessageID = replyOrForwardedMessageID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public int getStaffUserId() {
        return staffUserId;
    }

    public void setStaffUserId(int staffUserId) {
        this.staffUserId = staffUserId;
    }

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

    /**
     * The accessor names keep the field's lowercase p: getpBar and setpBar.
     */
    public ProgressBar getpBar() {
        return pBar;
    }

    public void setpBar(ProgressBar pBar) {
        this.pBar = pBar;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(ImageView downloadImage) {
        this.downloadImage = downloadImage;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    /**
     * The only way to change downloaded; the flag is not tied to filePath or to the views, so
     * nothing here keeps them consistent.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
