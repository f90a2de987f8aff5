package f.d.res;

import com.android.IPM.R;

/**
 * The strings that the shared screens and helpers name.
 */
public final class AppStrings {
    public final static int ALLOW_FILE_ACCESS = R.string.allow_file_access;
    public final static int APP_NAME = R.string.app_name;
    public final static int appNameRes = R.string.app_name;
    public final static int authorizationFailed = R.string.authorization_failed;
    public final static int BACKGROUND_DOWNLOAD = R.string.background_download;
    public final static int cancel = R.string.cancel;
    public final static int CANCEL_DOWNLOAD = R.string.cancel_download;
    public final static int closeAd = R.string.close;
    public final static int confirm = R.string.confirm;
    public final static int contactPermissionButton = R.string.contact_permission_button;
    public final static int contactPermissionMessage = R.string.contact_permission_message;
    public final static int contactPermissionTitle = R.string.contact_permission_title;
    public final static int datePickerTitle = R.string.date_picker_title;
    public final static int DOWNLOAD_MESSAGE = R.string.download_message;
    public final static int DOWNLOAD_PERMISSION_MESSAGE = R.string.download_permission_message;
    public final static int DOWNLOAD_TITLE = R.string.download_title;
    public final static int drawPattern = R.string.draw_pattern;
    public final static int drawPatternAgain = R.string.draw_pattern_again;
    public final static int imageSavedFormat = R.string.image_saved_format;
    public final static int install_prompt = R.string.install_prompt;
    public final static int installRationaleMessage = R.string.install_rationale_message;
    public final static int leapMonthPrefix = R.string.leap_month_prefix;
    public final static int noPasswordSet = R.string.no_password_set;
    public final static int OK = R.string.ok;
    public final static int ok = R.string.ok;
    public final static int overlayRationaleMessage = R.string.overlay_rationale_message;
    public final static int passwordSaved = R.string.password_saved;
    public final static int patternMismatch = R.string.pattern_mismatch;
    public final static int permissionDenied = R.string.permission_denied;
    public final static int permissionRationaleMessage = R.string.permission_rationale_message;
    public final static int permissionSettingsMessage = R.string.permission_settings_message;
    public final static int proceed = R.string.proceed;
    public final static int removePasswordTitle = R.string.remove_password_title;
    public final static int serviceNotificationText = R.string.service_notification_text;
    public final static int serviceNotificationTitle = R.string.service_notification_title;
    public final static int setPasswordTitle = R.string.set_password_title;
    public final static int shareContent = R.string.share_content;
    public final static int shareDialogTitle = R.string.share_dialog_title;
    public final static int shareTitle = R.string.share_title;
    public final static int shareToSessionLabel = R.string.share_to_session_label;
    public final static int shareToTimelineLabel = R.string.share_to_timeline_label;
    public final static int shareUrl = R.string.share_url;
    public final static int smsPermissionDenied = R.string.sms_permission_denied;
    public final static int timelineNotSupported = R.string.timeline_not_supported;
    public final static int unset_value = R.string.other;
    public final static int UPDATE_CANCEL = R.string.update_cancel;
    public final static int UPDATE_CHECK_FAILED = R.string.update_check_failed;
    public final static int UPDATE_DOWNLOAD_FAILED = R.string.update_download_failed;
    public final static int UPDATE_DOWNLOADING = R.string.update_downloading;
    public final static int UPDATE_DOWNLOADING_WITH_PROGRESS = R.string.update_downloading_with_progress;
    public final static int UPDATE_ERROR = R.string.update_error;
    public final static int UPDATE_FILE_ERROR = R.string.update_file_error;
    public final static int UPDATE_GOT_NO_REMOTE_VERSION = R.string.update_got_no_remote_version;
    public final static int UPDATE_NOT_AVAILABLE = R.string.update_not_available;
    public final static int UPDATE_NOW = R.string.update_now;
    public final static int UPDATE_PERMISSION_REQUIRED = R.string.update_permission_required;
    public final static int UPDATE_RUNNING = R.string.update_running;
    public final static int verifyPasswordTitle = R.string.verify_password_title;
    public final static int wechatNotInstalled = R.string.wechat_not_installed;
    public final static int wrongPassword = R.string.wrong_password;
    public final static int WXAPPID = R.string.wx_app_id;
}
