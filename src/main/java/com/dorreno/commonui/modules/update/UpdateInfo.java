package com.dorreno.commonui.modules.update;

import com.dorreno.commontools.model.VersionInfo;

/**
 * Fields are public and set directly. UpdateManager only stores and offers type 1. Type 0 resets
 * the stored version code.
 */
public class UpdateInfo extends VersionInfo {

    /**
     * The update state: 1 when a new version is available,
     * 0 when there is none.
     */
    public int type;
    /**
     * Tells whether this update should be forced.
     */
    public boolean forced;
    /**
     * The size of apk file in bytes.
     */
    public long size;
    /**
     * The md5 string of the apk file to be updated.
     */
    public String md5;
    /**
     * The update description.
     */
    public String description;

    /**
     * Leaves type at 0, meaning no update.
     */
    public UpdateInfo() {

    }

    public UpdateInfo(int type, boolean forced, long size, String md5, String description, int versionCode, String versionName) {
        this.type = type;
        this.forced = forced;
        this.size = size;
        this.md5 = md5;
        this.description = description;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

}
