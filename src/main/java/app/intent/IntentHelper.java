/*
 * Static helpers that start activities, fragments and services, and that open contact, dialer and
 * contact-permission flows. Most launches go through startIntentSafely or
 * startFragmentIntentForResult. Each picks the animated launch on BaseActivity or BaseFragment,
 * the plain call on any other Activity or Fragment, and otherwise adds FLAG_ACTIVITY_NEW_TASK and
 * launches from the application context. The contact and dial helpers catch and ignore any
 * Exception, so a failed launch does nothing. requestContactPermission chains a confirm dialog, a
 * WRITE_CONTACTS request and a raw-contact deletion through PermissionClickListener and
 * ContactPermissionCallback, then calls an optional ActionCallback.
 */
package app.intent;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.base.BaseFragment;
import com.dorreno.commonui.base.CommonFragmentActivity;
import com.dorreno.commonui.widget.BaseDialog;
import com.yanzhenjie.permission.Action;

import app.util.ContactsHelper;
import f.d.a.util.LocaleInfo;
import f.d.res.AppStrings;
import app.permission.dialog.PermissionHelper;

import java.util.List;

    public class IntentHelper {

        /**
         * Asks ActivityManager for at most 100 running services and compares fully qualified class
         * names, so a service past that limit is not found. A null class or a missing
         * ActivityManager gives false. On Android 8.0 and later the platform reports only the
         * caller's own services, so this reliably finds only this app's services.
         */
        public static boolean isServiceRunning(@NonNull Class<? extends Service>
                cls, @NonNull Context context) {
            if (cls == null) {
                return false;
            }
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // getName gives the binary form, such as a.b.Outer$Inner, which is the same form
                // that ComponentName.getClassName reports.
                String className = cls.getName();
                List<ActivityManager.RunningServiceInfo> runningServiceInfoList =
                        activityManager.getRunningServices(100);
                for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfoList) {
                    if (className.equals(serviceInfo.service.getClassName())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * BaseActivity gets its animated launch. A context that is not an Activity must start the
         * activity in a new task, because there is no activity task to join.
         */
        public static void startIntentSafely(@NonNull Context context,
                @NonNull Intent intent) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivityWithAnim(intent);
            } else {
                if (!(context instanceof Activity)) {
                    // setFlags replaces any flags already set on the intent instead of adding to
                    // them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context = context.getApplicationContext();
                }
                context.startActivity(intent);
            }
        }

        /**
         * Builds an explicit intent for clazz and passes it to startIntentSafely, so it gets the
         * same animation and new-task handling.
         */
        public static void startClassActivity(Context context, Class<?> clazz) {
            Intent intent = new Intent();
            intent.setClass(context, clazz);
            startIntentSafely(context, intent);
        }

        public static void openContactEdit(Activity activity, long rawContactId) {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                        String.valueOf(rawContactId));
                intent.setData(uri);
                startIntentSafely(activity, intent);
            } catch (Exception e) {
            }
        }

        public static void insertContact(@NonNull Context context, String name, String... numbers) {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                // A null or empty name leaves out the NAME extra, so the editor opens with no name
                // filled in.
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                }
                // Up to three numbers fill the primary, secondary and tertiary phone extras, and
                // any further numbers are dropped. For example, ("Ann", "1", "2") sets PHONE to
                // "1" and SECONDARY_PHONE to "2". A null or empty varargs array adds no phone
                // extra.
                int length = numbers == null ? 0 : numbers.length;
                if (length > 0) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, numbers[0]);
                }
                if (length > 1) {
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, numbers[1]);
                }
                if (length > 2) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, numbers[2]);
                }
                startIntentSafely(context, intent);
            } catch (Exception e) {
            }
        }

        /**
         * Uses the same name and number extras as insertContact, but ACTION_INSERT_OR_EDIT lets
         * the user choose an existing contact to add them to or create a new one.
         */
        public static void insertOrEditContact(@NonNull Activity activity,
                String name, String... numbers) {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                }
                int length = numbers == null ? 0 : numbers.length;
                if (length > 0) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, numbers[0]);
                }
                if (length > 1) {
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, numbers[1]);
                }
                if (length > 2) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, numbers[2]);
                }
                startIntentSafely(activity, intent);
            } catch (Exception e) {
            }
        }

        public static void dialPhone(@NonNull Context context, String phoneNumber) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so the CALL_PHONE permission is not needed.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntentSafely(context, dial);
            } catch (Exception ignored) {
            }
        }

        /**
         * A null fragment sends the request straight to the context branches of
         * startFragmentIntentForResult.
         */
        public static void startIntentForResult(Context ctx, Intent intent, int reqCode) {
            startFragmentIntentForResult(ctx, null, intent, reqCode);
        }

        /**
         * Order of checks: a BaseFragment, then any other fragment (so the result comes back to
         * that fragment), then BaseActivity, then a plain Activity. With no fragment and no
         * activity there is nothing to receive a result, so the intent is only started in a new
         * task and reqCode is not used.
         */
        public static void startFragmentIntentForResult(Context ctx, Fragment fragment,
                Intent intent, int reqCode) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment)
                        .startActivityWithAnimForResult(intent, reqCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, reqCode);
                } else if (ctx instanceof BaseActivity) {
                    ((BaseActivity) ctx).startActivityWithAnimForResult(intent, reqCode);
                } else if (ctx instanceof Activity) {
                    ((Activity) ctx).startActivityForResult(intent, reqCode);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.getApplicationContext().startActivity(intent);
                }
            }
        }

        /**
         * Opens cls with title resource 0 and no arguments.
         */
        public static void startFragment(Activity activity, Class<? extends Fragment> cls) {
            startFragmentWithArgs(activity, cls, 0, null);
        }

        /**
         * Wraps the fragment class in an intent for CommonFragmentActivity, with the class's
         * simple name as the first argument. cls must not be null, because its name is read first.
         * Unlike startIntentSafely, there is no new-task fallback, since the caller is always an
         * Activity.
         */
        public static void startFragmentWithArgs(Activity activity, Class<? extends Fragment> cls,
                int titleResId, Bundle args) {
            Intent intent = CommonFragmentActivity.newIntent(activity, cls.getSimpleName(),
                    titleResId, 0, cls, args);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).startActivityWithAnim(intent);
            } else {
                activity.startActivity(intent);
            }
        }

        public static void startServiceCompat(Context context, Intent intent) {
            // On Android 8.0 and later, when no activity is on top, the app counts as background
            // and may not start a plain service. In that case the intent goes through
            // ForegroundServiceHelper; otherwise startService is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    ToastHelper.getApplication().getTopActivity() == null) {
                boolean debugLog = LocaleInfo.debugLog;
                ForegroundServiceHelper.startForegroundServiceCompat(context, intent);
            } else {
                boolean debugLog = LocaleInfo.debugLog;
                context.startService(intent);
            }
        }

        /**
         * Dialog button handler that keeps the activity, contact id and callback, so the
         * permission callback it creates can reach them after the click.
         */
        private static class PermissionClickListener implements BaseDialog.ButtonClickListener {

            final Activity activity;
            final long contactId;
            final ActionCallback callback;

            PermissionClickListener(Activity activity, long contactId, ActionCallback callback) {
                this.activity = activity;
                this.contactId = contactId;
                this.callback = callback;
            }

            @Override
            public boolean onClick(View v) {
                // Asks for WRITE_CONTACTS and passes this listener to ContactPermissionCallback,
                // the action given as the first argument.
                new PermissionHelper(activity).requestPermissions(
                        new ContactPermissionCallback(this), null,
                        Manifest.permission.WRITE_CONTACTS);
                return true;
            }
        }

        /**
         * When the permission action fires, deletes the raw contacts for the stored id and then
         * reports completion. The permissions list is not read, and a null callback is allowed.
         */
        static class ContactPermissionCallback implements Action<List<String>> {

            final PermissionClickListener outer;

            ContactPermissionCallback(PermissionClickListener outer) {
                this.outer = outer;
            }

            @Override
            public void onAction(List<String> permissions) {
                ContactsHelper.deleteRawContacts(outer.activity, outer.contactId);
                if (outer.callback != null) {
                    outer.callback.onComplete();
                }
            }
        }

        /**
         * Deletion needs two steps in order: the dialog button click, then the permission action.
         * Showing the dialog alone changes nothing.
         */
        public static void requestContactPermission(@NonNull Activity activity,
                final long contactId, final ActionCallback callback) {
            DialogHelper.showConfirmFromRes(activity, AppStrings.contactPermissionTitle,
                    AppStrings.contactPermissionMessage,
                    AppStrings.contactPermissionButton,
                    new PermissionClickListener(activity, contactId, callback));
        }

        /**
         * Called after the raw-contact deletion finishes.
         */
        public interface ActionCallback {

            void onComplete();
        }
    }
