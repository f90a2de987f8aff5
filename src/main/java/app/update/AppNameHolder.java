package app.update;

import com.dorreno.commontools.base.ToastHelper;

import app.res.ErrorCodes;
import f.d.a.util.LocaleInfo;

    public class AppNameHolder {

        public static final String APP_NAME;

        public AppNameHolder() {
        }

        static {
            // The name is chosen once at class load, and later changes to cacheEnabled have no
            // effect.
            if (LocaleInfo.cacheEnabled) {
                APP_NAME = ToastHelper.getApplication().getString(ErrorCodes.debugAppName);
            } else {
                APP_NAME = ToastHelper.getApplication().getString(ErrorCodes.releaseAppName);
            }

        }
    }
