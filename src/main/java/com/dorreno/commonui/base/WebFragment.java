/*
 * Shows a web page in a WebView whose URL comes from the host activity's intent extra "extra.url"
 * or, failing that, from the fragment arguments. onCreateView inflates the layout, finds the
 * WebView and configures it: JavaScript and zoom are set directly, and the remaining settings go
 * through reflective helpers that skip any setter the runtime lacks. Two client classes handle
 * callbacks. One sends tel: links to another app and lets a UrlOverrideListener activity decide on
 * other URLs. The other copies page titles to the activity when "extra.webtitle" is true.
 * Lifecycle methods forward pause and resume to the WebView and destroy it, and back presses walk
 * the WebView history first.
 */
package com.dorreno.commonui.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.CacheUtils;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and destroyed and nulled in onDestroy, so it is null before the
     * first view and after destruction, which the helpers and onBackPressed check.
     */
    private WebView webView;
    /**
     * Read on every title callback, so the value set in onViewCreated applies to all later titles.
     */
    private boolean useWebTitle = false;

    // 通过反射调用，方法不存在时忽略
    private void invokeWebViewMethod(String methodName) {
        if(webView != null) {
            try {
                // Only a public no-argument method with exactly this name matches; lookup, access
                // and exceptions thrown inside the call are all swallowed.
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    private void setLongSetting(WebSettings settings, String methodName, long param) {
        Class<?> clazz = settings.getClass();
        try {
            // Resolved on the runtime class of settings with a primitive long parameter, so a
            // missing setter is skipped silently.
            Method method = clazz.getMethod(methodName, long.class);
            method.invoke(settings, param);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    private void setStringSetting(WebSettings settings, String methodName, String param) {
        Class<?> clazz = settings.getClass();
        try {
            // Same lookup as setLongSetting but for a String parameter.
            Method method = clazz.getMethod(methodName, String.class);
            method.invoke(settings, param);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    private void setBooleanSetting(WebSettings settings, String methodName, boolean param) {
        Class<?> clazz = settings.getClass();
        try {
            // Same lookup for a primitive boolean parameter.
            Method method = clazz.getMethod(methodName, boolean.class);
            method.invoke(settings, param);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    private final class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(useWebTitle) {
                activity.setTitle(title);
            }
        }
    }

    private final class TelAwareWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: URL is never loaded in the page: it goes to an ACTION_VIEW intent, and true
            // is returned even when no app handles it and the exception is swallowed.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
            // Any other URL, for example an https link, is decided by the activity when it
            // implements UrlOverrideListener; otherwise false lets the WebView load it itself.
            if(activity instanceof UrlOverrideListener) {
                return ((UrlOverrideListener) activity).shouldOverrideUrl(view, url);
            }
            return false;
        }
    }

    /**
     * Operates on the current webView, so it must run after that field is assigned; each call
     * installs new client instances.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Context context){
        WebSettings settings = webView.getSettings();
        //启用js方法
        settings.setJavaScriptEnabled(true);
        //启用放大器
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        setBooleanSetting(settings, "setDisplayZoomControls", false);
        //设置本地DOM存储
        setBooleanSetting(settings, "setDomStorageEnabled", true);
        //设置数据库存储
        setBooleanSetting(settings, "setDatabaseEnabled", true);
        // Mode 0 is Context.MODE_PRIVATE.
        setStringSetting(settings, "setDatabasePath", context.getDir("databases", 0).getPath());
        //application caches api
        setLongSetting(settings, "setAppCacheMaxSize", (8 * 1024 * 1024));
        setStringSetting(settings, "setAppCachePath", CacheUtils.getUniqueCacheDir(context, "webview").getName());
        setBooleanSetting(settings, "setAppCacheEnabled", true);
        webView.setWebViewClient(new TelAwareWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
    }

    @Override
    protected int getLayoutId(){
        return LayoutIds.fragmentWeb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A WebView left from an earlier view creation is destroyed before a new one replaces the
        // field.
        if(webView != null) {
            webView.destroy();
        }
        View rootView = inflater.inflate(getLayoutId(), null);
        webView = (WebView) rootView.findViewById(ViewIds.webView);
        configureWebView(activity);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if(webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
    }

    @Override
    public void onResume() {
        invokeWebViewMethod("onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both extras are read from the activity intent; the intent URL wins, the "extra.url"
        // argument is the fallback, and with neither nothing loads.
        Intent intent = activity.getIntent();
        useWebTitle = intent.getBooleanExtra("extra.webtitle", false);
        String url = intent.getStringExtra("extra.url");
        if(url == null) {
            Bundle args = getArguments();
            if(args != null) {
                url = args.getString("extra.url");
            }
        }
        if(url != null) {
            webView.loadUrl(url);
        }

    }

    @Override
    public boolean onBackPressed() {
        // Consumes the press while the WebView has history; otherwise the base behaviour applies.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
