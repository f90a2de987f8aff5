package com.dorreno.commonui.modules.update;

import app.http.HttpRequest;

import org.json.JSONObject;

/**
 * Registered through UpdateManager.setUpdateProvider, which passes it to the shared
 * UpdateController. Parsed info should use type 1 or 0.
 */
public interface UpdateProvider {

    HttpRequest getRequestBuilder();

    /**
     * The implementation for parsing update information from
     * remote response json data.
     *
     * @param json The json object from remote response.
     * @return The update detail info.
     */
    UpdateInfo parseUpdateInfo(JSONObject json);

    /**
     * Gets the download address of a version.
     *
     * @param versionCode The version code of the update.
     * @return The address the package is downloaded from.
     */
    String getDownloadUrl(int versionCode);

    /**
     * Builds the file name for the downloaded package.
     *
     * @param updateInfo The update detail info.
     * @return The name the package is saved under.
     */
    String buildFileName(UpdateInfo updateInfo);

}
