/*
 * Process-wide singleton that checks for an update through a pluggable UpdateProvider, downloads
 * the package on a worker thread and reports everything through one message handler. Every kind of
 * check (immediate, timed, or before a download) shares one lazily built HttpRequest. Its
 * callbacks post message 8 with the parsed UpdateInfo, or message 6 on error, and handleMessage
 * hands the result to the listener of the kind held in currentState. The download thread posts
 * codes 1 to 5, which handleMessage turns into local broadcasts of progress or state.
 * setUpdateProvider must be called first: without it, checks fail at once and downloads end
 * silently.
 */
package com.dorreno.commonui.modules.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.handler.WeakHandler;
import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.permission.dialog.PermissionHelper;
import app.update.UpdateConstants;
import app.util.CacheUtils;
import f.d.a.util.LocaleInfo;
import f.d.res.AppStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager2 implements WeakHandler.WeakHandlerCallback {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UpdateManager2 instance;
    private Context context;
    /**
     * Checked by the download loop after each chunk is written, and reset to false by
     * startDownloadTask.
     */
    private boolean cancelled = false;
    private String downloadDir;
    /**
     * Set by the download thread from the provider, and read later by install to find the file.
     */
    private String fileName;
    /**
     * Whole percent written by the download thread. Message 1 carries no value, so handleMessage
     * broadcasts whatever this field holds at the moment it runs.
     */
    private int progress;

    private UpdateListener checkListener, periodicListener, downloadListener;

    //当前执行的任务类型
    private int currentState;

    private UpdateManager2(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls get the same instance whatever
     * context they pass.
     */
    public static UpdateManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager2.class) {
                if (instance == null) {
                    instance = new UpdateManager2(context);
                }
            }
        }
        return instance;
    }

    // 状态上次的值
    private int lastState = 0;
    /**
     * Starts at -1 so that the first computed percentage, even 0, is reported; it is not reset
     * between downloads.
     */
    private int lastProgress = -1;

    private Handler handler = new WeakHandler(this);

    @Override
    public void handleMessage(Message msg) {
        Intent intent;
        // Codes 6 and 8 come from the check request and end the current check. Codes 1 to 5 come
        // from the download thread and are re-sent as local broadcasts. Any other code is dropped
        // without a broadcast.
        switch (msg.what) {
            case 6: // 请求失败
                UpdateListener listener = getListener(currentState);
                if (listener != null) {
                    listener.onFailure();
                    clearListener(currentState);
                    // currentState returns to 0 even when nobody is listening, so the next
                    // startCheck sets its kind afresh.
                    currentState = 0;
                } else {
                    currentState = 0;
                }
                return;
            case 8: // 请求成功
                listener = getListener(currentState);
                UpdateInfo data = (UpdateInfo) msg.obj;
                if (listener != null) {
                    listener.onSuccess(data);
                    clearListener(currentState);
                    currentState = 0;
                } else {
                    currentState = 0;
                }
                return;
            case 1: // 下载进度
                intent = new Intent(UpdateConstants.ACTION_UPDATE_PROGRESS_CHANGE);
                intent.putExtra("extra.UPDATE_PROGRESS", progress);
                break;
            case 2: // 开始下载
            case 3: // 取消下载
            case 4: // 下载出错
            case 5: // 下载完成
                // lastState keeps the raw message code (2 to 5), not the value put into the
                // broadcast extra.
                lastState = msg.what;
                intent = new Intent(UpdateConstants.ACTION_UPDATE_STATE_CHANGE);
                // Message code to broadcast state: start 2 gives 0, complete 5 gives 1, cancel 3
                // gives 2, error 4 gives 3.
                switch (msg.what) {
                    case 2:
                        intent.putExtra("extra.UPDATE_STATE", 0);
                        break;
                    case 3:
                        intent.putExtra("extra.UPDATE_STATE", 2);
                        break;
                    case 4:
                        intent.putExtra("extra.UPDATE_STATE", 3);
                        break;
                    case 5:
                        intent.putExtra("extra.UPDATE_STATE", 1);
                        break;
                }
                break;
            default:
                return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager
                .getInstance(context);
        manager.sendBroadcast(intent);
    }

    public interface UpdateListener {
        void onSuccess(UpdateInfo updateInfo);

        void onFailure();
    }

    //查看检查任务的状态
    private synchronized void startCheck(int state) {
        // The kind only rises while a check is pending. If a timed check (2) is running and
        // downloadWithListener asks for 3, the result goes to the download listener; a checkNow
        // (1) made meanwhile cannot lower it, so its listener is not called for that result.
        if (state > currentState) {
            currentState = state;
        }
        // The request is built once and reused for every later check. If the provider is missing
        // or returns no builder, the check fails at once with message 6 and lastCheckTime is not
        // updated.
        if (requestTask == null) {
            if (updateProvider == null) {
                handler.sendMessage(handler.obtainMessage(6));
                return;
            }
            requestTask = updateProvider.getRequestBuilder();
            if (requestTask == null) {
                handler.sendMessage(handler.obtainMessage(6));
                return;
            }
            requestTask.setCallback(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handler.sendMessage(handler.obtainMessage(8, updateProvider.parseUpdateInfo(jsonObject)));
                }

                @Override
                public void onError(int code) {
                    handler.sendMessage(handler.obtainMessage(6));
                }

                @Override
                public void onFailure(String message) {
                    handler.sendMessage(handler.obtainMessage(6));
                }
            });
        }
        // Each call enqueues again, even if an earlier request has not answered yet, and stamps
        // the lastCheckTime that checkNow and the timed task compare against.
        requestTask.enqueue(context);
        lastCheckTime = System.currentTimeMillis();
    }

    //停止下载
    public void cancelDownload() {
        // The cancel state is broadcast straight away. The download thread sees the flag only
        // after its current chunk and leaves the loop without posting the completion code.
        this.cancelled = true;
        handler.sendEmptyMessage(3);
    }

    /**
     * Clearing for an immediate check falls through and also drops the download listener. A timed
     * check clears nothing, so its listener keeps receiving every periodic result.
     */
    private void clearListener(int state) {
        switch (state) {
            case CHECK_KIND_NOW:
                checkListener = null;
                // 继续清除下载监听
            case CHECK_KIND_DOWNLOAD:
                downloadListener = null;
                break;
        }
    }

    /**
     * Returns null for state 0 or any unknown kind, which handleMessage treats as nobody to
     * notify.
     */
    private UpdateListener getListener(int state) {
        UpdateListener listener = null;
        switch (state) {
            case CHECK_KIND_NOW:
                listener = checkListener;
                break;
            case CHECK_KIND_TIMED:
                listener = periodicListener;
                break;
            case CHECK_KIND_DOWNLOAD:
                listener = downloadListener;
                break;
        }
        return listener;
    }

    //安装
    public void install(Activity activity) {
        // Looks for the file written by the last download and does nothing if it is not there.
        File file = new File(downloadDir, fileName);
        if (!file.exists()) {
            return;
        }
        // A null activity falls back to the context stored at construction.
        PermissionHelper requester = new PermissionHelper(activity == null ? context : activity);
        requester.requestFileAccess(context.getString(AppStrings.install_prompt), file, null, null);
    }

    /**
     * The numeric order is the priority startCheck uses: download over timed over immediate.
     */
    private static final int CHECK_KIND_DOWNLOAD = 3;
    private static final int CHECK_KIND_NOW = 1;
    private static final int CHECK_KIND_TIMED = 2;

    //下载任务
    public void downloadWithListener(UpdateListener listener) {
        // A pending immediate-check listener is dropped, so the result of this check reaches only
        // the download listener.
        if (checkListener != null) {
            checkListener = null;
        }
        downloadListener = listener;
        startCheck(CHECK_KIND_DOWNLOAD);
    }

    private double intervalHours;
    private long lastCheckTime;

    //定时检查任务
    private Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            // The check is skipped if any other check ran within the interval; with 2 hours, a
            // checkNow 30 minutes ago pushes this round off. The task still re-posts itself every
            // 7,200,000 ms.
            if (System.currentTimeMillis() - lastCheckTime > (1000 * 60 * 60) * intervalHours) {
                startCheck(CHECK_KIND_TIMED);
            }
            handler.postDelayed(this, (long) ((1000 * 60 * 60) * intervalHours));
        }
    };

    public void scheduleCheck(UpdateListener listener, double intervalHours) {

        if (checkListener != null) {
            checkListener = null;
        }
        periodicListener = listener;
        this.intervalHours = intervalHours;
        // Removing the runnable first keeps a single timer loop when scheduleCheck is called
        // again. The first run comes one full interval later, not at once.
        handler.removeCallbacks(periodicCheck);
        handler.postDelayed(periodicCheck, (long) ((1000 * 60 * 60) * intervalHours));
    }

    //普通检查任务
    public void checkNow(UpdateListener listener) {
        // Until scheduleCheck is called, intervalHours is 0, so any elapsed time passes. Once it
        // is set, a call within the interval of the last check is ignored, and its listener is
        // neither stored nor called.
        if (System.currentTimeMillis() - lastCheckTime > (1000 * 60 * 60) * intervalHours) {
            this.checkListener = listener;
            startCheck(CHECK_KIND_NOW);
        }
    }

    //获取上次任务的状态
    public int getLastState() {
        return lastState;
    }


    private HttpRequest requestTask;


    //状态提供者
    private UpdateProvider updateProvider;

    public void setUpdateProvider(UpdateProvider updateProvider) {
        this.updateProvider = updateProvider;
    }

    /**
     * Each call starts a new thread. Resetting the flag lets a download run again after a cancel.
     */
    public void startDownloadTask(UpdateInfo updateInfo, String targetDir) {
        this.downloadDir = targetDir;
        this.cancelled = false;
        new UpdateDownloadTask(updateInfo).start();
    }

    private class UpdateDownloadTask extends Thread {
        public UpdateInfo versionInfo;

        public UpdateDownloadTask(UpdateInfo info) {
            versionInfo = info;
        }

        @Override
        public void run() {
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Without a provider the thread ends before posting any state, so no broadcast is
                // sent.
                if (updateProvider == null) {
                    return;
                }
                handler.sendEmptyMessage(2);
                // A null UpdateInfo asks the provider for version code 0.
                url = new URL(updateProvider.getDownloadUrl(versionInfo == null ? 0 : versionInfo.versionCode));
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int compSize = conn.getContentLength();
                is = conn.getInputStream();

                int bufferSize = 1024; // 缓冲区大小
                int downloadSize = 0;

                byte[] data = new byte[bufferSize];

                int readSize;
                File dirs = new File(downloadDir); // 创建目录
                if (!dirs.exists()) {
                    dirs.mkdirs(); // 创建文件所在的目录
                }

                fileName = updateProvider.buildFileName(versionInfo);
                File apkFile = new File(downloadDir, fileName);
                fos = new FileOutputStream(apkFile);// 写到本地
                // Each chunk adds to the byte count and recomputes the whole percentage; for
                // example, 512,000 of 1,024,000 bytes gives 50. A progress message goes out only
                // when that integer changes. A read of -1 at end of stream posts completion and
                // leaves the loop before writing.
                do {
                    readSize = is.read(data);
                    downloadSize += readSize;
                    progress = (int) (downloadSize / (float) compSize * 100);

                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.sendEmptyMessage(1);
                    }
                    if (readSize <= 0) {
                        handler.sendEmptyMessage(5);
                        break;
                    }
                    fos.write(data, 0, readSize);
                } while (!cancelled);

                fos.close(); // 关闭流

                is.close(); // 关闭流对象

            } catch (MalformedURLException e) {
                // Every failure, including a bad URL from the provider, posts the error state.
                // Whatever was already written to the file is left in place.
                handler.sendEmptyMessage(4);
                if (LocaleInfo.debugLog) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                handler.sendEmptyMessage(4);
                if (LocaleInfo.debugLog) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(4);
                if (LocaleInfo.debugLog) {
                    e.printStackTrace();
                }
            } finally {
                // The streams are closed again here, quietly, so that a failure before the
                // explicit closes still releases them; errors from disconnect are ignored.
                CacheUtils.closeQuietly(fos);
                CacheUtils.closeQuietly(is);
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }
}
