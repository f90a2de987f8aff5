package app.update;

import com.dorreno.commontools.base.ToastHelper;

import app.res.ErrorCodes;
import f.d.a.util.LocaleInfo;

    public class AppNameHolder {

        public static final String SERVER_URL;

        public AppNameHolder() {
        }

        static {
            // The address is chosen once at class load, and later changes to useDebugServer have no
            // effect.
            if (LocaleInfo.useDebugServer) {
                SERVER_URL = ToastHelper.getApplication().getString(ErrorCodes.debugServerUrl);
            } else {
                SERVER_URL = ToastHelper.getApplication().getString(ErrorCodes.releaseServerUrl);
            }

        }
    }
