/*
 * Mutable description of one sticker package, filled in by FacePackageManager.parsePackage from
 * server JSON. It holds the name, icon and zip url, the local directory the package unpacks into,
 * a version, and its list of StickerItem emotions. PackageDownloadTask may replace that list with
 * a filtered one.
 */
package com.privivex.superface.model;

import java.util.List;

public class FacePackage {
    private String name;
    private String icon;
    private String zipUrl;
    private List<StickerItem> emotions;
    private String dir;
    private int version;
    /**
     * False until the manager or the download task sets it from a completeness check against the
     * files on disk.
     */
    private boolean usable;

    public String getName() {
        return name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmotions(List<StickerItem> emotions) {
        this.emotions = emotions;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public List<StickerItem> getEmotions() {
        return emotions;
    }

    public int getVersion() {
        return version;
    }

    public boolean isUsable() {
        return usable;
    }

}
