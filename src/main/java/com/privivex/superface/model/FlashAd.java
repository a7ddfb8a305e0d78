/*
 * Serializable splash-screen ad holding an image URL, a target url, an int time, a start and end
 * window, a skip flag and the local image path set after download. Lists of these are written to
 * preferences with fastjson and read back with parseArray, so the getter and setter pairs define
 * the stored JSON.
 */
package com.privivex.superface.model;

import java.io.Serializable;

public class FlashAd implements Serializable {
    private String image;
    private String url;
    private int time;
    /**
     * start and end are in seconds; FlashAdManager.isWithinTime multiplies them by 1000.
     */
    private long start;
    private long end;
    private boolean skip;
    private String localPath;
    
    
    public String getImage() {
        return image;
    }
    public void setTime(int time) {
        this.time = time;
    }
    public void setStart(long start) {
        this.start = start;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setSkip(boolean skip) {
        this.skip = skip;
    }
    public String getUrl() {
        return url;
    }
    public void setEnd(long end) {
        this.end = end;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getLocalPath() {
        return localPath;
    }
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
    public int getTime() {
        return time;
    }
    public long getStart() {
        return start;
    }
    public long getEnd() {
        return end;
    }
    public boolean isSkip() {
        return skip;
    }

    
    
}
