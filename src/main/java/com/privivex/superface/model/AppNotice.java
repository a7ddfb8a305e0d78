/*
 * Serializable holder for a notice's title, content, url, a long time and an int type. Every field
 * has a plain getter and setter, and nothing in the class reads or checks the values, so callers
 * decide their units and ranges.
 */
package com.privivex.superface.model;

import java.io.Serializable;

public class AppNotice implements Serializable {
    private String title;
    private String content;
    private String url;
    private long time;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }
    
    public int getType() {
        return type;
    }

}
