/*
 * Floats a small speech button over the activity through the WindowManager while one of the
 * registered EditTexts has focus. Recognized speech is typed into that field at its cursor. Focus
 * listeners keep currentInput up to date and show or hide the button. A keyboard observer lifts
 * the button above the soft keyboard. A click starts or cancels recognition through
 * SpeechRecognizerWrapper, using the input mode stored at the same index as the focused field.
 * Partial and final results replace each other in place, tracked by pendingOffset. Inputs added
 * for a dialog are kept only while that dialog is shown.
 */
package com.dorreno.ipm.speech;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.reminder.DialogHelper;

import f.d.a.util.LocaleInfo;
import app.util.ScreenMetrics;
import app.intent.KeyboardObserver;

import java.util.ArrayList;

public class VoiceInputHelper {
    private Activity activity;
    private WindowManager windowManager;
    private View speechButton;
    private TextView hintText;
    private WindowManager.LayoutParams layoutParams;
    private ArrayList<EditText> inputs;
    private ArrayList<Integer> inputModes;
    private EditText currentInput;
    private boolean attached = false;
    /**
     * Turns recognizer callbacks into UI changes. The button's selected state marks an active
     * session and is what the click handler checks to choose between starting and cancelling.
     */
    private RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            boolean debuggable = LocaleInfo.debugLog;
            speechButton.setSelected(true);
            hintText.setText(R.string.speech_input_speak);
            // A new session starts with nothing inserted yet, so its first result is inserted
            // rather than replacing text from the previous session.
            pendingOffset = 0;
        }

        @Override
        public void onBeginningOfSpeech() {
            boolean debuggable = LocaleInfo.debugLog;
        }

        @Override
        public void onRmsChanged(float rmsDB) {
            if (LocaleInfo.debugLog) {
                String log = "onRmsChanged: " + rmsDB;
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            boolean debuggable = LocaleInfo.debugLog;
        }

        @Override
        public void onEndOfSpeech() {
            boolean debuggable = LocaleInfo.debugLog;
            onSpeechStopped();
        }

        @Override
        public void onError(int error) {
            if (LocaleInfo.debugLog) {
                String log = "onError: " + error;
            }
            // The listener is only ever handed to this wrapper, so the wrapper exists whenever an
            // error arrives. Cancelling it there ends the failed session before the UI is reset.
            recognizer.cancel();
            onSpeechStopped();
        }

        @Override
        public void onResults(Bundle results) {
            boolean debuggable = LocaleInfo.debugLog;
            if (results == null) {
                return;
            }
            ArrayList<String> resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (resultList != null && resultList.size() > 0) {
                if (LocaleInfo.debugLog) {
                    String log = "result: " + resultList;
                }
                // The top-ranked final result replaces the last partial result at the same place,
                // through pendingOffset.
                insertText(resultList.get(0));
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            boolean debuggable = LocaleInfo.debugLog;
            if (partialResults == null) {
                return;
            }
            ArrayList<String> resultList = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (resultList != null && resultList.size() > 0) {
                if (LocaleInfo.debugLog) {
                    String log = "result: " + resultList;
                }
                // Each partial result overwrites the previous one rather than adding to it, so the
                // field shows only the latest hypothesis.
                insertText(resultList.get(0));
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            if (LocaleInfo.debugLog) {
                String log = "onEvent: " + eventType;
                if (eventType == 11) {
                    String reason = "" + params.get("reason");
                    String reasonLog = "reason: " + reason;
                }
            }
        }
    };
    private SpeechRecognizerWrapper recognizer;
    /**
     * Number of characters the current session has inserted just before the cursor. insertText
     * replaces those characters with each new result. It is reset when a session becomes ready and
     * when focus changes.
     */
    private int pendingOffset = 0;

    public VoiceInputHelper(Activity activity, ArrayList<EditText> inputs, ArrayList<Integer> inputModes) {
        this.activity = activity;
        this.inputs = inputs;
        this.inputModes = inputModes;
        initView();
    }

    /**
     * Builds the overlay window parameters, wires the click handler, the keyboard observer and the
     * focus listeners, and then shows the button if an input already has focus. hintText is looked
     * up after the click listener is set, but the listener only reads it on a click.
     */
    private void initView() {
        windowManager = activity.getWindowManager();
        speechButton = activity.getLayoutInflater().inflate(R.layout.view_speak_edit, null);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = activity.getPackageName();
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking input focus away from the EditText
        // being dictated into.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM;
        // A 60dp square pinned to the bottom, with a 1dp offset that the keyboard observer raises
        // by the keyboard height.
        layoutParams.height = ScreenMetrics.dpToPx(60.0F);
        layoutParams.width = ScreenMetrics.dpToPx(60.0F);
        layoutParams.y = ScreenMetrics.dpToPx(1.0F);
        speechButton.setOnClickListener(v -> {
            // Clicks do nothing until DialogHelper.checkUserReady passes and an input has focus.
            // The wrapper is created on the first accepted click.
            if (!DialogHelper.checkUserReady(activity)) {
                return;
            }
            if (currentInput == null) {
                return;
            }
            if (recognizer == null) {
                recognizer = new SpeechRecognizerWrapper(activity, this.recognitionListener);
            }
            if (speechButton.isSelected()) {
                recognizer.cancel();
                onSpeechStopped();
            } else {
                hintText.setText(R.string.speech_input_prepare);
                int index = inputs.indexOf(currentInput);
                // inputModes runs parallel to inputs. A field with no matching entry uses mode 0,
                // which the wrapper sends as "search".
                int inputMode = index >= 0 && index < inputModes.size() ? inputModes.get(index) : 0;
                recognizer.start(inputMode);
            }
        });
        hintText = speechButton.findViewById(cn.smssdk.R.id.text);
        hintText.setText(R.string.speech_input_click_input);
        // Moves the button to just above the keyboard while it is shown, and back to 1dp when it
        // hides. The window layout is only updated while the view is attached.
        KeyboardObserver.observe(activity, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                layoutParams.y = ScreenMetrics.dpToPx(1.0F);
                if (attached) {
                    windowManager.updateViewLayout(speechButton, layoutParams);
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                layoutParams.y = keyboardHeight + ScreenMetrics.dpToPx(1.0F);
                if (attached) {
                    windowManager.updateViewLayout(speechButton, layoutParams);
                }
            }
        });
        bindFocusListeners(inputs);
        findFocusedInput();
    }

    /**
     * Only attaches the view, it never detaches it. When no input is focused the view is set to
     * GONE and stays in the window manager.
     */
    private void updateVisibility() {
        if (currentInput == null) {
            speechButton.setVisibility(View.GONE);
        } else {
            attachView();
            speechButton.setVisibility(View.VISIBLE);
        }
    }

    private void detachView() {
        if (attached) {
            windowManager.removeView(speechButton);
            attached = false;
        }
    }

    private void attachView() {
        if (!attached) {
            windowManager.addView(speechButton, layoutParams);
            attached = true;
        }
    }

    private void bindFocusListeners(ArrayList<EditText> inputList) {
        if (inputList == null) {
            return;
        }
        for (EditText input : inputList) {
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus clears currentInput, and the result offset is reset, so text
                    // from the next result never replaces characters in a different field.
                    currentInput = hasFocus ? input : null;
                    pendingOffset = 0;
                    updateVisibility();
                }
            });
        }
    }

    /**
     * Scans the inputs for one that already has focus, which covers fields focused before their
     * listeners were bound and the state after a dialog is dismissed.
     */
    private void findFocusedInput() {
        currentInput = null;
        for (EditText input : inputs) {
            if (input.isFocused()) {
                currentInput = input;
                break;
            }
        }
        updateVisibility();
    }

    private void onSpeechStopped() {
        speechButton.setSelected(false);
        hintText.setText(R.string.speech_input_click_input);
        ToastHelper.showShortToastRes(R.string.speech_input_finish);
    }

    /**
     * Writes a result at the cursor, replacing the characters the current session inserted before
     * it. Example: field "ab" with the cursor at 2 and pendingOffset 0; the partial "he" goes into
     * (2,2), giving "abhe", and pendingOffset becomes 2. If the cursor then sits at 4, the next
     * result "hello" replaces (2,4), giving "abhello", and pendingOffset grows by 3 to 5.
     */
    private void insertText(String text) {
        EditText input = currentInput;
        if (input == null) {
            return;
        }
        int cursor = input.getSelectionStart();
        Editable editable = input.getEditableText();
        int oldLength = editable.length();
        // A negative selection means the field has no cursor, so the text is appended at the end;
        // out-of-range values are clamped the same way.
        if (cursor < 0 || cursor > oldLength) {
            cursor = oldLength;
        }
        // Replace the text inserted by the previous result of this session
        int start = cursor - pendingOffset;
        // The start is clamped at 0 in case the user deleted text since the last insert and the
        // offset now reaches past the beginning.
        editable.replace(start < 0 ? 0 : start, cursor, text);
        pendingOffset += editable.length() - oldLength;
    }

    /**
     * Clears the focused field first so the view is set to GONE before it is removed from the
     * window manager.
     */
    public void hide() {
        if (speechButton == null) {
            return;
        }
        currentInput = null;
        updateVisibility();
        detachView();
    }

    /**
     * Re-adds the overlay and then shows it only if a registered input currently has focus.
     */
    public void show() {
        if (speechButton == null) {
            return;
        }
        attachView();
        findFocusedInput();
    }

    /**
     * Registers a dialog's fields for as long as the dialog exists. They are put at the front of
     * both lists so that inputs and inputModes stay index-aligned. When the dialog is dismissed,
     * they are removed again by index.
     */
    public void addInputs(Dialog dialog, ArrayList<EditText> newInputs, ArrayList<Integer> newInputModes) {
        if (speechButton == null) {
            return;
        }
        if (newInputs == null) {
            return;
        }
        if (inputs == null) {
            inputs = newInputs;
            inputModes = newInputModes;
        } else {
            inputs.addAll(0, newInputs);
            inputModes.addAll(0, newInputModes);
        }
        bindFocusListeners(newInputs);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Iterates a copy because inputs can be the very list passed in as newInputs when
                // no inputs existed before, and removing from a list while iterating it would
                // fail.
                for (EditText input : new ArrayList<>(newInputs)) {
                    int index = inputs.indexOf(input);
                    if (index >= 0) {
                        inputs.remove(index);
                        if (index < inputModes.size()) {
                            inputModes.remove(index);
                        }
                    }
                }
                findFocusedInput();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Removes the button window and adds it again only if one of the registered fields
                // has focus once the dialog is on screen.
                detachView();
                findFocusedInput();
            }
        });
    }

    /**
     * Releases only the recognizer; the overlay view stays attached until hide is called.
     */
    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }
}
