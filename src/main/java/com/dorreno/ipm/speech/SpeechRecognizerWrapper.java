/*
 * Wraps a platform SpeechRecognizer that is bound to the bundled VoiceRecognitionService. The
 * first start call asks for the audio, phone-state and storage permissions, and the recognizer is
 * only created inside that grant callback. Later starts skip the request. cancel stops a session,
 * and destroy releases the recognizer, so neither has any effect before a grant has created it.
 */
package com.dorreno.ipm.speech;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.baidu.speech.VoiceRecognitionService;
import com.yanzhenjie.permission.Action;

import app.permission.dialog.PermissionHelper;

import java.util.List;

public class SpeechRecognizerWrapper {
    private Activity activity;
    private SpeechRecognizer recognizer;
    private RecognitionListener listener;
    private boolean permissionGranted = false;

    public SpeechRecognizerWrapper(Activity activity, RecognitionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Creates the recognizer at most once, and only when the device reports recognition as
     * available. Otherwise recognizer stays null and startListening does nothing.
     */
    private void createRecognizer() {
        if (recognizer == null && SpeechRecognizer.isRecognitionAvailable(activity)) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity,
                    new ComponentName(activity, VoiceRecognitionService.class));
            recognizer.setRecognitionListener(listener);
        }
    }

    private void startListening(int inputMode) {
        if (recognizer != null) {
            Intent intent = new Intent();
            // Passes mode 1 as the "vad" extra value "input"; every other mode value sends
            // "search".
            intent.putExtra("vad", inputMode == 1 ? "input" : "search");
            recognizer.startListening(intent);
        }
    }

    /**
     * Cancels before destroying so any session in progress ends first. Nulling the field makes
     * later cancel and startListening calls do nothing.
     */
    public void destroy() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    public void start(int inputMode) {
        // Once a grant has been seen, later starts go straight to listening without asking for
        // permissions again.
        if (permissionGranted) {
            startListening(inputMode);
        } else {
            PermissionHelper permissionHelper = new PermissionHelper(activity);
            permissionHelper.requestPermissions(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The recognizer is created before the flag is set and listening
                            // starts, so startListening finds it already in place.
                            createRecognizer();
                            permissionGranted = true;
                            startListening(inputMode);
                        }
                    }, null, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }
}
