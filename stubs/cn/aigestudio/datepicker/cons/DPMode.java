// Stand-in for the date picker's selection mode (the app's fork of aigestudio DatePicker, not served here).
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
