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
     * Gets state message from state value.
     *
     * @param state State id value.
     * @return The state message.
     */
    String getStateMessage(int state);

    /**
     * Builds new description with given update info.
     *
     * @param updateInfo The update detail info.
     * @return The detail description.
     */
    String buildDescription(UpdateInfo updateInfo);

}
