package com.dorreno.commontools.model;

/**
 * A version of the app.
 */
public class VersionInfo {
    public int versionCode;
    public String versionName;
}
