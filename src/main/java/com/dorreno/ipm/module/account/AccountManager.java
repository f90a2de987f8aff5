/*
 * Wraps every account operation the app sends to its server. Each public method builds a request,
 * attaches hashed credentials and a millisecond timestamp, and enqueues it; an anonymous
 * ResponseCallback then turns the reply into local state, toasts and an AccountCallback result.
 * Login, code login and registration store the returned token in AppSettings and upsert the
 * current User, while logout and the start of every login wipe that state through
 * clearLocalSession. All methods share the current User and the stored token, so refreshUserInfo,
 * changePassword and bindMobile expect a completed login first. Callbacks may be null and are
 * always null-checked before use.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.model.SystemInfo;
import com.dorreno.ipm.config.SmsConfig;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.HashUtils;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.push.PushAliasHelper;
import com.dorreno.ipm.request.BindMobileRequest;
import com.dorreno.ipm.request.ChangePasswordRequest;
import com.dorreno.ipm.request.LoginRequest;
import com.dorreno.ipm.request.LogoutRequest;
import com.dorreno.ipm.request.NotifyRequest;
import com.dorreno.ipm.request.RegisterRequest;
import com.dorreno.ipm.request.ResetPasswordRequest;
import com.dorreno.ipm.request.UserAuthRequest;
import com.dorreno.ipm.request.UserInfoRequest;
import com.mob.pushsdk.MobPush;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.util.FontScaleManager;
import app.util.StringUtils;
import app.intent.DialogHelper;
import app.wechat.WeChatHelper;

import org.json.JSONObject;

/**
 * Manages the user session: login, logout, registration, password changes
 * and mobile binding.
 */
public class AccountManager {

    /**
     * Held for the manager's lifetime and used to enqueue requests, resolve string resources and
     * build helpers such as FontScaleManager.
     */
    private Context context;
    /**
     * Supplies the IMSI and phone number that login, code login and registration attach when they
     * are not blank.
     */
    private SystemInfo systemInfo;
    /**
     * Holds the session token that login and register write and that refreshUserInfo and logout
     * read; bindMobile reads the token through its own AppSettings instead of this field.
     */
    private AppSettings appSettings;

    public AccountManager(Context context) {
        this.context = context;
        this.systemInfo = new SystemInfo(context);
        this.appSettings = new AppSettings(context);
    }

    /**
     * Login state depends only on whether a current User object exists, not on whether a token is
     * stored.
     */
    public static boolean isLoggedIn() {
        return User.getCurrent() != null;
    }

    /**
     * Null-safe: with no current user the answer is false rather than an exception.
     */
    public static boolean isVip() {
        User user = User.getCurrent();
        return user != null && user.isVip();
    }

    /**
     * Uses the application object from ToastHelper instead of an instance context, so it can be
     * called without an AccountManager.
     */
    public static boolean isWechatEnabled() {
        return new WeChatHelper(ToastHelper.getApplication()).isWeChatInstalled();
    }

    /**
     * Receives the outcome of a request; on success paths it fires only after the token and User
     * have already been saved, so listeners can read them.
     */
    public interface AccountCallback {
        void onSuccess();
        void onFailure();
    }

    public interface LogoutCallback {
        void onLogout();
    }

    /**
     * Runs before every login attempt and on logout. It drops the token and the current user,
     * resets SMS state, removes the push alias and persists the font scale. Because login calls it
     * before sending, a failed login leaves the app logged out rather than in the previous
     * session.
     */
    private void clearLocalSession() {
        appSettings.setToken(null);
        User.setCurrent(null);
        SmsConfig.resetSmsState();
        MobPush.deleteAlias();
        new FontScaleManager(context).persist();
    }

    /**
     * Sends the given identity to the user-auth endpoint without changing any local state. Success
     * only forwards to the callback; errors forward onFailure and show a toast.
     */
    public void authUser(String country, final String mobile, String name, String password,
                        final AccountCallback callback) {
        HttpRequest request = new UserAuthRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
                // Builds the formatted failure text around the user_auth label, then appends the
                // raw error code, for example a message ending in -2000.
                ToastHelper.showShortToast(context.getString(R.string.toast_fail, context.getString(R.string.user_auth)) + errno);
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
                ToastHelper.showShortToast(context.getString(R.string.toast_fail, context.getString(R.string.user_auth)) + error);
            }
        });
        // Computed once and reused both as the hash salt and as the time_stamp parameter. Calling
        // currentTimeMillis twice could give two different values, and the hash would no longer
        // match the timestamp that is sent.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(name)) {
            request.addParam("user", name);
        }
        if (!TextUtils.isEmpty(mobile)) {
            // Country is sent only together with a non-empty mobile, never on its own.
            request.addParam("country", country);
            request.addParam("mobile", mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            request.addParam("pass", HashUtils.saltedMd5(password, timestamp));
        }
        request.addParam("time_stamp", timestamp);
        request.enqueue(context);
    }

    /**
     * Identifies the account from the current User's mobile, country and name. The old password is
     * salted with the timestamp, while the new one is sent as a plain MD5 with no timestamp.
     */
    public void changePassword(String oldPassword, String newPassword, final AccountCallback callback) {
        HttpRequest request = new ChangePasswordRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (callback != null) {
                    callback.onSuccess();
                }
                ToastHelper.showShortToastRes(R.string.toast_change_pwd_success);
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
                // Every server error code is reported as a wrong password, whatever its value.
                ToastHelper.showShortToastRes(R.string.toast_pwd_wrong);
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
                ToastHelper.showShortToast(error);
            }
        });
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // Expects a logged-in user, since the fields below are read from it directly.
        final User user = User.getCurrent();
        if (!TextUtils.isEmpty(user.mobile)) {
            request.addParam("mobile", user.mobile);
            request.addParam("safecode", HashUtils.saltedMd5(user.mobile, timestamp));
        }
        if (!TextUtils.isEmpty(user.country)) {
            request.addParam("country", user.country);
        }
        if (!TextUtils.isEmpty(user.name)) {
            request.addParam("user", user.name);
        }
        request.addParam("oldpass", HashUtils.saltedMd5(oldPassword, timestamp));
        request.addParam("time_stamp", timestamp);
        request.addParam("newpass", HashUtils.md5(newPassword));
        request.enqueue(context);
    }

    /**
     * Returns without calling the callback when no user is logged in, so callers waiting on the
     * callback get no answer in that case.
     */
    public void refreshUserInfo(final AccountCallback callback) {
        if (!isLoggedIn()) {
            return;
        }
        HttpRequest request = new UserInfoRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // Re-reads the current user when the response arrives. If the user logged out in
                // the meantime, nothing is saved, but the callback still reports success.
                User user = User.getCurrent();
                if (user != null) {
                    // The opt accessors return 0 or an empty string for missing keys, so a field
                    // absent from the reply overwrites the stored value with that default.
                    user.type = object.optInt("utype");
                    user.expiredate = object.optLong("expire");
                    user.saler = object.optInt("saler");
                    user.mobile = object.optString("mobile");
                    user.country = object.optString("country");
                    user.name = object.optString("user");
                    user.autorenew = object.optInt("autorenew");
                    user.insertOrUpdate();
                    SmsConfig.resetSmsState();
                    // Campaign info from the optional "act" object is saved to preferences. When
                    // the object is missing, an empty title and id 0 are written, which clears any
                    // earlier campaign.
                    String actTitle = "";
                    int actId = 0;
                    JSONObject actObj = object.optJSONObject("act");
                    if (actObj != null) {
                        actTitle = actObj.optString("title");
                        actId = actObj.optInt("id");
                    }
                    appSettings.getPrefs().putString("KEY_USERINFO_ACT_TITLE", actTitle);
                    appSettings.getPrefs().putInt("KEY_USERINFO_ACT_ID", actId);

                    // Title and id are reset before reading "saleact", so values from "act" cannot
                    // carry over when "saleact" is missing.
                    actObj = object.optJSONObject("saleact");
                    actTitle = "";
                    actId = 0;
                    if (actObj != null) {
                        actTitle = actObj.optString("title");
                        actId = actObj.optInt("id");
                    }
                    appSettings.getPrefs().putString("KEY_USERINFO_SALE_ACT_TITLE", actTitle);
                    appSettings.getPrefs().putInt("KEY_USERINFO_SALE_ACT_ID", actId);

                    // Sent only after the user and the preferences are saved, so in-process
                    // receivers see the refreshed data.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dorreno.IPM.action.USERINFO_REFRESHED"));
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        // The stored token is the only credential this request carries.
        request.addParam("token", appSettings.getToken());
        request.enqueue(context);
    }

    /**
     * Handles both username/password login and code login by mobile, where the password is empty.
     * goReg lets an unknown mobile on a code login open registration instead of showing an error.
     */
    public void login(final String country, final String mobile, String username, String password,
                      boolean goReg, final AccountCallback callback) {
        // The session is cleared before the request is sent, not when it succeeds.
        clearLocalSession();
        HttpRequest request = new LoginRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // getString throws when "token" is missing. The catch below turns that into
                    // onFailure plus a toast carrying the exception message.
                    String token = object.getString("token");
                    // A blank token counts as failure, and it is never stored.
                    if (StringUtils.isBlank(token)) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        ToastHelper.showShortToastRes(R.string.toast_login_fail_token);
                        return;
                    }

                    appSettings.setToken(token);

                    // The lookup prefers username, then country plus mobile, and falls back to a
                    // new User. The fields below are all overwritten from the reply, so the lookup
                    // only decides which stored record gets updated.
                    User user = null;
                    if (!TextUtils.isEmpty(username)) {
                        user = User.selectByName(username);
                    } else if (!TextUtils.isEmpty(mobile)) {
                        user = User.selectByMobile(country, mobile);
                    }
                    if (user == null) {
                        user = new User();
                    }
                    user.loginTime = System.currentTimeMillis();
                    user.token = token;
                    user.type = object.optInt("utype", 0);
                    user.expiredate = object.optLong("expire", 0);
                    user.name = object.optString("user", "");
                    user.country = object.optString("country", "");
                    user.mobile = object.optString("mobile", "");

                    // Everything after the save depends on the persisted user: SMS state reset, a
                    // notification fetch and push alias binding all run before the callback fires.
                    user.insertOrUpdate();
                    SmsConfig.resetSmsState();

                    new NotifyRequest(context).fetchNotifications(true);
                    PushAliasHelper.bindPushAlias();

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    ToastHelper.showShortToastRes(R.string.toast_login_success);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastHelper.showShortToast(context.getString(R.string.toast_login_fail) + e.getMessage());
                }
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
                // Error codes are routed in order. -2000 with goReg, no username, a mobile and no
                // password opens registration; otherwise -9002 or -2000 shows the wrong-password
                // toast; any other code shows the generic failure text with the number appended.
                // For example, -2000 during a password login gives the wrong-password toast.
                if (errno == -2000 && goReg && TextUtils.isEmpty(username)
                        && !TextUtils.isEmpty(mobile) && TextUtils.isEmpty(password)) {
                    // Unknown mobile on a code login: offer registration instead
                    RegisterActivity.startRegister(context, country, mobile);
                } else if (errno == -9002 || errno == -2000) {
                    ToastHelper.showShortToastRes(R.string.toast_pwd_wrong);
                } else {
                    ToastHelper.showShortToast(context.getString(R.string.toast_login_fail) + errno);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
                ToastHelper.showShortToast(context.getString(R.string.toast_login_fail) + error);
            }
        });
        // One timestamp salts either the password or the safecode and is sent as time_stamp.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(username)) {
            request.addParam("user", username);
        }
        if (!TextUtils.isEmpty(mobile)) {
            request.addParam("country", country);
            request.addParam("mobile", mobile);
        }
        // With a password, "pass" carries its salted hash. Without one, a safecode derived from
        // the mobile and timestamp is sent instead, so a code login needs a mobile.
        if (!TextUtils.isEmpty(password)) {
            request.addParam("pass", HashUtils.saltedMd5(password, timestamp));
        } else {
            request.addParam("safecode", HashUtils.saltedMd5(mobile, timestamp));
        }
        request.addParam("time_stamp", timestamp);
        // Device identifiers are optional and are added only when non-blank.
        String imsi = systemInfo.getImsi();
        if (!StringUtils.isBlank(imsi)) {
            request.addParam("imsi", imsi);
        }
        String phoneno = systemInfo.getPhoneNo();
        if (!StringUtils.isBlank(phoneno)) {
            request.addParam("phoneno", phoneno);
        }
        // The version code is a fixed literal, not read from the installed package.
        request.addParam("versioncode", String.valueOf(246));
        request.addParam("channel", context.getString(R.string.channel));
        request.enqueue(context);
    }

    /**
     * The same login flow, restricted to country plus mobile. It shows no toasts on any outcome
     * and only reports through the callback.
     */
    public void loginByMobileCode(final String country, final String mobile, final AccountCallback callback) {
        clearLocalSession();
        HttpRequest request = new LoginRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    String token = object.getString("token");
                    // A blank token fails silently, with no toast and no stored token.
                    if (StringUtils.isBlank(token)) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    appSettings.setToken(token);

                    User user = null;
                    if (!TextUtils.isEmpty(mobile)) {
                        user = User.selectByMobile(country, mobile);
                    }
                    // A new record is seeded with the given country and mobile. The next lines
                    // still overwrite both with the server's values, which become empty strings if
                    // the reply omits them.
                    if (user == null) {
                        user = new User();
                        user.country = country;
                        user.mobile = mobile;
                    }
                    user.loginTime = System.currentTimeMillis();
                    user.token = token;
                    user.type = object.optInt("utype", 0);
                    user.expiredate = object.optLong("expire", 0);
                    user.name = object.optString("user", "");
                    user.country = object.optString("country", "");
                    user.mobile = object.optString("mobile", "");

                    user.insertOrUpdate();
                    SmsConfig.resetSmsState();

                    new NotifyRequest(context).fetchNotifications(true);
                    PushAliasHelper.bindPushAlias();

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // Country and mobile are added only for a non-empty mobile, but the safecode below is
        // always derived from the mobile.
        if (!TextUtils.isEmpty(mobile)) {
            request.addParam("country", country);
            request.addParam("mobile", mobile);
        }
        request.addParam("safecode", HashUtils.saltedMd5(mobile, timestamp));
        request.addParam("time_stamp", timestamp);
        String imsi = systemInfo.getImsi();
        if (!StringUtils.isBlank(imsi)) {
            request.addParam("imsi", imsi);
        }
        String phoneno = systemInfo.getPhoneNo();
        if (!StringUtils.isBlank(phoneno)) {
            request.addParam("phoneno", phoneno);
        }
        request.addParam("versioncode", String.valueOf(246));
        request.addParam("channel", context.getString(R.string.channel));
        request.enqueue(context);
    }

    /**
     * Fire-and-forget: the server reply is ignored, and local logout does not wait for it.
     */
    public void logout(LogoutCallback callback) {
        HttpRequest request = new LogoutRequest();
        request.setCallback(null);
        // The token must be read before clearLocalSession below wipes it; swapping the order would
        // send a null token.
        request.addParam("token", appSettings.getToken());
        request.enqueue(context);
        // Local state is cleared right away, then the toast is shown, then the callback runs.
        clearLocalSession();
        ToastHelper.showShortToastRes(R.string.toast_logout_success);
        if (callback != null) {
            callback.onLogout();
        }
    }

    /**
     * Logout runs only when the warning dialog's confirm action is clicked; dismissing the dialog
     * leaves the session unchanged.
     */
    public void showLogoutDialog(LogoutCallback callback) {
        DialogHelper.showWarningFromRes(
                context,
                R.string.logout,
                R.string.window_msg_logout,
                view -> confirmLogout(callback, view)
        );
    }

    /**
     * Click handler of the logout dialog: logs out and reports the click as handled.
     */
    private boolean confirmLogout(LogoutCallback callback, View view) {
        logout(callback);
        return true;
    }

    /**
     * Binds a mobile to the logged-in account. On success it writes the mobile and country into
     * the current User with update(), not insertOrUpdate, so a current user must exist.
     */
    public void bindMobile(final String mobile, final String country, final AccountCallback callback) {
        HttpRequest request = new BindMobileRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                User user = User.getCurrent();
                user.mobile = mobile;
                user.country = country;
                user.update();
                if (callback != null) {
                    callback.onSuccess();
                }
                ToastHelper.showShortToast(context.getString(R.string.toast_success, context.getString(R.string.mobile_bind)));
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
                // -2001 shows the mobile-exists toast; every other code shows the generic bind
                // failure without the code.
                if (errno == -2001) {
                    ToastHelper.showShortToastRes(R.string.toast_mobile_exist);
                } else {
                    ToastHelper.showShortToast(context.getString(R.string.toast_fail, context.getString(R.string.mobile_bind)));
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
                ToastHelper.showShortToast(error);
            }
        });
        request.addParam("token", new AppSettings(context).getToken());
        final String timestamp = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(mobile)) {
            request.addParam("mobile", mobile);
            // The safecode is sent only with a non-empty mobile, but time_stamp is always sent.
            request.addParam("safecode", HashUtils.saltedMd5(mobile, timestamp));
        }
        if (!TextUtils.isEmpty(country)) {
            request.addParam("country", country);
        }
        request.addParam("time_stamp", timestamp);
        request.enqueue(context);
    }

    /**
     * Creates an account from country, mobile and password. A non-blank group is sent as
     * "recommender". On success it stores the token, upserts the User by country plus mobile and
     * fetches notifications. Unlike login, it does not reset SMS state or bind the push alias, and
     * it keeps the local name, country and mobile instead of taking them from the reply.
     */
    public void register(final String country, final String mobile, String password, String group, final AccountCallback callback) {
        HttpRequest request = new RegisterRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    String token = object.getString("token");
                    if (StringUtils.isBlank(token)) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        ToastHelper.showShortToastRes(R.string.toast_register_fail_token);
                        return;
                    }

                    appSettings.setToken(token);

                    User user = User.selectByMobile(country, mobile);
                    if (user == null) {
                        user = new User();
                        user.country = country;
                        user.mobile = mobile;
                    }
                    user.loginTime = System.currentTimeMillis();
                    user.token = token;
                    user.type = object.optInt("utype", 0);
                    user.expiredate = object.optLong("expire", 0);

                    user.insertOrUpdate();

                    new NotifyRequest(context).fetchNotifications(true);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    ToastHelper.showShortToastRes(R.string.toast_register_success);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastHelper.showShortToast(context.getString(R.string.toast_register_fail) + e.getMessage());
                }
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
                // Each of -1000, -2001 and -1001 gets its own toast; any other code gets the
                // generic failure text with the number appended.
                if (errno == -1000) {
                    ToastHelper.showShortToastRes(R.string.toast_register_fail_param_lack);
                } else if (errno == -2001) {
                    ToastHelper.showShortToastRes(R.string.toast_user_exist);
                } else if (errno == -1001) {
                    ToastHelper.showShortToastRes(R.string.toast_register_fail_format);
                } else {
                    ToastHelper.showShortToast(context.getString(R.string.toast_register_fail) + errno);
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
                ToastHelper.showShortToast(context.getString(R.string.toast_register_fail) + error);
            }
        });
        final String timestamp = String.valueOf(System.currentTimeMillis());
        request.addParam("time_stamp", timestamp);
        // The safecode and country are added unconditionally here. The password is a plain MD5
        // without the timestamp, unlike the salted "pass" in login.
        request.addParam("safecode", HashUtils.saltedMd5(mobile, timestamp));
        request.addParam("country", country);
        request.addParam("mobile", mobile);
        request.addParam("pass", HashUtils.md5(password));
        String imsi = systemInfo.getImsi();
        if (!StringUtils.isBlank(imsi)) {
            request.addParam("imsi", imsi);
        }
        String phoneno = systemInfo.getPhoneNo();
        if (!StringUtils.isBlank(phoneno)) {
            request.addParam("phoneno", phoneno);
        }
        request.addParam("versioncode", String.valueOf(246));
        if (!StringUtils.isBlank(group)) {
            request.addParam("recommender", group);
        }
        request.enqueue(context);
    }

    /**
     * Needs no token: the account is identified by country, mobile and a safecode from the mobile
     * and timestamp. No local state changes on any outcome.
     */
    public void resetPassword(final String country, final String mobile, String newPassword, final AccountCallback callback) {
        HttpRequest request = new ResetPasswordRequest();
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (callback != null) {
                    callback.onSuccess();
                }
                ToastHelper.showShortToastRes(R.string.toast_change_pwd_success);
            }

            @Override
            public void onError(int errno) {
                if (callback != null) {
                    callback.onFailure();
                }
                // Any server error code gives the same change-password failure toast.
                ToastHelper.showShortToastRes(R.string.toast_change_pwd_fail);
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
                ToastHelper.showShortToast(error);
            }
        });
        final String timestamp = String.valueOf(System.currentTimeMillis());
        request.addParam("time_stamp", timestamp);
        request.addParam("safecode", HashUtils.saltedMd5(mobile, timestamp));
        request.addParam("country", country);
        request.addParam("mobile", mobile);
        request.addParam("newpass", HashUtils.md5(newPassword));
        request.enqueue(context);
    }
}
