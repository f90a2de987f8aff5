package f.d.res;

import com.android.IPM.R;

/**
 * The layouts of the shared screens, dialogs and views.
 */
public final class LayoutIds {
    public final static int activity_base = R.layout.activity_base;
    public final static int activity_fragment_container = R.layout.activity_fragment_container;
    public final static int activityConfirm = R.layout.activity_confirm;
    public final static int activityLockPattern = R.layout.activity_lock_pattern;
    public final static int city_picker = R.layout.city_picker;
    public final static int country_picker = R.layout.country_picker;
    public final static int datePicker = R.layout.view_date_picker;
    public final static int dialog_base = R.layout.dialog_base;
    public final static int dialog_caption = R.layout.dialog_caption;
    public final static int dialog_edit_caption = R.layout.dialog_edit_caption;
    public final static int dialog_single_button = R.layout.dialog_single_button;
    public final static int dialog_two_buttons = R.layout.dialog_two_buttons;
    public final static int dialogDatePicker = R.layout.dialog_date_picker;
    public final static int dialogInput = R.layout.dialog_input;
    public final static int dialogInputCheck = R.layout.dialog_input_check;
    public final static int dialogMessage = R.layout.dialog_message;
    public final static int dialogOneButton = R.layout.dialog_single_button;
    public final static int dialogTitle = R.layout.dialog_caption;
    public final static int dialogTitleWarning = R.layout.dialog_caption_warning;
    public final static int dialogTwoButtons = R.layout.dialog_action_buttons;
    public final static int DOWNLOAD_CAPTION = R.layout.dialog_caption;
    public final static int DOWNLOAD_BODY = R.layout.dialog_download;
    public final static int DOWNLOAD_BUTTONS = R.layout.dialog_two_buttons;
    public final static int fragmentWeb = R.layout.fragment_web;
    public final static int preference = R.layout.view_preference;
    public final static int timePicker = R.layout.view_time_picker;
    public final static int title_bar = R.layout.title_bar;
    public final static int title_indicator_item = R.layout.title_indicator_item;
    public final static int tool_bar = R.layout.tool_bar;
    public final static int tool_bar_item = R.layout.tool_bar_item;
}
