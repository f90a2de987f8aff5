package com.dorreno.ipm.callback;

import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.commonui.modules.update.UpdateInfo;
import com.dorreno.commonui.modules.update.UpdateProvider;
import com.dorreno.ipm.config.ServerUrls;
import com.dorreno.ipm.request.BaseRequest;

import app.http.HttpRequest;

import org.json.JSONObject;

/**
 * The app's side of the update check: the version request, the server's answer, the download
 * address and the file name of a downloaded package.
 */
public class UpdateConfigProvider implements UpdateProvider {

    private static class CheckVersionRequest extends BaseRequest {
        CheckVersionRequest() {
            url = ServerUrls.checkVersionUrl;
        }
    }

    @Override
    public HttpRequest getRequestBuilder() {
        HttpRequest request = new CheckVersionRequest();
        request.addParam("versioncode", String.valueOf(BaseApplication.getInstance().getVersionCode()));
        return request;
    }

    /**
     * type 1 carries the newer version; type 0 means there is none.
     */
    @Override
    public UpdateInfo parseUpdateInfo(JSONObject json) {
        UpdateInfo info = new UpdateInfo();
        info.type = json.optInt("type", 0);
        if (info.type == 1) {
            info.versionCode = json.optInt("versioncode");
            info.versionName = json.optString("versionname");
            info.size = json.optLong("size");
            info.md5 = json.optString("md5");
            info.description = json.optString("description");
            info.forced = json.optBoolean("forced");
        }
        return info;
    }

    /**
     * The download address of the given version.
     */
    @Override
    public String getDownloadUrl(int versionCode) {
        return ServerUrls.downloadUrl + "?versioncode=" + versionCode;
    }

    /**
     * The file name the downloaded package is saved under.
     */
    @Override
    public String buildFileName(UpdateInfo updateInfo) {
        return "IPM_" + (updateInfo == null ? 0 : updateInfo.versionCode) + ".apk";
    }
}
