package f.d.res;

import com.android.IPM.R;

/**
 * The view ids that the shared screens, dialogs and views look up.
 */
public final class ViewIds {
    public final static int arrow = R.id.arrow;
    public final static int badge = R.id.badge;
    public final static int body_container = R.id.body_container;
    public final static int btn_cancel = R.id.btn_cancel;
    public final static int btn_confirm = R.id.btn_confirm;
    public final static int button_container = R.id.button_container;
    public final static int cancelButton = R.id.cancelButton;
    public final static int caption_container = R.id.caption_container;
    public final static int checkBox = R.id.checkBox;
    public final static int checkBox1 = R.id.checkBox1;
    public final static int checkBox2 = R.id.checkBox2;
    public final static int city_wheel = R.id.city_wheel;
    public final static int closeButton = R.id.closeButton;
    public final static int confirmButton = R.id.confirmButton;
    public final static int content = R.id.content;
    public final static int contentContainer = R.id.contentContainer;
    public final static int contentText = R.id.contentText;
    public final static int country_wheel = R.id.country_wheel;
    public final static int custom_container = R.id.custom_container;
    public final static int datePicker = R.id.datePicker;
    public final static int dayWheel = R.id.dayWheel;
    public final static int detailIcon = R.id.detailIcon;
    public final static int dialog_root = R.id.dialog_root;
    public final static int edit_text = R.id.edit_text;
    public final static int fragment_container = R.id.fragment_container;
    public final static int help_view = R.id.help_view;
    public final static int hintButton = R.id.hintButton;
    public final static int hourWheel = R.id.hourWheel;
    public final static int icon = R.id.icon;
    public final static int iconArea = R.id.iconArea;
    public final static int indicator_layout = R.id.indicator_layout;
    public final static int inputEdit = R.id.inputEdit;
    public final static int item_container = R.id.item_container;
    public final static int left_btn = R.id.left_btn;
    public final static int left_icon = R.id.left_icon;
    public final static int left_text = R.id.left_text;
    public final static int list_view = R.id.list_view;
    public final static int MESSAGE_TEXT = R.id.message_text;
    public final static int messageText = R.id.messageText;
    public final static int minuteWheel = R.id.minuteWheel;
    public final static int monthWheel = R.id.monthWheel;
    public final static int patternLockView = R.id.patternLockView;
    public final static int PROGRESS_BAR = R.id.progress_bar;
    public final static int province_wheel = R.id.province_wheel;
    public final static int right_btn = R.id.right_btn;
    public final static int right_icon = R.id.right_icon;
    public final static int right_text = R.id.right_text;
    public final static int sub_title = R.id.sub_title;
    public final static int summary = R.id.summary;
    public final static int summaryAlt = R.id.summaryAlt;
    public final static int tab_badge = R.id.tab_badge;
    public final static int tab_dot = R.id.tab_dot;
    public final static int tab_title = R.id.tab_title;
    public final static int title = R.id.title;
    public final static int title_bar = R.id.title_bar;
    public final static int title_layout = R.id.title_layout;
    public final static int title_text = R.id.title_text;
    public final static int titleAlt = R.id.titleAlt;
    public final static int tool_bar = R.id.tool_bar;
    public final static int triangleIcon = R.id.triangleIcon;
    public final static int view_pager = R.id.view_pager;
    public final static int webView = R.id.webView;
    public final static int yearWheel = R.id.yearWheel;
}
