package com.evtanix.optimize;

/**
 * A text notice: its title (the first line of the notice file) and its text.
 */
public class NoticeData {

    public final String title;
    public final String content;

    public NoticeData(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
