/*
 * All six values are fixed in the constructor. NotificationAdapter reads them to draw a row and
 * passes id, title, content and action on to the detail screen.
 */
package com.renrerix.otobayar.model;

/**
 * A notification of the member's; isRead is false until it has been opened.
 */
public class NotificationModel {

    private final String id;
    private final String title;
    private final String content;
    private final String created_at;
    private final String action;
    /**
     * Set once, so showing a notification as read later takes a new instance; nothing here changes
     * it.
     */
    private final boolean isRead;

    public NotificationModel(String id, String title, String content, String created_at, String action, boolean isRead) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.created_at = created_at;
        this.action = action;
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAction() {
        return action;
    }

    public boolean isRead() {
        return isRead;
    }
}
