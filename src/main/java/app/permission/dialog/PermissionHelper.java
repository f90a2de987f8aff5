/*
 * Wraps the AndPermission library for runtime, install-package and overlay requests, attaching the
 * app's rationale dialogs and toasts. Each request method builds its request from getSource, wires
 * the granted and denied callbacks and starts it. getSource picks the first available of platform
 * fragment, support fragment, activity or context. requestFileAccess chains three steps: a
 * synchronous install-permission check, a storage runtime request, then an install request for the
 * file. Settings screens are opened with request codes 1003 (permission settings) and 1004
 * (unknown sources).
 */
package app.permission.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorreno.commontools.base.ToastHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.install.InstallRequest;
import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.overlay.OverlayRequest;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import f.d.res.AppStrings;
import com.android.IPM.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime, install and overlay permission requests with rationale dialogs.
 */
public class PermissionHelper {

    /**
     * Only the Activity constructor sets this; the Context constructor leaves it null.
     */
    private Activity activity;
    private Context context;
    private Fragment fragment;
    private android.app.Fragment platformFragment;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        context = activity;
    }

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Precedence is platform fragment, support fragment, activity, then plain context;
     * shouldShowRationale uses the same order, so both address the same host.
     */
    private Option getSource() {
        if (platformFragment != null) {
            return AndPermission.with(platformFragment);
        }
        if (fragment != null) {
            return AndPermission.with(fragment);
        }
        if (activity != null) {
            return AndPermission.with(activity);
        }
        return AndPermission.with(context);
    }

    /**
     * Returns the library's always-denied check for the list; the settings dialog is offered only
     * when this is true.
     */
    private Boolean shouldShowRationale(List<String> permission) {
        Boolean value;
        if (platformFragment != null) {
            value = AndPermission.hasAlwaysDeniedPermission(platformFragment, permission);
            return value;
        }
        if (fragment != null) {
            value = AndPermission.hasAlwaysDeniedPermission(fragment, permission);
            return value;
        }
        if (activity != null) {
            value = AndPermission.hasAlwaysDeniedPermission(activity, permission);
            return value;
        }
        value = AndPermission.hasAlwaysDeniedPermission(context, permission);
        return value;
    }

    /**
     * Three tiers by API level: M and later ask Settings.canDrawOverlays, KitKat through Lollipop
     * use the app-ops reflection below, and older releases report true.
     */
    public static boolean hasOverlayPermission(Context context) {
        final int osVersion = Build.VERSION.SDK_INT;
        if (osVersion >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (osVersion >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(context, "OP_SYSTEM_ALERT_WINDOW");
        } else {
            return true;
        }
    }

    /**
     * Install-package request for output: granted calls accept if given, while denied calls denied
     * if given and then shows the authorization-failed toast.
     */
    private void requestFile(String msg,
                             final File output,
                             final Action<File> accept,
                             final Action<File> denied) {
        InstallRequest request = getSource().install();
        request.file(output);
        request.rationale(new FileRationale(msg));
        request.onGranted(new Action<File>() {
            @Override
            public void onAction(File file) {
                if (accept != null) {
                    accept.onAction(file);
                }
            }
        });
        request.onDenied(new Action<File>() {
            @Override
            public void onAction(File file) {
                if (denied != null) {
                    denied.onAction(file);
                }
                ToastHelper.showShortToastRes(AppStrings.authorizationFailed);
            }
        });
        request.start();
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow by reflection, with the op code read from the static
     * field named op, the app uid and the package name.
     */
    private static boolean checkAppOp(Context context, String op) {
        int uid = context.getApplicationInfo().uid;
        boolean allowed = true;
        try {
            Class<?> appOpsManagerClass = AppOpsManager.class;
            Method checkOpMethod = appOpsManagerClass.getMethod("checkOpNoThrow", new Class<?>[]{int.class, int.class, String.class});
            Field opField = AppOpsManager.class.getDeclaredField(op);
            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opField.get(Integer.class);
            int result = (Integer) checkOpMethod.invoke(context.getSystemService(Context.APP_OPS_SERVICE), value, uid, context.getApplicationContext().getPackageName());
            // modes 0, 4 and 5 count as allowed
            if (result != 0 && result != 4 && result != 5) {
                allowed = false;
            }
        } catch (Throwable e) {
            // reflection failed: treat as allowed
        }
        return allowed;
    }

    /**
     * Opens the unknown-sources screen for this package; the result comes back to the activity
     * with request code 1004.
     */
    private void openUnknownSourcesSettings() {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, 1004);
    }

    /**
     * Returns false as soon as the dialog is shown, not after the user answers, so the caller has
     * to call again after returning from settings. Below API 26, or when installs are already
     * allowed, it returns true.
     */
    public boolean checkInstallPermission(String msg) {
        if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyTheme_AlertDialog);
            builder.setCancelable(false);
            builder.setMessage(context.getString(AppStrings.installRationaleMessage, msg));
            builder.setPositiveButton(AppStrings.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openUnknownSourcesSettings();
                }
            });
            // A null listener just dismisses the dialog.
            builder.setNegativeButton(AppStrings.cancel, null);
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * accept must be non-null: it is called directly with a null list when nothing is left to ask,
     * e.g. passing only READ_PHONE_STATE on API 30 calls accept(null) at once, without any dialog.
     */
    public void requestPermissionsAndNotify(final Action<List<String>> accept,
                                            final Action<List<String>> denied,
                                            final boolean showToast,
                                            String... permissions) {
        if (permissions != null && permissions.length > 0) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (permission == null)
                    continue;
                // skip READ_PHONE_STATE on Android 10 and later
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Manifest.permission.READ_PHONE_STATE.equals(permission))
                    continue;
                permissionList.add(permission);
            }
            if (permissionList.size() <= 0) {
                accept.onAction(null);
                return;
            }
            permissions = permissionList.toArray(new String[]{});

            PermissionRequest request = getSource().runtime().permission(permissions);
            request.rationale(new ListRationale());
            // Granted goes straight to accept with the granted list.
            request.onGranted(accept);
            request.onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    if (denied != null) {
                        denied.onAction(permissions);
                    }
                    if (showToast) {
                        ToastHelper.showShortToastRes(AppStrings.permissionDenied);
                    }
                    // Always-denied permissions get the settings dialog, but only when the
                    // helper's own context field is an Activity, since the dialog needs one.
                    if (shouldShowRationale(permissions)) {
                        if (context instanceof Activity) {
                            showSettingsDialog(context, permissions);
                        }
                    }
                }
            });
            request.start();
        } else {
            accept.onAction(null);
        }
    }

    /**
     * Same as requestPermissionsAndNotify, with the denial toast always shown.
     */
    public void requestPermissions(final Action<List<String>> accept,
                                   final Action<List<String>> denied,
                                   String... permissions) {
        requestPermissionsAndNotify(accept, denied, true, permissions);
    }

    /**
     * Overlay request with VoidRationale: accept is handed to the library as is, while denial adds
     * the authorization-failed toast after the optional denied callback.
     */
    public void requestOverlay(String msg,
                               final Action<Void> accept,
                               final Action<Void> denied) {
        OverlayRequest request = getSource().overlay();
        request.rationale(new VoidRationale(msg));
        request.onGranted(accept);
        request.onDenied(new Action<Void>() {
            @Override
            public void onAction(Void data) {
                if (denied != null) {
                    denied.onAction(data);
                }
                ToastHelper.showShortToastRes(AppStrings.authorizationFailed);
            }
        });
        request.start();
    }

    /**
     * Returns false when the install dialog was shown instead, and true once the storage request
     * has started; true does not mean granted.
     */
    public boolean requestFileAccess(final String msg,
                                     final File output,
                                     final Action<File> accept,
                                     final Action<File> denied) {
        boolean allow = checkInstallPermission(msg);
        if (!allow) return false;
        PermissionRequest request = getSource().runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.rationale(new ListRationale());
        request.onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // With no file, storage access alone counts as success and accept gets null;
                // otherwise the install request for output follows.
                if (output == null) {
                    accept.onAction(null);
                } else {
                    requestFile(msg, output, accept, denied);
                }
            }
        });
        request.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (denied != null) {
                    // The denied callback receives the output file, not the refused permission
                    // list.
                    denied.onAction(output);
                }
                ToastHelper.showShortToastRes(AppStrings.authorizationFailed);
            }
        });
        request.start();
        return true;
    }

    /**
     * Opens the app's permission settings through the library with request code 1003.
     */
    public void openSettings() {
        getSource().runtime().setting().start(1003);
    }

    /**
     * The dialog uses the passed context, while its confirm button opens settings through
     * getSource; cancel only dismisses.
     */
    public void showSettingsDialog(final Context context, List<String> permissionsDeniedForever) {
        // Lists the permanently denied permissions by display name, one per line.
        List<String> permissionNames = Permission.transformText(context, permissionsDeniedForever);
        String message = context.getString(AppStrings.permissionSettingsMessage, TextUtils.join("\n", permissionNames));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyTheme_AlertDialog);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(AppStrings.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettings();
            }
        });
        builder.setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing.
            }
        });
        builder.show();
    }

}
