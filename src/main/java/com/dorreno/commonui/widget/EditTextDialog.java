/*
 * Dialog with an edit caption, a caller-given body and two buttons, whose EditText reports its
 * full text to an optional listener after every change.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import f.d.res.LayoutIds;
import f.d.res.ViewIds;

/**
 * <dl>
 * <dt><b>带EditText的dialog</b></dt>
 */
public class EditTextDialog extends BaseDialog {

    protected EditText editText;
    private TextChangeListener textListener;

    public EditTextDialog(Context context, int bodyResId) {
        super(context, LayoutIds.dialog_edit_caption, bodyResId, LayoutIds.dialog_two_buttons);

        // The edit_text view must be in the caption or body layout, because the watcher is
        // attached right away.
        editText = (EditText) rootView.findViewById(ViewIds.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read on each change, so setTextListener works at any time; with no
                // listener set, changes are ignored.
                if (textListener != null) {
                    textListener.onTextChange(s.toString());
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextListener(TextChangeListener listener) {
        this.textListener = listener;
    }

    public interface TextChangeListener {

        void onTextChange(String content);
    }
}
